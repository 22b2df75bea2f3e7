/*
 * Links a WeChat identity to an existing account that the user proves with a phone number and
 * password. The identity (openid, unionid, headimgurl, nick) arrives in the launching intent's
 * extras. The OK tap posts the login, and its reply supplies the uid and sessionid that the
 * binding request needs, so the two requests run in that order. The binding reply sets RESULT_OK
 * and closes the screen.
 */
package com.prisavan.loginandregister;

import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;

import util.CommonParams;
import util.NetworkUtils;

/** Binding a WeChat identity that has no account yet to an existing account (its phone and password). */
public class BindingWxActivity extends BaseActivity {

    private EditText phoneEt, pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_binding_wx);
        NetworkImageView head = findViewById(R.id.binding_wx_head_iv);
        // The avatar and nickname come straight from the launching intent; nothing is fetched for
        // them here.
        head.setImageUrl(getIntent().getStringExtra("headimgurl"), App.imageLoader);
        ((TextView) findViewById(R.id.binding_wx_nick_tv)).setText(getIntent().getStringExtra("nick"));
        phoneEt = findViewById(R.id.binding_wx_phone_et);
        pwdEt = findViewById(R.id.binding_wx_pwd_et);
        findViewById(R.id.binding_wx_ok_tv).setOnClickListener(v -> login());
    }

    // the account's login, as PassWordLoginActivity.loginWithPassword posts it
    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channel);
        params.put("user", phoneEt.getText().toString().trim());
        params.put("pwd", pwdEt.getText().toString());
        params.put("from", "androidapp");
        params.putAll(CommonParams.getCommonParams(this));
        // Request code 1 marks this reply as the login reply in handleResponse.
        request(App.baseUrl + "/userInfo/applogin", params, 1);
    }

    // the binding, as MyAccountActivity.bindWxAccount posts it, for the account just logged in
    private void bind(String uid, String sessionid) {
        HashMap<String, String> params = CommonParams.getCommonParams(this);
        params.put("source", "1");
        params.put("openid", getIntent().getStringExtra("openid"));
        params.put("unionid", getIntent().getStringExtra("unionid"));
        params.put("headimage", getIntent().getStringExtra("headimgurl"));
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        params.put("appid", wxAppId);
        // The nickname is sent Base64-encoded with no line breaks, taken from its bytes in the
        // platform's default charset.
        params.put("wx_nickname", Base64.encodeToString(getIntent().getStringExtra("nick").getBytes(), Base64.NO_WRAP));
        params.put("from", "androidapp");
        params.put("ip", NetworkUtils.getIpAddress());
        // wxAppId and wxApi are not declared in this class, so they are inherited from
        // BaseActivity.
        params.put("weixin_version", String.valueOf(wxApi.getWXAppSupportAPI()));
        request(App.baseUrl + "/bindThird/bindingWXnuser", params, 2);
    }

    @Override
    protected void handleResponse(JSONObject json, int code) {
        // Code 1 is the login reply, and its uid and sessionid feed the binding; optString gives
        // an empty string when either is missing. Any other code is the binding reply.
        if (code == 1) {
            bind(json.optString("uid"), json.optString("sessionid"));
        } else {
            showToast("绑定微信成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
