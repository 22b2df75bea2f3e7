/*
 * Changes the account password. onCreate shows the phone number from the intent and wires the
 * confirm button to submit. submit posts uid, session id, the old password and the new password to
 * /setting/updatePassword through the base class's request with code 1. handleResponse then
 * reports success and closes the screen.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;

import org.json.JSONObject;

import java.util.HashMap;

/** 修改密码: shows the account's phone (extra "phoneNumber"), takes the old and the new password. */
public class ModifyPassWordActivity extends BaseActivity {

    private EditText oldPwdEt, newPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ((TextView) findViewById(R.id.phone_number_tv)).setText(getIntent().getStringExtra("phoneNumber"));
        oldPwdEt = findViewById(R.id.old_pwd_et);
        newPwdEt = findViewById(R.id.new_pwd_et);
        findViewById(R.id.modify_pwd_ok_tv).setOnClickListener(v -> submit());
    }

    private void submit() {
        String newPwd = newPwdEt.getText().toString();
        // Only the new password's length is checked: "12345" (5 characters) stops here with a
        // toast. The old password is sent exactly as typed.
        if (newPwd.length() < 6) {
            showToast("密码不能少于6位");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("oldPassword", oldPwdEt.getText().toString());
        params.put("newPassword", newPwd);
        request(App.baseUrl + "/setting/updatePassword", params, 1);
    }

    /**
     * Neither json nor code is read here, so every response that reaches this method shows the
     * success toast and finishes.
     */
    @Override
    protected void handleResponse(JSONObject json, int code) {
        showToast("密码修改成功");
        finish();
    }
}
