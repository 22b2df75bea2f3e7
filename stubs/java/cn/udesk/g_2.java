/*
 * Stand-in for the customer-service SDK's entry class cn.udesk.g_2 (the SDK is not available
 * here): it registers or updates the user on the customer-service server through
 * ServiceApi.customerInit and toasts the reply's message.
 */
package cn.udesk;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import api.ApiCallback;
import api.ServiceApi;
import app.ui.PickerOptions;

public class g_2 {
    private static g_2 instance;

    public static synchronized g_2 a() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }

    public void a(Context ctx, PickerOptions o, String sdkToken) {
        final Context app = ctx.getApplicationContext();
        String domain = ctx.getString(R.string.cs_domain);
        String appKey = ctx.getString(R.string.cs_app_key);
        String appId = ctx.getString(R.string.cs_app_id);
        // customerInit adds its own fields to the map it is given, so it gets a copy
        HashMap<String, String> copy = o == null || o.headers == null ? null : new HashMap<String, String>(o.headers);
        ServiceApi.getInstance().customerInit(ctx, domain, appKey, sdkToken, null, copy, null, null, appId, null,
                new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        String message;
                        try {
                            message = new JSONObject(response).optString("message");
                        } catch (JSONException e) {
                            message = response;
                        }
                        Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
