/*
 * Verifies a phone number with a six-character SMS code and then, depending on the actionType
 * extra, finishes a phone change, a phone binding or an account logoff. onCreate reads the phone,
 * any starting code, the send token and actionType from the intent. initViews then formats the
 * number and starts a 60-second resend countdown. Typing updates code through codeWatcher and
 * shows the confirm button at six characters. Confirm calls submitCode, whose request code selects
 * the branch of handleResponse, while the resend link calls sendSms and restarts the countdown.
 */
package com.prisavan.activities;

import util.HttpClient;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingCodeActivity extends BaseActivity implements View.OnClickListener {

    // 手机号
    private String phone;
    private TextView finishBtn, finishOkBtn, phoneNumTv, countdownTv, againTv;
    private EditText codeEt;
    private String code;
    private LinearLayout countDownLayout;
    private String sendSmsToken;
    private CountDownTimer countDownTimer;

    /**
     * Selects the endpoint and request code in submitCode; any value other than the two handled
     * strings, including this empty default, uses the checksms path.
     */
    private String actionType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
        setContentView(R.layout.get_setting_code);
        Intent intent = getIntent();
        phone = intent.getStringExtra("telphone");
        // Starting value of code; every edit of codeEt replaces it through codeWatcher.
        code = intent.getStringExtra("code");
        sendSmsToken = intent.getStringExtra("sendsms_token");
        // Without the extra the "" default stays, so submitCode takes its default checksms branch.
        if (intent.getStringExtra("actionType") != null) {
            actionType = intent.getStringExtra("actionType");
        }
        initViews();
    }

    private void initViews() {
        phoneNumTv = (TextView) findViewById(R.id.new_telphonenum_tv);
        // Splits the number 3-4-4, so phone must hold at least 11 characters or substring throws;
        // for example 12345678901 is shown as 123 4567 8901.
        phoneNumTv.setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11));
        codeEt = (EditText) findViewById(R.id.telphone_num_et);
        countdownTv = (TextView) findViewById(R.id.s_num_tv);
        againTv = (TextView) findViewById(R.id.again_tv);
        finishBtn = (TextView) findViewById(R.id.finsh_btn);
        finishOkBtn = (TextView) findViewById(R.id.finsh_ok_btn);
        countDownLayout = (LinearLayout) findViewById(R.id.count_down_ll);
        codeEt.addTextChangedListener(codeWatcher);
        finishOkBtn.setOnClickListener(this);
        againTv.setOnClickListener(this);

        // Counts 60 seconds in 1-second ticks; the label uses integer division, so 59500 ms
        // remaining shows (59). When it ends, the resend link replaces the countdown.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownTv.setText("(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                againTv.setVisibility(View.VISIBLE);
                countDownLayout.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finsh_ok_btn:
                // An empty code is rejected with a toast and the field is cleared so the user
                // types again.
                if (!TextUtils.isEmpty(code)) {
                    submitCode();
                } else {
                    ToastUtils.makeText(context, "验证码有误，请重新输入", Toast.LENGTH_LONG).show();
                    codeEt.setText(null);
                }
                break;
            case R.id.again_tv:
                // Requests a new SMS, hides the resend link and starts a fresh 60-second timer,
                // storing it in countDownTimer so onDestroyAction cancels this one.
                sendSms();
                againTv.setVisibility(View.GONE);
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdownTv.setText("(" + millisUntilFinished / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        againTv.setVisibility(View.VISIBLE);
                        countDownLayout.setVisibility(View.GONE);
                    }
                }.start();
                countDownLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * onTextChanged stores the text before afterTextChanged runs in the same edit, so text is
     * already set when afterTextChanged reads it.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        private CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            text = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters shows the confirm button instead of the plain one; five or
            // seven characters switch back.
            if (text.length() == 6) {
                finishBtn.setVisibility(View.GONE);
                finishOkBtn.setVisibility(View.VISIBLE);
            } else {
                finishBtn.setVisibility(View.VISIBLE);
                finishOkBtn.setVisibility(View.GONE);
            }
            // Refreshed on every edit, so onClick and submitCode see the current field content.
            code = codeEt.getText().toString();
        }
    };

    // 检查短信验证码
    private void submitCode() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());// Session标识
        params.put("uid", App.getAccount(context).getUid());// 用户id
        params.put("mobile", phone);// 手机号
        params.put("yzm", code);// 短信验证码
        params.put("uuid",App.getDeviceId(this));
        showLoading(false);
        // ACTIONID_BINDPHONE and ACTIONID_CHECKSMS post to the same logoff endpoint but use
        // request codes 7 and 6, which handleResponse maps to the bind and logoff outcomes.
        switch (actionType){
            case "ACTIONID_BINDPHONE":
                request(App.baseUrl + "/setting/logoffChecksms", params,7);
                break;
            case "ACTIONID_CHECKSMS":
                request(App.baseUrl + "/setting/logoffChecksms", params,6);
                break;
            default:
                request(App.baseUrl + "/setting/checksms", params);
                break;
        }
    }

    // 发送验证码
    private void sendSms() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());// Session标识
        params.put("uid", App.getAccount(context).getUid());// 用户id
        // Sends the token received from the previous screen together with the number and the app
        // channel.
        params.put("sendsms_token", sendSmsToken);
        params.put("mobile", phone);// 手机号
        params.put("market", App.channel);

        showLoading(false);
        HttpClient.post(App.baseUrl + "/setting/sendsms", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // Loading is dismissed before parsing, so a malformed body only prints the
                        // stack trace and shows no toast.
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(data);
                            // errcode 0 means the SMS was sent; any other value shows a retry
                            // message.
                            if (json.getInt("errcode") == 0) {
                                ToastUtils.makeText(context, "验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.makeText(context, "发送失败，请稍候重试~", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    @Override
    protected void handleResponse(JSONObject json, int requestCode) {
        switch (requestCode){
            case 6:
                // Logoff branch: on success opens DestroyAccountSuccessActivity and leaves this
                // screen; otherwise the code is reported wrong and stays editable.
                if (json.optInt("errcode") == 0) {
                    ToastUtils.makeText(context, "注销完成", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(this,DestroyAccountSuccessActivity.class));
                    onBackPressed();
                } else {
                    ToastUtils.makeText(context, "验证码有误，请重新输入", Toast.LENGTH_LONG).show();
                }
                break;
            case 7:
                // Bind branch: on success opens SetUpActivity and leaves this screen.
                if (json.optInt("errcode") == 0) {
                    ToastUtils.makeText(context, "绑定完成", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(this,SetUpActivity.class));
                    onBackPressed();
                } else {
                    ToastUtils.makeText(context, "验证码有误，请重新输入", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Phone-change branch: the new number becomes both the account's tel and username
                // before App.finishSameClass closes the screen.
                if (json.optInt("errcode") == 0) {
                    ToastUtils.makeText(context, "手机号更改完成~", Toast.LENGTH_LONG).show();
                    App.getAccount(context).setTel(phone);
                    App.getAccount(context).setUsername(phone);
                    App.finishSameClass(this);
                } else {
                    ToastUtils.makeText(context, "验证码有误，请重新输入", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onRequestError(int requestCode) {
        super.onRequestError(requestCode);
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        super.onRequestFinished(requestCode);
    }

    @Override
    public void onDestroyAction() {
        super.onDestroyAction();
        // Stops the current countdown so its ticks no longer update views after the activity ends.
        countDownTimer.cancel();
    }
}
