/*
 * Supplies the shared behaviour of the app's screens. request posts parameters through HttpClient
 * and routes each reply to overridable hooks by outcome: empty data, success via handleResponse,
 * or a server error. A server error is posted as message 1000 and shown by handleMessage, which
 * may send the user to password login. Lifecycle overrides register the screen with App, wire an
 * optional back button to performBack, and clear dialogs and pending messages on destroy. The
 * WeChat API object is static and is created by the first screen.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.loginandregister.PassWordLoginActivity;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.DialogBuilder;
import com.prisavan.view.LoadingDialog;
import com.prisavan.view.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Map;

import util.HttpClient;
import util.LogUtil;

/**
 * Base of the app's screens (mirror of BaseFragmentNew): JSON requests with hooks, a loading
 * dialog, message dialogs and toasts, the shared WeChat API and the server-error handling
 * (40006/40052 lead to password login).
 */
public class BaseActivity extends FragmentActivity {

    public static IWXAPI wxApi;
    public static String wxAppId = "wx0000000000000000";
    public static String wxAppSecret = "00000000000000000000000000000000";

    protected Context context;
    protected String tag;
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    private LoadingDialog loadingDialog;
    private CommonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        tag = getClass().getSimpleName();
        // Created once per process and kept in a static field, so it is built from the application
        // context rather than from this screen.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), wxAppId, false);
            wxApi.registerApp(wxAppId);
        }
        initStatusBar();
        requestPermissions();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered after onCreate has finished, including any subclass setup.
        App.addActivity(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after each setContentView, so any layout containing the back icon gets it wired to
        // performBack through onBackPressed.
        View back = findViewById(R.id.gobcak_iv);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void onBackPressed() {
        performBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        dismissDialog();
        // Removes pending error messages so no dialog is opened for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        onDestroyAction();
    }

    // ---- requests ----

    public void request(String url, Map<String, String> params, int code) {
        // Shows the loading dialog and closes it on success; code is handed back to the hooks to
        // tell requests apart.
        request(url, params, code, true, true);
    }

    public void request(String url, Map<String, String> params) {
        request(url, params, 0);
    }

    public void request(String url, Map<String, String> params, final int code, final boolean showLoading,
                        final boolean closeLoading) {
        if (showLoading) {
            showLoading(false);
        }
        HttpClient.post(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    // A blank body or the literal text null counts as empty data.
                    if (TextUtils.isEmpty(body) || "null".equals(body)) {
                        onEmptyData(code);
                    } else {
                        JSONObject object = new JSONObject(body);
                        // optInt yields 0 for a missing errcode, so a reply without one is treated
                        // as success.
                        int errcode = object.optInt("errcode");
                        if (errcode == 0) {
                            handleResponse(body, code);
                        } else if (errcode != 40051) {
                            onRequestError(code, errcode, object.optString("errmsg"));
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures here, including those thrown inside handleResponse, end in a
                    // dialog; other exceptions are only logged.
                    showDialog(getString(R.string.unknown_json));
                } catch (Exception e) {
                    LogUtil.e(tag, e.getMessage());
                }
                // These finishing steps run whichever branch was taken, and also after a caught
                // exception.
                if (closeLoading) {
                    dismissLoading();
                }
                onFinishRequest();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.w(tag, error.getMessage());
                // On network errors the loading dialog closes regardless of closeLoading; the
                // toast appears only for requests that showed loading.
                dismissLoading();
                onRequestError(code);
                if (showLoading) {
                    showToast(R.string.network_error);
                }
                onFinishRequest();
            }
        });
    }

    // ---- hooks ----

    protected void handleResponse(String response, int code) throws Exception {
        // The whole body is URL-decoded before parsing, so a plus sign in it becomes a space.
        response = URLDecoder.decode(response, "utf-8");
        handleResponse(new JSONObject(response), code);
    }

    protected void handleResponse(JSONObject json, int code) {
    }

    protected void onEmptyData(int code) {
    }

    /**
     * The message goes through the handler, so the dialog appears after the current callback
     * returns; onRequestFinished runs immediately.
     */
    protected void onRequestError(int code, int errcode, String errmsg) {
        Message message = handler.obtainMessage(1000, errmsg);
        message.arg1 = errcode;
        message.sendToTarget();
        onRequestFinished(code);
    }

    protected void onRequestFinished(int code) {
    }

    protected void onRequestError(int code) {
    }

    protected void onRequestError() {
        showToast(R.string.network_error);
    }

    /**
     * Handles only message 1000. errcode 40052 shows errmsg and 40006 appends a relogin prompt,
     * and in both cases the button leads to relogin. Text containing 服务器 is only logged; anything
     * else is shown as a plain dialog.
     */
    protected void handleMessage(Message msg) {
        if (msg.what != 1000) {
            return;
        }
        if (msg.arg1 == 40052) {
            showDialog(String.valueOf(msg.obj), (which, v) -> relogin());
        } else if (msg.arg1 == 40006) {
            showDialog(msg.obj + ",请重新登录", (which, v) -> relogin());
        } else if (String.valueOf(msg.obj).contains("服务器")) {
            LogUtil.i(tag, String.valueOf(msg.obj));
        } else {
            showDialog(String.valueOf(msg.obj));
        }
    }

    /**
     * Opens password login, then finishes every tracked screen, this one included.
     */
    private void relogin() {
        startActivity(new Intent(context, PassWordLoginActivity.class));
        App.finishAll();
    }

    public void onFinishRequest() {
    }

    public void onDestroyAction() {
    }

    public void initStatusBar() {
    }

    public void requestPermissions() {
    }

    public void performBack() {
        finish();
    }

    public void refreshPage() {
        recreate();
    }

    public void showNeedBuyDialog(String msg) {
        showDialog(msg);
    }

    // ---- UI helpers ----

    public void showLoading(boolean cancelable) {
        showLoading("", cancelable);
    }

    public void showLoading(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and reused; an empty message leaves the text set by an
        // earlier call.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int res) {
        showToast(getString(res));
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog(String msg) {
        showDialog(null, msg, null, null, null, null);
    }

    public void showDialog(String msg, CommonDialog.ButtonClickListener listener) {
        showDialog(null, msg, null, listener, null, null);
    }

    public void showDialog(String title, String msg, String button, CommonDialog.ButtonClickListener listener) {
        showDialog(title, msg, button, listener, null, null);
    }

    public void showDialog(String title, String msg, String ok, CommonDialog.ButtonClickListener okListener,
                           String cancel, CommonDialog.ButtonClickListener cancelListener) {
        // An empty message shows nothing at all.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The first button defaults to 确定; a second button is added only when cancel text is
        // given.
        DialogBuilder builder = DialogBuilder.create(context).setContent(title, msg, Gravity.CENTER)
                .setButton(TextUtils.isEmpty(ok) ? "确定" : ok, okListener);
        if (!TextUtils.isEmpty(cancel)) {
            builder.setButton(cancel, cancelListener);
        }
        // Only the latest dialog is kept, so dismissDialog closes just that one.
        dialog = builder.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showEmptyView() {
        showToast("暂无数据");
    }

    public void showLoadError() {
        // The 重试 button recreates the screen through refreshPage.
        showDialog(null, "加载失败，请检查网络后重试", "重试", (which, v) -> refreshPage());
    }
}
