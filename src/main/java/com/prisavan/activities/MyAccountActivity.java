/*
 * Shows the user's withdrawable balance, real-name details and WeChat binding, and drives two
 * flows from them. On create it asks the server for certification info (request 2057).
 * handleResponse then fills the fields, locks the identity inputs when an ID number is already on
 * file, and updates the binding label. Binding sends a WeChat auth request; onResume reads the
 * static auth result, and on success two background threads exchange the code for a token and
 * fetch the profile before bindWxAccount posts it and reloads the info. A withdrawal must pass
 * checkCommitEnabled, submitWithdrawCheck and a confirm dialog before request 2064, whose success
 * opens WithdrawalSuccessActivity.
 */
package com.prisavan.activities;

import dialog.CustomDialog;

import settings.CourseSettings;
import util.CommonParams;
import util.HttpClient;
import util.HttpUtils;
import util.LogUtil;
import util.NetworkUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.AccountUserMessage;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//我的账户
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText cardEdit;
    private TextView moneyText;//提现金额
    /**
     * Public and static, so code outside this activity can see it. startWxLogin clears it and
     * onResume fills it from wxAuthResponse when the result is ERR_OK.
     */
    public static String wxAuthCode = "";//微信授权码
    /**
     * Set to "1" by startWxLogin and later sent as the source parameter of the bind request.
     */
    public static String wxAuthType;//关联类型
    //微信授权返回结果
    public static BaseResp wxAuthResponse;
    // 微信登录相关
    public static IWXAPI wxApi;
    /**
     * Set true just before the auth request is sent and cleared in the next onResume, so each
     * request's result is handled once. While it is false, onResume ignores wxAuthResponse.
     */
    public static boolean wxAuthPending = false;
    private LinearLayout fourLayout;
    private CheckBox agreeCheck;
    private ImageView commitImage;
    private CustomDialog messageDialog;
    private TextView bindingText;//立即绑定
    private TextView lookAccountText;//查看账户明细
    private AccountUserMessage accountMessage;
    private String openId;
    private String unionId;
    private String headImgUrl;
    private String nickName;
    private TextView bindStatusText;
    private SharedPreferences preferences;
    /**
     * Parsed from the withdrawalsamount field of the certification reply. It stays 0.0 when that
     * field is empty, which submitWithdrawCheck treats as below the 2 minimum.
     */
    private Double withdrawalAmount = 0.0;
    /**
     * Holds openid, nickname and head image URL at indexes 0, 1 and 2. It is null until
     * refreshBindState sees a binding, and that method fills only indexes 1 and 2.
     * submitWithdrawal reloads all three from CourseSettings when the account is not bound.
     */
    private String[] wxInfo = null;
    /**
     * True unless the server's isBind is "0". When false, submitWithdrawal adds the locally saved
     * openid to the request.
     */
    private boolean isBound = false;
    /**
     * True once the server returns a non-empty ID number; then the name and ID are not resent with
     * a withdrawal.
     */
    private boolean identityFilled = false;
    private static int requestCode = 1001;
    private AlertDialog withdrawDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initViews();
        // Runs after initViews because the reply handler writes into the views found there.
        loadCertificationInfo();
    }

    private void initViews() {
        nameEdit = findViewById(R.id.id_et_name);
        nameEdit.setHighlightColor(getResources().getColor(R.color.g4482d5));
        cardEdit = findViewById(R.id.id_et_card);
        cardEdit.setHighlightColor(getResources().getColor(R.color.g4482d5));
        moneyText = findViewById(R.id.id_withdrawal_money);
        lookAccountText = findViewById(R.id.id_tv_look_account);
        bindingText = findViewById(R.id.id_binding);
        bindStatusText = findViewById(R.id.id_tv_left);
        fourLayout = findViewById(R.id.id_ll_four);
        agreeCheck = findViewById(R.id.id_check);
        fourLayout.setOnClickListener(this);
        bindingText.setOnClickListener(this);
        lookAccountText.setOnClickListener(this);
        commitImage = findViewById(R.id.id_image_commit);
        commitImage.setOnClickListener(this);
        // Both inputs share one watcher, so any edit re-evaluates the commit button.
        cardEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            checkCommitEnabled();
        }
    };



    /**
     * Returns true only when the agreement box is checked, the name has at least two characters
     * and the ID number has exactly 18. The commit image is switched to the active or inactive
     * drawable to match. For example, name "Li" with a 17-character ID gives false and the
     * inactive image. onClick calls this after toggling the checkbox and as the gate before
     * submitWithdrawCheck.
     */
    public boolean checkCommitEnabled() {
        if (agreeCheck.isChecked()) {
            if (nameEdit.getText().toString().length() > 1) {
                if (cardEdit.getText().toString().length() == 18) {
                    commitImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit));
                    return true;
                }else {
                    commitImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
                    return false;
                }

            }else {
                commitImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
                return false;
            }
        } else {
            commitImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
            return false;
        }

    }

    /**
     * Does nothing until the 2057 reply has set accountMessage.
     */
    private void refreshBindState() {
        if (accountMessage != null) {
            // Only "1" counts as bound; any other value shows the unbound label and the bind
            // button.
            if (accountMessage.getIsBind().equals("1")) {
                //微信是否已绑定 1=绑定 0=解绑
                wxInfo = new String[3];
                wxInfo[1] = accountMessage.getNickName();//获取昵称
                wxInfo[2] = accountMessage.getHeadImg();//获取头像
                // The label is a fixed prefix followed by the nickname in full-width parentheses.
                String bindLabel = "\u5230\u8d26\u5fae\u4fe1\u53f7" +
                        "（" +
                        wxInfo[1] +
                        "）";
                bindStatusText.setText(bindLabel);
                bindingText.setVisibility(View.INVISIBLE);
                // Stores the server's nickname and head image in CourseSettings with an empty
                // openid.
                CourseSettings.getInstance().saveWxInfo(this, "", accountMessage.getNickName(), accountMessage.getHeadImg());
            } else {
                bindStatusText.setText("到账微信号");
                bindingText.setVisibility(View.VISIBLE);
            }
        }
    }
    //立即绑定
    private void startWxLogin() {
        // Copies the shared API instance from BaseActivity into this class's static field, which
        // bindWxAccount later reads for the supported API level.
        wxApi = BaseActivity.wxApi;
        if (wxApi.isWXAppInstalled()) {
            wxAuthType = "1";
            // The flag, response and code are reset before sending, so onResume handles only a
            // response to this request. If wxAuthResponse is still null when onResume runs,
            // failure is reported.
            wxAuthPending = true;
            //微信授权返回实体
            wxAuthResponse = null;
            // 微信授权码
            wxAuthCode = "";
            SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope is what lets requestUserInfo read the nickname and head
            // image later.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";

            wxApi.sendReq(req);
        } else {
            ToastUtils.makeText(context, "您的设备未安装微信，\n建议安装微信后再操作", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the dialog on first use and reuses it afterwards. The view inflated on later calls is
     * not attached, so only the text and close listener of the existing dialog's view are updated.
     */
    private void showMessageDialog(String messageText) {
        View dialogViewMessage = LayoutInflater.from(context).inflate(R.layout.dialog_my_account, null);
        if (messageDialog == null) {
            messageDialog = new CustomDialog(context, 0, 0, dialogViewMessage, R.style.MyDialogStyle);
        }
        TextView message = messageDialog.findViewById(R.id.id_message);
        message.setText(messageText);
        messageDialog.findViewById(R.id.id_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Bottom-anchored confirm sheet showing the bound nickname, head image and displayed amount;
     * its commit button calls submitWithdrawal. It reads wxInfo[1] and wxInfo[2], and
     * submitWithdrawCheck checks that wxInfo is non-null before calling it.
     */
    private void showWithdrawDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = View.inflate(context, R.layout.dialog_my_account_to_money, null);
        withdrawDialog = builder.create();
        ((TextView)dialogView.findViewById(R.id.id_name)).setText(wxInfo[1]);
        ((TextView)dialogView.findViewById(R.id.id_money)).setText("（￥" + moneyText.getText().toString() + "）");
        dialogView.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withdrawDialog.dismiss();
            }
        });
        CircleNetworkImage commentHeadPortraitCnwi = dialogView.findViewById(R.id.head_portrait_cnwi);
        // The head image is loaded only when its URL is longer than two characters.
        if(wxInfo[2].length()>2){
            commentHeadPortraitCnwi.setImageUrl(wxInfo[2], App.imageLoader);
        }
        ((TextView)dialogView.findViewById(R.id.id_commit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitWithdrawal();
            }
        });
        withdrawDialog.setView(dialogView);
        withdrawDialog.setCanceledOnTouchOutside(true);
        withdrawDialog.show();
        Window window = withdrawDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        //对话框高度不超过屏幕高度的45%
        if (window != null) {
            // Before each draw the height is capped at 45% of the screen. On a 1920-pixel-high
            // display maxHeight is 864, so a 600-pixel dialog keeps 600 and a 1000-pixel one is
            // cut to 864. Returning true lets the draw proceed; the listener stays registered, so
            // it runs on every pre-draw.
            dialogView.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {
                            int dialogHeight = dialogView.getMeasuredHeight();
                            int dialogWidth = dialogView.getMeasuredWidth();
                            WindowManager wm = (WindowManager) context.getSystemService(
                                    Context.WINDOW_SERVICE);
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            int maxHeight = (int) (0.45 * dm.heightPixels);
                            if (dialogHeight < maxHeight) {
                                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
                            } else {
                                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, maxHeight);
                            }
                            return true;
                        }
                    });
        }
        withdrawDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        // These run right after show, so the window starts full width with wrap-content height
        // until the pre-draw listener resizes it.
        withdrawDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Checks run in order and stop at the first failure: the agreement box, then a known WeChat
     * binding (wxInfo non-null), then an amount of at least 2. For example, an amount of 1.5 opens
     * the message dialog instead of the confirm sheet.
     */
    private void submitWithdrawCheck() {
        if (!agreeCheck.isChecked()) {
            ToastUtils.makeText(this, "请输入正确的身份信息", Toast.LENGTH_LONG).show();
            return;
        }
        if (wxInfo == null) {
            ToastUtils.makeText(this, "绑定微信号才可提现", Toast.LENGTH_LONG).show();
            return;
        }
        if (withdrawalAmount < 2) {
            showMessageDialog("暂不可提现，可提现金额小于最低\n提现金额2元");
            return;
        }
        showWithdrawDialog();

    }

    /**
     * Uses the stored account's session and uid. The reply arrives in handleResponse under code
     * 2057, which both the first load and a successful bind rely on.
     */
    private void loadCertificationInfo() {
        //查询是否绑定微信和身份信息
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        request(App.baseUrl + "/fanli/getCertificationInfo", params, 2057);
    }

    /**
     * Called from the confirm sheet's commit button; the reply comes back as 2064.
     */
    private void submitWithdrawal() {
        //提交身份信息
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        if (!isBound) {
            // When the server reported no binding, the locally saved WeChat info is loaded, and
            // its openid is sent only if non-empty.
            wxInfo = CourseSettings.getInstance().getWxInfo(this);
            if (!wxInfo[0].isEmpty()) {
                params.put("wx_openid", wxInfo[0]);
            }
        }
        if (!identityFilled) {
            params.put("trueName", nameEdit.getText().toString());
            params.put("idCardNo", cardEdit.getText().toString());
        }
        params.put("market", App.channel);
        // The amount sent is the displayed text, which is String.valueOf(withdrawalAmount), e.g.
        // "12.5".
        params.put("amount", moneyText.getText().toString());
        request(App.baseUrl + "/fanli/withdrawals", params, 2064);
    }


    @Override
    protected void handleResponse(JSONObject objResult, int requestCode) {
        super.handleResponse(objResult, requestCode);
        switch (requestCode) {
            case 2057:
                if (objResult != null) {
                    // Gson maps the whole reply onto AccountUserMessage, but the amount is parsed
                    // from the raw withdrawalsamount field with Double.valueOf, e.g. "3.20"
                    // becomes 3.2.
                    accountMessage = new Gson().fromJson(objResult.toString(), AccountUserMessage.class);
                    if (!accountMessage.getWithdrawalsamount().isEmpty()) {
                        withdrawalAmount = Double.valueOf(objResult.optString("withdrawalsamount"));
                    }
                    if (accountMessage.getIsBind().equals("0")) {
                        isBound = false;
                    } else {
                        isBound = true;
                    }
                    // View changes are posted with runOnUiThread. refreshBindState runs last,
                    // after the amount is shown, and reads the same accountMessage.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!accountMessage.getIdCardNo().isEmpty()) {
                                identityFilled = true;
                                nameEdit.setText(accountMessage.getUserName());
                                cardEdit.setText(accountMessage.getIdCardNo());
                                // Clearing the key listener and focusability makes both fields
                                // read-only once an ID is on file, so the stored identity cannot
                                // be edited here.
                                nameEdit.setFocusableInTouchMode(false);
                                nameEdit.setKeyListener(null);
                                nameEdit.setClickable(false);
                                nameEdit.setFocusable(false);
                                cardEdit.setFocusableInTouchMode(false);
                                cardEdit.setKeyListener(null);
                                cardEdit.setClickable(false);
                                cardEdit.setFocusable(false);
                            } else {
                                identityFilled = false;
                            }
                            moneyText.setText(String.valueOf(withdrawalAmount));
                            refreshBindState();
                        }
                    });
                }
                break;
            case 2064:
                // Only errcode "0" counts as success; any other reply, or null, leaves the
                // activity open with nothing shown by this method.
                if (objResult != null && objResult.optString("errcode").equals("0")) {
                    Intent intent = new Intent(this, WithdrawalSuccessActivity.class);
                    // The success screen gets the nickname from wxInfo, state "0", the server's
                    // addTime and the displayed amount.
                    intent.putExtra("name", wxInfo[1]);
                    intent.putExtra("state", "0");
                    intent.putExtra("time", objResult.optString("addTime"));
                    intent.putExtra("money", moneyText.getText().toString());
                    startActivity(intent);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Only delegates to BaseActivity.
     */
    @Override
    protected void onRequestError(int requestCode, int errorCode, String errorMessage) {
        super.onRequestError(requestCode, errorCode, errorMessage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The whole row toggles the checkbox, then the commit image is refreshed.
            case R.id.id_ll_four:
                if (agreeCheck.isChecked()) {
                    agreeCheck.setChecked(false);
                } else {
                    agreeCheck.setChecked(true);
                }
                checkCommitEnabled();
                break;
            case R.id.id_binding:
                startWxLogin();
                break;
            case R.id.id_tv_look_account:
                startActivity(new Intent(this, AccountDetailActivity.class));
                break;
            case R.id.id_image_commit:
                // Proceeds only when checkCommitEnabled passes; submitWithdrawCheck then applies
                // the binding and amount rules.
                if (checkCommitEnabled()) {
                    submitWithdrawCheck();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If App.networkAvailable is set, the activity finishes and the flag is reset; the rest of
        // onResume still runs.
        if (App.networkAvailable) {
            finish();
            App.networkAvailable = false;
        }
        // Handles a pending auth result once. ERR_OK casts the response to SendAuth.Resp to read
        // the code; denied and cancelled results get their own toasts. Any other code, or a
        // missing response, is reported as failure.
        if (wxAuthPending) {
            wxAuthPending = false;
            if (wxAuthResponse != null) {
                switch (wxAuthResponse.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ToastUtils.makeText(context, "用户授权被拒", Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtils.makeText(context, "用户取消授权", Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        wxAuthCode = ((SendAuth.Resp) wxAuthResponse).code;
                        requestAccessToken();
                        break;
                    default:
                        ToastUtils.makeText(context, "用户授权失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                ToastUtils.makeText(context, "用户授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Runs on a new thread: exchanges the auth code for an access token, openid and unionid, and
     * saves the unionid under "WX_unionid" in default shared preferences. It then posts
     * requestUserInfo to the inherited handler. A null body is only logged, and a missing key
     * throws a JSONException that is printed, so in both cases the bind chain stops with no
     * message to the user.
     */
    private void requestAccessToken() {
        new Thread(() -> {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wxAppId +
                    "&secret=" + wxAppSecret +
                    "&code=" + wxAuthCode +
                    "&grant_type=authorization_code";
            String resultString = HttpUtils.get(url);
            if (resultString != null) {
                try {
                    JSONObject result = new JSONObject(resultString);
                    String accessToken = result.getString("access_token");
                    openId = result.getString("openid");
                    unionId = result.getString("unionid");
                    preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    preferences.edit().putString("WX_unionid", unionId).apply();
                    handler.post(() -> requestUserInfo(accessToken, openId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d("返回字符串为空", "https://api.weixin.qq.com/sns/oauth2/access_token");
            }
        }).start();
    }
    /**
     * Second step, on its own thread: reads headimgurl and nickname, then posts bindWxAccount with
     * the unionId saved by requestAccessToken. Failures end the chain the same way as in
     * requestAccessToken.
     */
    private void requestUserInfo(String accessToken, String openid) {
        new Thread(() -> {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken +
                    "&openid=" + openid;
            String resultString = HttpUtils.get(url);
            if (resultString != null) {
                try {
                    JSONObject result = new JSONObject(resultString);
                    headImgUrl = result.getString("headimgurl");
                    nickName = result.getString("nickname");
                    handler.post(() -> bindWxAccount(wxAuthType, openid, unionId, headImgUrl, nickName));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d("返回字符串为空", "https://api.weixin.qq.com/sns/userinfo");
            }
        }).start();
    }
    /**
     * Posts the WeChat identity to the server along with the common parameters, showing a loading
     * indicator until the reply or error. errcode 0 toasts success, reloads certification info so
     * the page shows the binding, and saves the openid with the encoded nickname. 40003 shows the
     * server's errmsg, other codes show a generic failure, and a network error shows the
     * network_error string.
     */
    private void bindWxAccount(String source, String openid,String unionid, String headimage, String nickname) {
        HashMap<String, String> params = CommonParams.getCommonParams(this);
        // wxApi is the static field set by startWxLogin, so this relies on the bind flow having
        // started from this class.
        String wxVersion = String.valueOf(wxApi.getWXAppSupportAPI());
        params.put("source", source);
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("headimage", headimage);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("appid", wxAppId);
        //昵称以Base64编码提交
        String encodedNickname = Base64.encodeToString(nickname.getBytes(), Base64.NO_WRAP);
        params.put("wx_nickname", encodedNickname);
        params.put("from", "androidapp");
        params.put("ip", NetworkUtils.getIpAddress());
        params.put("weixin_version", wxVersion);
        showLoading(false);
        HttpClient.post(App.baseUrl + "/bindThird/bindingWXnuser", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject result = new JSONObject(response);
                    int errcode = result.optInt("errcode");
                    if (errcode == 0) {
                        ToastUtils.makeText(context, "绑定微信成功", Toast.LENGTH_LONG).show();
                        loadCertificationInfo();
                        // The stored nickname is the Base64 form, not the plain text.
                        CourseSettings.getInstance().saveWxInfo(MyAccountActivity.this,openid,encodedNickname,headimage);
                    } else if (40003 == errcode) {
                        ToastUtils.makeText(context, result.optString("errmsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(context, "绑定微信失败", Toast.LENGTH_LONG).show();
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


    /**
     * Only delegates to BaseActivity.
     */
    @Override
    public void onFinishRequest() {
        super.onFinishRequest();
    }
}
