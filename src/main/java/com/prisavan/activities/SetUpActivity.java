/*
 * Settings screen logic. onResume rebuilds the views on every run, wires their click handlers and
 * asks the server for the account's settings. The phone number, WeChat bound flag and nickname
 * from that reply are kept in fields, and they drive both the screen and later clicks. Binding
 * WeChat is a round trip: a click sends an auth request through the WeChat SDK and sets static
 * flags. When the activity resumes, onResume reads the static response, exchanges its code for an
 * access token and then the user info on background threads, and posts back to register the
 * binding with the server. Unbinding, logout and the settings load are single POSTs whose
 * callbacks update the screen, while cache clearing and the download definition choice are handled
 * locally.
 */
package com.prisavan.activities;

import util.CacheUtils;
import util.CommonParams;
import util.FormatUtils;
import util.HttpClient;
import util.HttpUtils;
import util.LogUtil;
import util.NetworkUtils;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SetUpInfo;
import com.prisavan.loginandregister.ShortMessageLoginActivity;
import com.prisavan.loginandregister.WxLoginActivity;
import com.prisavan.view.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SetUpActivity extends BaseActivity implements OnClickListener {


    private RelativeLayout modifyPwdRl, modifyTelNumRl, feedbackRl, clearCacheRl, destroyAccountRl, definitionRl;
    private TextView loginOutTv, cacheSizeTv, telphoneNumTv, userPtTv, versionTv, wxBindNicknameTv, definitionTv;
    private ImageView wxBindIv;
    private SharedPreferences prefs;
    /**
     * Filled from the WeChat token and user-info replies, and nickName also from the settings
     * load; bindWechat receives them once both background requests have succeeded.
     */
    private String unionId, openId, headImgUrl, nickName;
    /**
     * Phone number from the last successful settings load; it is passed on to the phone and
     * password screens, so it is null until that load returns.
     */
    private String telNum;

    /**
     * 微信授权方式
     */
    public static String wxAuthType;
    /**
     * 是否正在进行微信授权
     */
    public static boolean wxAuthPending;
    /**
     * 微信API
     */
    public static IWXAPI wxApi;
    /**
     * 微信返回结果
     */
    public static BaseResp wxResp;

    /**
     * Set when onResume accepts an ERR_OK response and reset to false before each new auth request
     * is sent.
     */
    public boolean wxAuthDone = false;
    /**
     * Mirrors the server's bind flag; it decides whether tapping the WeChat icon opens the unbind
     * dialog or starts a new authorization.
     */
    private boolean wxBound = false;
    /**
     * Authorization code from the SDK response; fetchWxAccessToken reads it on its worker thread,
     * so it has to be set before that method is called, as onResume does.
     */
    public String wxCode = "";
    /**
     * Shared by the click and logout handlers; each branch assigns it just before startActivity.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views are bound in initViews from onResume, which runs
        // after onCreate and again every time this screen comes back.
        setContentView(R.layout.set_up_activity_layout);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Because initViews runs on every onResume, listeners are set again and the settings
        // request below is sent each time the screen is shown.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        loginOutTv = (TextView) findViewById(R.id.loginout_rl);
        loginOutTv.setOnClickListener(this);
        definitionRl = findViewById(R.id.definition_rl);
        definitionRl.setOnClickListener(this);
        // With the literals as written, "1003" contains neither "1218" nor "1189", so neither
        // check hides the definition row.
        if ("1003".contains("1218")) {
            definitionRl.setVisibility(View.GONE);
        }
        if ("1003".contains("1189")) {
            definitionRl.setVisibility(View.GONE);
        }
        definitionTv = findViewById(R.id.definition_tv);

        modifyTelNumRl = (RelativeLayout) findViewById(R.id.modify_telnum_rl);
        telphoneNumTv = (TextView) findViewById(R.id.telphone_num_tv);
        clearCacheRl = (RelativeLayout) findViewById(R.id.rl_clearcache);
        clearCacheRl.setOnClickListener(this);
        feedbackRl = (RelativeLayout) findViewById(R.id.feedbook_rl);
        destroyAccountRl = findViewById(R.id.destroyAccount_rl);
        modifyPwdRl = (RelativeLayout) findViewById(R.id.modify_pwd_rl);
        wxBindNicknameTv = findViewById(R.id.wx_bind_nickname_tv);
        wxBindIv = findViewById(R.id.wx_bind_iv);
        versionTv = findViewById(R.id.version_tv);
        String versionName = getVersionName();
        versionTv.setText(versionName);
        cacheSizeTv = findViewById(R.id.text_cache_size);

        wxBindIv.setOnClickListener(this);
        feedbackRl.setOnClickListener(this);
        telphoneNumTv.setOnClickListener(this);
        destroyAccountRl.setOnClickListener(this);
        modifyPwdRl.setOnClickListener(this);
        modifyTelNumRl.setOnClickListener(this);

        // Switching on the fixed string "1003" always takes the default branch, so the WeChat bind
        // row and its divider are hidden; only the listed cases would keep them.
        switch ("1003") {
            case "10":
            case "1218":
            case "1183":
                break;
            default:
                findViewById(R.id.wx_bind_rl).setVisibility(View.GONE);
                findViewById(R.id.wx_bind_line_view).setVisibility(View.GONE);
                break;
        }
        // The request is only sent here; its response arrives later on the callback and fills the
        // phone, WeChat and cache rows through updateWxBindUi.
        loadSettingInfo();

        userPtTv = (TextView) findViewById(R.id.userpt_tv);
        //设置文本的一部分字体颜色
        try {
            String agreementText = "服务协议 | 隐私政策";
            // Each label is four characters, which is why the spans below end at index + 4; for
            // this text the service span covers 0 to 4 and the privacy span 7 to 11.
            int indexService = agreementText.indexOf("服务协议");
            int indexPrivacy = agreementText.indexOf("隐私政策");
            SpannableString spanStr = new SpannableString(agreementText);
            ClickableSpan service = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    ShortMessageLoginActivity.openUserAgreement(context);
                }
            };
            spanStr.setSpan(service, indexService, indexService + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan privacy = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    ShortMessageLoginActivity.openPrivacyPolicy(context);
                }
            };
            spanStr.setSpan(privacy, indexPrivacy, indexPrivacy + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Set over the same range as the clickable span, it paints the words in the theme
            // color and turns underlining off.
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context,R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            };
            spanStr.setSpan(underlineSpan, indexService, indexService + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan2 = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context,R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            };
            spanStr.setSpan(underlineSpan2, indexPrivacy, indexPrivacy + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            userPtTv.setText(spanStr);
            // LinkMovementMethod routes taps to the ClickableSpans; without it the text is drawn
            // but the spans never receive onClick.
            userPtTv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新绑定微信信息
     */
    private void updateWxBindUi(String telNum, boolean isWxBind) {
        // In debug mode the whole refresh is skipped, leaving every row as the layout or an
        // earlier call left it.
        if (!App.debugMode) {
            telphoneNumTv.setText(FormatUtils.formatPhone(telNum, 4));
            if (isWxBind) {
                wxBindNicknameTv.setText("微信号(" + nickName + ")");
                wxBindIv.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.wx_open));
            } else {
                wxBindNicknameTv.setText("微信号");
                wxBindIv.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.wx_close));
            }
            try {
                String totalCacheSize = CacheUtils.getTotalCacheSize(context);
                cacheSizeTv.setText(totalCacheSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Defaults to ld when nothing is stored; an unrecognised stored value falls through
            // the switch and leaves the label unchanged.
            String definition = prefs.getString("downloadDefinition", "ld");
            switch (definition) {
                case "ld":
                    definitionTv.setText("普清");
                    break;
                case "sd":
                    definitionTv.setText("标清");
                    break;
                case "hd":
                    definitionTv.setText("高清");
                    break;
            }
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Cache clearing is local and skips the network check; every other row needs a connection,
        // otherwise only the network error toast is shown.
        if (v.getId() == R.id.rl_clearcache) {
            showClearCacheDialog();
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                switch (v.getId()) {
                    //修改手机号
                    case R.id.modify_telnum_rl:
                    case R.id.telphone_num_tv:
                        intent = new Intent(SetUpActivity.this, ModifyTelPhoneNumActivity.class);
                        intent.putExtra("telphone", telNum);
                        startActivity(intent);
                        break;
                    //修改密码
                    case R.id.modify_pwd_rl:
                        intent = new Intent(SetUpActivity.this, ModifyPassWordActivity.class);
                        intent.putExtra("phoneNumber", telNum);
                        startActivity(intent);
                        break;
                    //反馈意见
                    case R.id.feedbook_rl:
                        intent = new Intent(SetUpActivity.this, FeedbackActivity.class);
                        startActivity(intent);
                        break;
                    //退出登录
                    case R.id.loginout_rl:
                        showLogoutDialog();
                        break;
                    //注销账号
                    case R.id.destroyAccount_rl:
                        intent = new Intent(SetUpActivity.this, DestroyAccountActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.wx_bind_iv:
                        // When the settings load has reported a binding, the tap offers unbinding
                        // instead of starting authorization.
                        if (wxBound) {
                            showUnbindWechatDialog();
                            return;
                        }
                        // A fresh API object is created and registered on each tap and kept in the
                        // static field, since bindWechat later reads its supported API level from
                        // it.
                        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
                        wxResp = null;
                        wxApi.registerApp(wxAppId);
                        if (wxApi.isWXAppInstalled()) {
                            // These static flags tell onResume that an answer is expected; wxResp
                            // is cleared so that only a response stored after this request is
                            // read.
                            wxAuthType = "1";
                            wxAuthPending = true;
                            wxAuthDone = false;
                            wxResp = null;
                            wxCode = "";
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo";
                            wxApi.sendReq(req);
                        } else {
                            ToastUtils.makeText(context, "您的设备未安装微信，\n建议安装微信后再操作", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.definition_rl:
                        showDefinitionDialog();
                        break;
                }
            } else {
                showToast(R.string.network_error);
            }
        }
    }

    private void unbindWechat() {
        HashMap<String, String> maps = new HashMap<String, String>();
        // Sessionid and uid are read from the current account on each call; source is "1", the
        // same value wxAuthType carries when binding.
        maps.put("sessionid", App.getAccount(context).getSessionid());
        maps.put("uid", App.getAccount(context).getUid());
        maps.put("source", "1");
        HttpClient.post(App.baseUrl + "/setting/unBinding", maps, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    // On success the local flag is cleared at once and the settings are reloaded,
                    // so the nickname text and icon follow the server's state. A non-zero errcode
                    // only shows a toast, and a malformed body is only logged.
                    if (errcode == 0) {
                        ToastUtils.makeText(context, "微信绑定解除成功", Toast.LENGTH_LONG).show();
                        wxBindIv.setImageDrawable(getResources().getDrawable(R.mipmap.wx_close));
                        wxBound = false;
                        loadSettingInfo();
                    } else {
                        ToastUtils.makeText(context, "微信绑定解除失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so that a later resume, after any other screen, does not
        // handle the same response again.
        if (wxAuthPending) {
            wxAuthPending = false;

            // wxResp is public static and this class only ever clears it, so a null here means no
            // response was stored before this resume; that case is reported as a failure.
            if (wxResp != null) {
                switch (wxResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ToastUtils.makeText(context, "页面刷新中，请稍候..", Toast.LENGTH_SHORT).show();
                        wxAuthDone = true;
                        // Only an ERR_OK response is cast to SendAuth.Resp to take its code; the
                        // token exchange then runs asynchronously while initViews below carries
                        // on.
                        wxCode = ((SendAuth.Resp) wxResp).code;
                        fetchWxAccessToken();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtils.makeText(context, "用户取消授权", Toast.LENGTH_SHORT).show();
                        break;

                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ToastUtils.makeText(context, "用户授权被拒", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        ToastUtils.makeText(context, "用户授权失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                ToastUtils.makeText(context, "用户授权失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every resume whatever the auth outcome, binding views again and reloading
        // settings.
        initViews();
    }

    private void fetchWxAccessToken() {
        // The request runs on a plain thread, and each result is handed back through handler
        // before the next step starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";

                // The app secret and one-time code travel in the query string, which is why only
                // the part before '?' is logged.
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wxAppId + "&secret=" + wxAppSecret + "&code=" + wxCode + "&grant_type=authorization_code";
                result = HttpUtils.get(url);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws if access_token, openid or unionid is absent, as in an
                        // error reply, so the chain stops in the catch and no binding is
                        // attempted.
                        final String accessToken = json.getString("access_token");
                        // Both go into fields because the later bindWechat call takes unionId from
                        // the field, not from a parameter.
                        openId = json.getString("openid");
                        unionId = json.getString("unionid");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fetchWxUserInfo(accessToken, openId);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 不记录查询参数中的密钥
                    LogUtil.d("返回字符串为空", url.substring(0, url.indexOf('?')));
                }
            }
        }).start();
    }

    private void fetchWxUserInfo(String accessToken, String openId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                // openId here is the parameter, which carries the value fetchWxAccessToken stored
                // in the field.
                String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;

                result = HttpUtils.get(url);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        headImgUrl = json.getString("headimgurl");
                        nickName = json.getString("nickname");
                        // headImgUrl and nickName are written to fields before the post, and the
                        // posted lambda reads those fields when it runs, so bindWechat gets the
                        // values parsed here.
                        handler.post(() -> bindWechat(wxAuthType, openId, unionId, headImgUrl, nickName));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 不记录查询参数中的令牌
                    LogUtil.d("返回字符串为空", url.substring(0, url.indexOf('?')));
                }
            }
        }).start();
        // Runs right after the thread is started, not after it finishes; onResume has already set
        // the flag to false, so this repeats that state.
        wxAuthPending = false;
    }

    /**
     * 绑定微信
     *
     * @param source        授权方式
     * @param openid        微信Open_id
     * @param unionid       微信union_id
     * @param headImgUrl    微信头像
     * @param wxNickname    微信昵称
     */
    private void bindWechat(String source, String openid, String unionid, String headImgUrl, String wxNickname) {
        // The common parameters are extended with the WeChat identity plus the account's uid and
        // sessionid.
        HashMap<String, String> map = CommonParams.getCommonParams(SetUpActivity.this);
        map.put("source", source);
        map.put("openid", openid);
        map.put("unionid", unionid);
        map.put("headimage", headImgUrl);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("appid", SetUpActivity.wxAppId);
        // The nickname is Base64-encoded without line breaks from its bytes in the platform
        // default charset; for example "ab" is sent as "YWI=".
        map.put("wx_nickname", Base64.encodeToString(wxNickname.getBytes(), Base64.NO_WRAP));
        map.put("from", "androidapp");
        String ip = NetworkUtils.getIpAddress();
        map.put("ip", ip);
        // wxApi is the static instance created by the bind click in onClick, so that click has to
        // come before this call.
        map.put("weixin_version", String.valueOf(SetUpActivity.wxApi.getWXAppSupportAPI()));

        // The loading indicator is dismissed in both the response and the error callback.
        showLoading(false);
        HttpClient.post(App.baseUrl + "/bindThird/bindingWXnuser", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    if (errcode == 0) {
                        wxBindIv.setImageDrawable(getResources().getDrawable(R.mipmap.wx_open));
                        ToastUtils.makeText(context, "绑定微信成功", Toast.LENGTH_LONG).show();
                        wxBound = true;
                        loadSettingInfo();
                    } else if (40003 == errcode) {
                        ToastUtils.makeText(context, json.optString("errmsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(context, "绑定微信失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {

        final Dialog dialog = new Dialog(context);

        // Tapping outside or pressing back closes the dialog without logging out.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(
                R.layout.act_logout_dialog, null);
        // 底部升起弹窗布局设置开始-----------
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // requestWindowFeature has to come before setContentView, which is called at the end of
        // this method; Android rejects it once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置window背景
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // 设置距离四周的边距为0
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();// 获取属性
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Width and height are taken from the display in pixels, so this window covers the screen;
        // the other dialogs use MATCH_PARENT width and WRAP_CONTENT height instead.
        p.height = d.getHeight();   //高度设置为屏幕
        p.width = d.getWidth();    //宽度设置为屏幕
        window.setAttributes(p);
        // ----------底部升起弹窗布局设置结束

        // 退出
        TextView confirmDialog = (TextView) view.findViewById(R.id.dial_phone_tv);
        confirmDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // logout only sends the request; the dialog closes right away and the result
                // arrives later in logout's callbacks.
                logout();
                // 取消弹窗
                dialog.dismiss();
            }
        });
        // 取消
        TextView cancelDialog = (TextView) view.findViewById(R.id.cancel_tv);
        cancelDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消弹窗
                dialog.dismiss();
            }
        });
        // 将布局设置给Dialog
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 解绑微信
     */
    private void showUnbindWechatDialog() {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.act_unbind_wechat_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, kept at the bottom by the gravity set above.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView confirmDialog = view.findViewById(R.id.dial_phone_tv);
        TextView cancelDialog = view.findViewById(R.id.cancel_tv);

        confirmDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding shows no confirmation beyond this dialog; the result arrives as a
                // toast from unbindWechat's callback.
                unbindWechat();
                // 取消弹窗
                dialog.dismiss();
            }
        });
        cancelDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消弹窗
                dialog.dismiss();
            }
        });
        // 将布局设置给Dialog
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 退出登录接口
     */
    private void logout() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());

        // The device id is sent as uuid together with the session fields.
        String phSerialNumber = App.getDeviceId(context);
        map.put("uuid", phSerialNumber);

        showLoading(false);
        HttpClient.post(App.baseUrl + "/setting/logout", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    if (errcode == 0) {
                        // Each flag is written with commit, which writes synchronously, so all
                        // three are stored before the next screen starts.
                        prefs.edit().putBoolean("login_state", false).commit();
                        prefs.edit().putBoolean("weixinlogin", false).commit();
                        App.debugMode = false;
                        prefs.edit().putBoolean("isTryLogin", false).commit();
                        ToastUtils.makeText(context, "退出成功", Toast.LENGTH_LONG).show();
                        // With the fixed string "1003" the default branch is taken, so
                        // ShortMessageLoginActivity is opened; only the listed cases would open
                        // WxLoginActivity.
                        switch ("1003") {
                            case "10":
                            case "1218":
                            case "1183":
                                intent = new Intent(SetUpActivity.this, WxLoginActivity.class);
                                break;
                            default:
                                intent = new Intent(SetUpActivity.this, ShortMessageLoginActivity.class);
                                break;
                        }
                        // The login screen is started before App.finishAll is called.
                        startActivity(intent);
                        App.finishAll();
                    } else {
                        ToastUtils.makeText(context, "退出失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * 加载设置基本信息
     */
    public void loadSettingInfo() {
        // Called from initViews and after a successful bind or unbind; each call shows the loading
        // indicator.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());

        showLoading(false);
        HttpClient.post(App.baseUrl + "/setting/getSettingInfo", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    // Only errcode 0 updates anything; other codes leave the fields and the screen
                    // as they were, without a message.
                    if (errcode == 0) {
                        JSONObject infoObj = json.optJSONObject("info");
                        SetUpInfo info = new Gson().fromJson(infoObj.toString(), SetUpInfo.class);
                        telNum = info.getTelNum();
                        // These fields feed later clicks: telNum goes to the phone and password
                        // screens, and wxBound chooses between binding and unbinding.
                        wxBound = info.isIsBind();
                        nickName = info.getNickName();
                        updateWxBindUi(telNum, wxBound);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * 清晰度选择弹窗
     */
    private void showDefinitionDialog() {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.com_definition_popw_layout, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView puqing, biaoqing, gaoqing;
        puqing = view.findViewById(R.id.puqing_tv);
        biaoqing = view.findViewById(R.id.biaoqing_tv);
        gaoqing = view.findViewById(R.id.gaoqing_tv);
        puqing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 普清
                definitionTv.setText("普清");
                // apply writes asynchronously, so the label is set directly; updateWxBindUi reads
                // the stored value again on the next settings load.
                prefs.edit().putString("downloadDefinition", "ld").apply();
                dialog.dismiss();
            }
        });
        biaoqing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标清
                definitionTv.setText("标清");
                prefs.edit().putString("downloadDefinition", "sd").apply();
                dialog.dismiss();
            }
        });
        gaoqing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 高清
                definitionTv.setText("高清");
                prefs.edit().putString("downloadDefinition", "hd").apply();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消弹窗
                dialog.dismiss();
            }
        });
        // All three options are reset to the normal color, then the one matching the current label
        // is highlighted; any other label text highlights the first option.
        puqing.setTextColor(getResources().getColor(R.color.g222222));
        biaoqing.setTextColor(getResources().getColor(R.color.g222222));
        gaoqing.setTextColor(getResources().getColor(R.color.g222222));
        switch (definitionTv.getText().toString()) {
            case "普清":
                puqing.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
            case "标清":
                biaoqing.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
            case "高清":
                gaoqing.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
            default:
                puqing.setTextColor(getResources().getColor(R.color.theme_bar_title));
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 显示清除缓存的dialog
     */
    private void showClearCacheDialog() {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_app, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        view.findViewById(R.id.clean_app_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.clean_app_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The size is read again after clearing, so the row shows whatever remains;
                    // any exception is only logged and the dialog still closes.
                    CacheUtils.clearAllCache(context);
                    String totalCacheSize = CacheUtils.getTotalCacheSize(context);
                    cacheSizeTv.setText(totalCacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        // 获取当前应用的包信息
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned text is the package's versionName with a "V " prefix, so a versionName X is
        // shown as "V X".
        String version = packInfo.versionName;
        return "V " + version;
    }

    @Override
    public void refreshPage() {
        // Only calls the inherited refreshPage; nothing here reloads the settings.
        super.refreshPage();
    }
}
