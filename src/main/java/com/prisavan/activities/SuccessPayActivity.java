/*
 * Shows the after-payment screen: it asks the server for teacher QR info and then shows either a
 * class-teacher WeChat QR code with a copy button or an official-account QR code with a follow
 * button. onCreate reads the extras, binds the views and sends request 2072. handleResponse parses
 * the reply into teacherQrcode and posts message 2072, and handleMessage then fills the views. The
 * continue button either returns result 40055 to the caller or opens the course tab, depending on
 * an intent flag. onResume may show a WeChat dialog chosen by the static
 * ChannelConfig.channelIndex, and resets that index to -1 once used.
 */
package com.prisavan.activities;

import dialog.CustomDialog;

import util.CollectionUtil;
import util.NetworkUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.ChannelConfig;
import com.prisavan.R;
import com.prisavan.bean.TeacherQrcode;
import com.prisavan.fragments.HomeFragment;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功页
 */
public class SuccessPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView enterCurriculumView;//跳转课程  按钮
    private TextView msgContentView;//公告栏 文本内容
    private TextView wxTipsView;//复制微信按钮上方  提示栏 文本内容
    private NetworkImageView wxImageView;//二维码图片
    private LinearLayout wxCopyLayout;//一键复制微信按钮
    private LinearLayout goFollowLayout;//点击关注跳转公众号
    /**
     * Defaults to false when the extra is absent, so the continue button opens the main screen's
     * course tab instead of finishing.
     */
    private boolean needSuccessReturn = false; //支付成功后是否直接返回上一页
    /**
     * Null until a 2072 reply with errcode 0 is parsed; showTeacherQrcode returns early while it
     * is empty or null.
     */
    private TeacherQrcode teacherQrcode;
    /**
     * Set only in the class-teacher branch of showTeacherQrcode; until then it stays null and is
     * passed as-is on a copy tap.
     */
    private String wxNumber;
    /**
     * Sent to the server as the "id" parameter of the teacher QR request.
     */
    private String memberSystemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_pay);

        // Extras must be read before the request, because requestTeacherQrcode sends
        // memberSystemId; views are bound before any reply can be shown.
        readIntentExtras();
        initViews();
        requestTeacherQrcode();
    }

    /**
     * 读取intentExtras
     */
    private void readIntentExtras() {
        needSuccessReturn = getIntent().getBooleanExtra("needSuccesssReturn", false);
        memberSystemId = getIntent().getStringExtra("memberSystemid");
    }

    private void initViews() {
        enterCurriculumView = findViewById(R.id.enter_curriculum);
        enterCurriculumView.setOnClickListener(this);

        msgContentView = findViewById(R.id.msg_content);
        wxTipsView = findViewById(R.id.wx_tips);
        goFollowLayout = findViewById(R.id.go_follow);
        goFollowLayout.setOnClickListener(this);
        wxCopyLayout = findViewById(R.id.wx_copy);
        wxCopyLayout.setOnClickListener(this);

        wxImageView = findViewById(R.id.wx_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_curriculum:
                finishOrGoHome(needSuccessReturn);
                break;
            case R.id.go_follow:
                HomeFragment.openWeChatApp(context);
                break;
            case R.id.wx_copy:
                // When offline, only a toast is shown and nothing is copied; the stored WeChat
                // number is kept for the next tap.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast(R.string.network_error);
                } else {
                    HeadmasterActivity.copyWeixinAndOpen(context,wxNumber);
                }
                break;
        }
    }

    private void showTeacherQrcode() {
        // When no teacher info was parsed, nothing is changed and the layout's initial content
        // stays on screen.
        if (CollectionUtil.isEmpty(teacherQrcode) || teacherQrcode == null) return;
        // Both flags must be the string "1"; for example isBuy "1" with isShowBanzhuren "0" falls
        // through to the official-account view below.
        if (teacherQrcode.getIsBuy().equals("1") && teacherQrcode.getIsShowBanzhuren().equals("1")) {
            msgContentView.setText(teacherQrcode.getBanzhurenLabelTitle());
            wxTipsView.setText(teacherQrcode.getBanzhurenQrcodeTitle());
            wxImageView.setImageUrl(teacherQrcode.getBanzhurenQrcodeUrl(), App.imageLoader);
            wxNumber = teacherQrcode.getBanzhurenwx();
            wxCopyLayout.setVisibility(View.VISIBLE);
            goFollowLayout.setVisibility(View.GONE);
            return;
        }
        //显示公众号二维码
        msgContentView.setText("关注公众号，课程答疑、主页\n动态一手掌握");
        wxTipsView.setText("亿题库公众号");
        wxImageView.setImageUrl(teacherQrcode.getGzhQrCode(), App.imageLoader);
        wxCopyLayout.setVisibility(View.GONE);
        goFollowLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 获取是否有老师 和老师的微信公众号等信息
     */
    public void requestTeacherQrcode() {
        Map<String, String> params = new HashMap<>();
        params.put("id", memberSystemId);
        // Session id and uid come from the stored account and identify the caller to the server.
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channel);
        // 2072 is the request code; handleResponse and handleMessage both match on it.
        request(App.baseUrl + "/fanli/getTeacherQrcode", params, 2072);
    }

    @Override
    protected void handleResponse(JSONObject response, int apiCode) {
        super.handleResponse(response, apiCode);
        if (apiCode == 2072) {
            try {
                // A nonzero errcode parses nothing and posts no message, so the screen keeps its
                // initial content.
                if (response.optInt("errcode") == 0) {
                    Gson gson = new Gson();
                    // A missing "teacherInfo" key throws JSONException, which is caught and
                    // printed, and nothing is shown.
                    teacherQrcode = gson.fromJson(response.getString("teacherInfo"), TeacherQrcode.class);
                    // Views are updated in handleMessage rather than in this callback.
                    handler.obtainMessage(2072).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 2072) {
            showTeacherQrcode();
        }
    }

    /**
     * 如果needReturn是true，则返回40055并关闭页面
     * 如果needReturn是false，则跳转到【课程tab】
     *
     * @param needSuccessReturn
     */
    private void finishOrGoHome(boolean needSuccessReturn) {
        if (needSuccessReturn) {
            // The caller receives result code 40055 as the sign that payment succeeded, and this
            // screen closes.
            setResult(40055);
            this.finish();
        } else {
            //跳转到我的【课程tab】
            goToMainTab(1);
        }
    }

    /**
     * 跳转到首页的tab
     *
     * @param pageNum
     */
    private void goToMainTab(int pageNum) {
        Intent intent = new Intent(SuccessPayActivity.this, MainActivity.class);
        // The "showtag" extra carries the tab index that MainActivity opens.
        intent.putExtra("showtag", pageNum);
        startActivity(intent);
    }

    /**
     * 展示dialog
     * @param isReceive 提示显示 查收消息 还是 确认授权
     */
    private void showWxDialog(boolean isReceive) {
        // The dialog is shown first and its texts are set afterwards; isReceive picks between the
        // "check message" and "authorize" wordings.
        CustomDialog customDialog = new CustomDialog(context,0,0, View.inflate(context, R.layout.dialog_wx_authorized_info, null),R.style.MyDialogStyle);
        customDialog.show();
        TextView titleText = customDialog.findViewById(R.id.id_title);
        TextView messageText = customDialog.findViewById(R.id.id_message);
        TextView btnText = customDialog.findViewById(R.id.btn_tv);
        if(isReceive){
            titleText.setText("查收消息");
            messageText.setText("你将收到一条微信服务消息\n请注意查收");
            btnText.setText("去微信查收");
        }else {
            titleText.setText("确认授权");
            messageText.setText("在微信消息授权，\n点击【确认授权】后才能收到消息");
            btnText.setText("去微信授权");
        }
        // The dialog is dismissed before WeChat is opened; the receive case opens WeChat's
        // launcher, and the authorize case goes to the official account.
        customDialog.findViewById(R.id.btn_go).setOnClickListener(view -> {
            customDialog.dismiss();
            if (isReceive){
                //查阅 打开微信
                Intent intent = new Intent("android.intent.action.MAIN");
                // Explicit launcher component inside the WeChat package, started as a new task
                // because it belongs to another app.
                ComponentName cn = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                startActivity(intent);
            }else{
                //授权 回到公众号
                HomeFragment.openWeChatApp(context);
            }
        });
        customDialog.findViewById(R.id.dialog_close).setOnClickListener(view -> customDialog.dismiss());

    }

    @Override
    public void onResume() {
        super.onResume();
        //根据标志 展示不同dialog
        if(ChannelConfig.channelIndex == 1)//查收消息
        {
            showWxDialog(true);
            // Reset to -1 so each flag shows its dialog only once; otherwise every resume would
            // show it again.
            ChannelConfig.channelIndex = -1;
        }
        else if(ChannelConfig.channelIndex == 0)//授权
        {
            showWxDialog(false);
            ChannelConfig.channelIndex = -1;
        }
        // The first-visit preference is cleared on the first resume; nothing else in this activity
        // reads it.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wx_dialog_firstIn",true)){//首次进入
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("wx_dialog_firstIn",false).apply();
        }
    }

    @Override
    public void performBack() {
        super.performBack();
    }
}
