/*
 * Starts either a phone-number change or a first binding. onCreate shows the current number, or
 * 未绑定 when there is none, and wires the button to sendSms with the trimmed new number. sendSms
 * checks the format and posts to /setting/sendsms through HttpClient with the session pair and
 * App.channel as "market". If errcode is 0, the number and the returned sendsms_token go on to
 * GetSettingCodeActivity and this screen closes. Every failure only shows a toast and keeps the
 * form open.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import util.HttpClient;

/**
 * 修改手机号: sends a code to the new number and hands on to GetSettingCodeActivity ("" = change the
 * phone, "ACTIONID_BINDPHONE" when the account has none yet).
 */
public class ModifyTelPhoneNumActivity extends BaseActivity {

    /**
     * Kept from the intent so the reply handler can choose the action type later;
     * TextUtils.isEmpty treats null and "" alike as "no phone yet".
     */
    private String oldPhone;
    private EditText newPhoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_telphone);
        oldPhone = getIntent().getStringExtra("telphone");
        ((TextView) findViewById(R.id.old_telphone_tv)).setText(TextUtils.isEmpty(oldPhone) ? "未绑定" : oldPhone);
        newPhoneEt = findViewById(R.id.new_telphone_et);
        findViewById(R.id.get_code_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(newPhoneEt.getText().toString().trim());
            }
        });
    }

    private void sendSms(final String mobile) {
        // Exactly eleven digits and nothing else: "12345678901" passes, while "1234567890" (10
        // digits) or a leading "+" fails. Surrounding spaces were already trimmed by the caller.
        if (!mobile.matches("\\d{11}")) {
            showToast("请输入正确的手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("mobile", mobile);
        params.put("market", App.channel);
        // The loading indicator shown here is dismissed first thing in both the success and the
        // error listener, so every reply path closes it.
        showLoading(false);
        HttpClient.post(App.baseUrl + "/setting/sendsms", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(data);
                    // A nonzero errcode shows the server's errmsg and stays on this screen. A
                    // reply with no errcode, or text that is not JSON, throws JSONException and
                    // lands in the catch below.
                    if (json.getInt("errcode") != 0) {
                        showToast(json.optString("errmsg"));
                        return;
                    }
                    Intent intent = new Intent(context, GetSettingCodeActivity.class);
                    intent.putExtra("telphone", mobile);
                    intent.putExtra("sendsms_token", json.optString("sendsms_token"));
                    // The choice rests on the oldPhone captured in onCreate, so an account shown
                    // as 未绑定 gets the bind action and any other gets "".
                    intent.putExtra("actionType", TextUtils.isEmpty(oldPhone) ? "ACTIONID_BINDPHONE" : "");
                    startActivity(intent);
                    // Finishing here means that backing out of the code screen skips this form.
                    finish();
                } catch (JSONException e) {
                    showToast("发送失败，请稍候重试~");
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
}
