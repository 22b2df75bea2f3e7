/*
 * Starts account removal by sending a verification code to the account's phone. The number comes
 * from the cached account's username. sendSms posts it through HttpClient directly rather than
 * through the base request, so errors appear as toasts instead of the shared dialogs. On success
 * it opens GetSettingCodeActivity with the number, the returned token and the action
 * ACTIONID_CHECKSMS, and closes itself.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import util.HttpClient;

/** 注销账号: sends a code to the account's phone and hands on to GetSettingCodeActivity (ACTIONID_CHECKSMS). */
public class DestroyAccountActivity extends BaseActivity {

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destroy_account);
        phone = App.getAccount(context).getUsername();
        ((TextView) findViewById(R.id.destroy_phone_tv)).setText(phone);
        findViewById(R.id.destroy_next_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
    }

    private void sendSms() {
        // Only an 11-character number is accepted; null or any other length asks the user to bind
        // a phone first.
        if (phone == null || phone.length() != 11) {
            showToast("请先绑定手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("mobile", phone);
        params.put("market", App.channel);
        showLoading(false);
        HttpClient.post(App.baseUrl + "/setting/sendsms", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(data);
                    // getInt throws when errcode is missing, which lands in the catch and its
                    // retry toast.
                    if (json.getInt("errcode") != 0) {
                        showToast(json.optString("errmsg"));
                        return;
                    }
                    Intent intent = new Intent(context, GetSettingCodeActivity.class);
                    intent.putExtra("telphone", phone);
                    intent.putExtra("sendsms_token", json.optString("sendsms_token"));
                    intent.putExtra("actionType", "ACTIONID_CHECKSMS");
                    startActivity(intent);
                    // Finished so that going back from the code screen does not return here.
                    finish();
                } catch (JSONException e) {
                    showToast("发送失败，请稍候重试~");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only close the loading dialog and show a toast; nothing is
                // retried.
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }
}
