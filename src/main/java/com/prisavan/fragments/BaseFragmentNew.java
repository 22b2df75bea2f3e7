/*
 * Base for fragments that post form requests and show loading, toast and dialog feedback. request
 * shows a non-cancelable loading dialog when sumbitInfo is true and posts through HttpClient. On
 * success, ResponseHandler.parseResponse reads errcode and errmsg and routes the response. Code 0
 * goes to handleResponse, which URL-decodes the body and calls the subclass hook handleJson. Code
 * 40051 goes to isHandled, and any other code to sendErrorMessage. That method posts a what-1000
 * message to handler, which shows a dialog; for 40052 and 40006, confirming it opens
 * PassWordLoginActivity and calls App.finishAll. Subclasses override the empty hooks handleJson,
 * onRequestError, onRequestFinished, onMessage and isHandled.
 */
package com.prisavan.fragments;

import util.HttpClient;
import util.LogUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentNew extends Fragment {

    /**
     * Created lazily on the first showLoadingMessage call, then reused for every later request.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set in onAttach to the runtime subclass name and used as the log tag.
     */
    public String simpleName;

    /**
     * Replaced on every request call; each request keeps its own code and close flag in its
     * ResponseHandler.
     */
    private ResponseHandler responseListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set from the host activity in onAttach and used for dialogs, toasts and account lookups;
     * subclasses may also assign it.
     */
    protected Context context;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Only what 1000 carries server errors, with the code in arg1 and the message text in
            // obj; every other message goes to the subclass through onMessage.
            if (msg.what != 1000) {
                onMessage(msg);
                return;
            }
            if (msg.arg1 == 40052) {
                showDialog(String.valueOf(msg.obj), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(int which, View v) {
                        context.startActivity(new Intent(context,
                                PassWordLoginActivity.class));
                        App.finishAll();
                    }
                });
            } else {
                if (msg.arg1 == 40006) {
                    // 登录失败
                    showDialog(msg.obj + ",请重新登录",
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(int which, View v) {
                                    context.startActivity(new Intent(context,
                                            PassWordLoginActivity.class));
                                    App.finishAll();
                                }
                            });
                } else {
                    // For other codes, a message containing "服务器" is only logged, and any other
                    // non-empty message appears in a plain dialog.
                    if (String.valueOf(msg.obj).contains("服务器")) {
                        LogUtil.i(simpleName, String.valueOf(msg.obj));
                    } else {
                        showDialog(String.valueOf(msg.obj));
                    }
                }
            }
        }
    };

    private App app = new App();

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
            context = activity;
        simpleName = this.getClass().getSimpleName();
    }

    public void showLoading(boolean cancelable) {
        showLoadingMessage("", cancelable);
    }

    protected void showLoadingMessage(String msg) {
        showLoadingMessage(msg, true);
    }
    /**
     * 加载框
     *
     * @param msg
     * @param cancelable
     */
    public void showLoadingMessage(String msg, boolean cancelable) {
        // LoadingDialog.create is called only once; later calls reuse the same dialog and just
        // update its text.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(context);
        }
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        if (loadingDialog == null)
            return;

        // The dialog is shown only while the fragment is attached, but cancelability is still
        // updated when it is not shown.
        if (isAdded() && getActivity() != null)
            loadingDialog.show();

        loadingDialog.setCancelable(cancelable);
    }

    public void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden, so the error and response
        // paths can call it freely.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (handler != null) {
            // Dropping queued messages keeps a pending error from opening a dialog after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected void showMessage(int messageId) {
        // getString needs an attached fragment, so nothing is shown once it is detached.
        if (isAdded())
            showDialog(getString(messageId));
    }

    public void showDialog(String message) {
        // Empty or null messages are skipped, so no empty dialog appears.
        if (!TextUtils.isEmpty(message)) {
            DialogBuilder.create(context).setContent(null, message, Gravity.CENTER)
                    .setButton("确定", null).show();
        }
    }

    public void showToast(int res) {
        if (context == null) {
            context = getContext();
        } else {
            String message = context.getString(res);
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showNetworkError() {
        ToastUtils.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    public void showDialog(String message, CommonDialog.ButtonClickListener listener) {
        if (!TextUtils.isEmpty(message)) {
            DialogBuilder.create(context).setContent(null, message, Gravity.CENTER)
                    .setButton("确定", listener).show();
        }
    }

    public void request(String url, HashMap<String, String> params, final int requestCode) {
        // Defaults: close loading after the response, and treat the call as a submission. For
        // example, request(u, p, 5) equals request(u, p, 5, true, true).
        request(url, params, requestCode, true);
    }

    public void request(String url, HashMap<String, String> params, final int requestCode, boolean closeloadingDialog) {
        request(url, params, requestCode, closeloadingDialog, true);
    }


    public void request(String url, HashMap<String, String> params, final int requestCode, boolean closeloadingDialog, final boolean sumbitInfo) {
        if (sumbitInfo)
            showLoading(false);
        responseListener = new ResponseHandler(requestCode, closeloadingDialog);
        HttpClient.post(url, params, responseListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, loading is always dismissed and onRequestError runs; the
                // toast appears only for submissions.
                LogUtil.w(null, error.getMessage());
                dismissLoading();
                onRequestError(requestCode);
                if (sumbitInfo)
                    showToast(R.string.network_error);
            }
        });
    }

    /**
     * Holds one request's code and whether its loading dialog closes after the response is
     * handled.
     */
    class ResponseHandler implements Response.Listener {
        private int requestCode;
        private boolean closeLoadingDialog;

        public ResponseHandler(int requestCode, boolean closeLoadingDialog) {
            this.requestCode = requestCode;
            this.closeLoadingDialog = closeLoadingDialog;
        }

        public void onResponse(Object object) {
            // The cast assumes HttpClient delivers the body as a String.
            parseResponse((String) object);
        }

        public void parseResponse(String response) {

            try {
                JSONObject object = new JSONObject(response);
                // optInt returns 0 when errcode is missing, so a body without it is treated as
                // success.
                int errcode = object.optInt("errcode");
                String errmsg = object.optString("errmsg");
                if (errcode == 0) {
                    handleResponse(response, requestCode);
                } else {
                    if (40051 == errcode) {
                        // Code 40051 hands the stored session id to isHandled, and its result is
                        // not used.
                        isHandled(App.getAccount(context).getSessionid());
                    } else {
                        sendErrorMessage(requestCode, errcode, errmsg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure shows the unknown_json dialog; any other exception, including one
                // thrown from handleJson, is only logged.
                showMessage(R.string.unknown_json);
            } catch (Exception e) {
                LogUtil.e(simpleName, e.getMessage());
            }
            // Runs after every outcome above, so a request opened with closeloadingDialog true
            // always ends its dialog here.
            if (this.closeLoadingDialog) {
                dismissLoading();
            }
        }
    }

    protected void sendErrorMessage(int requestCode, int errcode, String errmsg) {
        // what 1000 marks the message for the error branch of handler, obj carries errmsg and arg1
        // the code. onRequestFinished runs right away, before the queued dialog appears.
        Message message = handler.obtainMessage(1000, errmsg);
        message.arg1 = errcode;
        message.sendToTarget();
        onRequestFinished(requestCode);
    }

    protected void onMessage(Message msg) {

    }

    protected void handleResponse(String response, int requestCode) throws Exception {
        handleResponse(response, requestCode, null);
    }

    protected void handleResponse(String response, int requestCode, Object tag) throws Exception {
        // The whole body is URL-decoded as UTF-8 before JSON parsing, so a '+' in the body becomes
        // a space.
        response = URLDecoder
                .decode(response, "utf-8");
        LogUtil.d(null, "response URLDecoder.decode:" + response);
        // Without a tag the two-argument handleJson runs, which in turn forwards to the
        // three-argument form with a null tag.
        if (tag == null) {
            handleJson(new JSONObject(response), requestCode);
        } else {
            handleJson(new JSONObject(response), requestCode, tag);
        }
    }

    protected void handleJson(JSONObject object, int requestCode) throws Exception {
        handleJson(object, requestCode, null);
    }

    protected void handleJson(JSONObject object, int requestCode, Object tag) throws Exception {

    }

    protected void onRequestError(int requestCode) {

    }

    public boolean isHandled(String sessionId) {

        // Returns false by default; parseResponse ignores the result.
        return false;
    }

    protected void onRequestFinished(int requestCode) {

    }

}
