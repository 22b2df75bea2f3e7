/*
 * Collects feedback text and posts it with the user's uid and sessionid; after a successful reply
 * it thanks the user and closes.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.prisavan.App;
import com.prisavan.R;

import org.json.JSONObject;

import java.util.HashMap;

/** 意见反馈: a text field sent to the backend. */
public class FeedbackActivity extends BaseActivity {

    private EditText contentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEt = findViewById(R.id.feedback_et);
        findViewById(R.id.feedback_ok_tv).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = contentEt.getText().toString().trim();
        // The text is trimmed first, so whitespace alone counts as empty and nothing is sent.
        if (content.isEmpty()) {
            showToast("请输入反馈内容");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("content", content);
        request(App.baseUrl + "/setting/feedback", params, 1);
    }

    @Override
    protected void handleResponse(JSONObject json, int code) {
        // Runs only for errcode 0; failures keep the screen open with the entered text.
        showToast("感谢您的反馈");
        finish();
    }
}
