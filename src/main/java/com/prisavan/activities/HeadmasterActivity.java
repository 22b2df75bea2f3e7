/*
 * Shows the user's head teacher for a course, with photo, name, WeChat id and QR code, and lets
 * the user copy the id and open WeChat. onCreate binds the views and calls loadTeacher, which
 * posts the course id from the intent with request code 288. handleResponse stores the teacher
 * fields and posts message 288, on which handleMessage calls updateViews to fill the views. The
 * WeChat button reads weixinId, so it has an id to copy only after a successful load.
 */
package com.prisavan.activities;

import util.NetworkUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的班主任
 */
public class HeadmasterActivity extends BaseActivity implements View.OnClickListener {

    private CircleNetworkImage headImg;
    private NetworkImageView qrImg;
    private TextView wxTv, nameTv;
    private ImageView backIv;
    private Button wxButton;
    //请求数据
    private String headImgUrl, teacherName, weixinId, qrcodeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headmaster);
        initViews();
        loadTeacher();
    }

    private void initViews() {
        wxTv = (TextView) findViewById(R.id.tv_wx);
        backIv = (ImageView) findViewById(R.id.gobcak_iv);
        backIv.setOnClickListener(this);
        wxButton = (Button) findViewById(R.id.btn_gowx);
        wxButton.setOnClickListener(this);
        headImg = (CircleNetworkImage) findViewById(R.id.iv_headImg);
        qrImg = (NetworkImageView) findViewById(R.id.niv_Wx);
        nameTv = (TextView) findViewById(R.id.tv_nane);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gobcak_iv:
                finish();
                break;
            case R.id.btn_gowx:
                // Copy-and-open is tried only with a network connection; before the teacher loads,
                // weixinId is null and copyWeixinAndOpen reports an empty id.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    copyWeixinAndOpen(context, weixinId);
                } else {
                    // The loaded id is kept for the next tap.
                    showToast(R.string.network_error);
                }
                break;
        }
    }

    // 点击复制微信号，并打开微信
    public static void copyWeixinAndOpen(Context context, String wx) {
        // Works from any Context; a null or empty id only shows a toast and copies nothing.
        if (!TextUtils.isEmpty(wx)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("wx", wx);
            // The id is copied only when WeChat is installed and a clipboard service exists;
            // otherwise the user is asked to install WeChat.
            if (wxApi.isWXAppInstalled() && cm != null) {
                cm.setPrimaryClip(mClipData);
                ToastUtils.makeText(context, "微信号已复制~", Toast.LENGTH_SHORT).show();
                // Starts WeChat's launcher activity directly by component; FLAG_ACTIVITY_NEW_TASK
                // lets this start from a Context that is not an Activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                context.startActivity(intent);
            } else {
                ToastUtils.makeText(context, "请安装微信~", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(context, "微信号为空~", Toast.LENGTH_SHORT).show();
        }
    }

    //加载班主任信息
    public void loadTeacher() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());// Session标识
        params.put("uid", App.getAccount(context).getUid());
        // courseId comes from the coursid extra; 288 tags both this request and the handler
        // message that refreshes the views.
        params.put("courseId", getIntent().getStringExtra("coursid"));
        request(App.baseUrl + "/myStudyCenter/findMyTeacher", params, 288);
    }

    @Override
    protected void handleResponse(JSONObject json, int requestCode) {
        super.handleResponse(json, requestCode);
        handler.obtainMessage(288).sendToTarget();
        if (requestCode == 288) {
            // errcode is read as a string, so a numeric 0 in the JSON also matches "0".
            if ("0".equals(json.optString("errcode"))) {
                JSONObject jsonObject = json.optJSONObject("teacherInfo");
                headImgUrl = jsonObject.optString("headImg");
                teacherName = jsonObject.optString("name");
                weixinId = jsonObject.optString("weixinhao");
                qrcodeUrl = jsonObject.optString("qrcode");
                handler.obtainMessage(288).sendToTarget();
            } else {
                ToastUtils.makeText(getApplicationContext(), "数据加载失败~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 288:
                updateViews();
                break;
        }
    }

    private void updateViews() {
        // Images and text are applied together; when there is no WeChat id the prefixed label is
        // replaced with an empty string.
        headImg.setImageUrl(headImgUrl, App.imageLoader);
        qrImg.setImageUrl(qrcodeUrl, App.imageLoader);
        nameTv.setText(teacherName);
        wxTv.setText("微信号：" + weixinId);
        if (TextUtils.isEmpty(weixinId)) {
            wxTv.setText("");
        }
    }

    @Override
    public void onDestroyAction() {
        super.onDestroyAction();
    }
}
