/*
 * Resets a forgotten password in two requests. The code button checks the phone number and asks
 * for an SMS code, and its reply stores a sendsms_token. The OK button then posts the phone, the
 * typed code, the new password and that token. The token field is the only state the two steps
 * share, so a code must have been sent before the reset can carry it.
 */
package com.prisavan.loginandregister;

import android.os.Bundle;
import android.widget.EditText;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;

/** Forgotten password: a code sent to the phone (prefilled from extra "phoneNumber") sets a new password. */
public class ForgetPwdUernameActivity extends BaseActivity {

    private EditText phoneEt, codeEt, pwdEt;
    private String sendSmsToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pwd);
        phoneEt = findViewById(R.id.forget_phone_tv);
        codeEt = findViewById(R.id.forget_code_et);
        pwdEt = findViewById(R.id.forget_pwd_et);
        String phone = getIntent().getStringExtra("phoneNumber");
        phoneEt.setText(phone == null ? "" : phone);
        findViewById(R.id.forget_code_tv).setOnClickListener(v -> sendSms());
        findViewById(R.id.forget_ok_tv).setOnClickListener(v -> reset());
    }

    // 发送验证码 (params as GetSettingCodeActivity.sendSms)
    private void sendSms() {
        String mobile = phoneEt.getText().toString().trim();
        // Only exactly eleven digits pass, such as "13800000000" after trimming; ten digits or a
        // "+86" prefix get a toast and nothing is sent.
        if (!mobile.matches("\\d{11}")) {
            showToast("请输入正确的手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        // This is null on the first send; later sends pass the token from the previous reply.
        params.put("sendsms_token", sendSmsToken);
        params.put("mobile", mobile);
        params.put("market", App.channel);
        request(App.baseUrl + "/setting/sendsms", params, 1);
    }

    private void reset() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phoneEt.getText().toString().trim());
        params.put("yzm", codeEt.getText().toString().trim());
        // The password is not trimmed, so leading or trailing spaces are kept as part of it.
        params.put("password", pwdEt.getText().toString());
        params.put("sendsms_token", sendSmsToken);
        request(App.baseUrl + "/userInfo/resetPassword", params, 2);
    }

    @Override
    protected void handleResponse(JSONObject json, int code) {
        if (code == 1) {
            // The token is kept for the reset and for any resend; optString gives an empty string
            // when the reply lacks it.
            sendSmsToken = json.optString("sendsms_token");
            showToast("验证码已发送，请注意查收");
        } else {
            showToast("密码已重置，请重新登录");
            finish();
        }
    }
}
