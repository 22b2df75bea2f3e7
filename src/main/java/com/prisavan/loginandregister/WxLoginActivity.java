/*
 * Runs the login screen, which offers WeChat login, a link to SMS login and a trial login, and
 * every one of them is blocked until the user accepts the agreement dialog. A WeChat tap sends a
 * SendAuth request and sets the static pendingWxAuth flag. Whatever receives the WeChat reply must
 * store it in authResponse before onResume runs. onResume then turns the code into an access token
 * and then into user info, each on a background thread. The bind result either opens
 * BindingWxActivity or saves the account and starts post-login loading, and that loading ends in
 * handleMessage opening MainActivity.
 */
package com.prisavan.loginandregister;

import util.AppManager;
import util.AppStateUtil;
import util.ClickCallback;
import util.CommonParams;
import util.HttpClient;
import util.HttpUtils;
import util.LogUtil;
import util.NetworkUtils;

import settings.CourseSettings;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.view.ToastUtils;
import com.prisavan.view.DialogBuilder;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述: 微信登录界面,以及短信登录入口
 * </p>
 */
public class WxLoginActivity extends BaseActivity implements OnClickListener {

  /**
   * Filled only by the trial login; bindThirdAccount parses into its own local variable instead.
   */
  private Account account = new Account();
  private SharedPreferences prefs;
  /**
   * Copied from BaseActivity.wxApi on each WeChat tap, and later read by bindThirdAccount to
   * report the installed WeChat API level.
   */
  public static IWXAPI wxApi;
  /**
   * Reset to empty before each request and set from the reply in onResume; requestWxAccessToken
   * puts it in the token URL.
   */
  public static String authCode = "";
  /**
   * 1为微信登录
   */
  public static String loginSource;
  /**
   * Set just before sendReq and cleared on the next onResume, so only the first resume after a
   * request reads authResponse.
   */
  public static boolean pendingWxAuth;
  /**
   * Cleared before each request, so a reply left over from an earlier attempt is never treated as
   * the current one.
   */
  public static BaseResp authResponse;
  private TextView shortMessageLoginTv;
  private ImageView backImage;
  /**
   * 用户协议
   */
  private TextView userProtocolTv, wxLoginTv;
  /**
   * Read from the "isTryUser" extra and reset to false once the back arrow is set up;
   * onBackPressed reads the extra again rather than this field.
   */
  private boolean tryUser;
  /**
   * 业务参数
   */
  private String headImageUrl, nickname, openId, unionId;
  private int permissionRequestCode = 1001;
  /**
   * True when the intent carries "isOnline", which shows the signed-in-elsewhere dialog in
   * initViews.
   */
  private boolean online;
  private TextView tryTv;
  /**
   * App首次打开 需要协议弹框
   */
  private boolean firstOpen = true;
  /** 是否同意用户协议 */
  private boolean agreed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.com_wx_login_layout);
    online = getIntent().getBooleanExtra("isOnline", false);
    // prefs must be assigned before showAgreementDialog runs, because that method reads and writes
    // it at once.
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    requestPermissions();
    showAgreementDialog();
    initViews();
  }

  /**
   * <p>
   * 描述: 显示协议弹框
   * </p>
   */
  private void showAgreementDialog() {
    firstOpen = prefs.getBoolean("isFirstOpen", true);
    // Once the agreement was accepted on an earlier run, the dialog is skipped and the actions are
    // unlocked directly.
    if (!firstOpen) {
      agreed = true;
      return;
    }
    Dialog dialog = new Dialog(this);
    // Not cancelable, so the back key cannot close the dialog; only the refuse or accept buttons
    // can.
    dialog.setCancelable(false);
    View view = LayoutInflater.from(this).inflate(R.layout.act_agreement_dialog, null);
    // The no-title feature is requested here, before setContentView further down, because a dialog
    // window accepts feature requests only before content is added.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = dialog.getWindow();
    if (null != window) {
      window.setGravity(Gravity.CENTER);
      window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
      window.getDecorView().setPadding(0, 0, 0, 0);
      LayoutParams attributes = window.getAttributes();
      attributes.width = LayoutParams.MATCH_PARENT;
      attributes.height = LayoutParams.WRAP_CONTENT;
      window.setAttributes(attributes);
    }
    TextView contentTv = view.findViewById(R.id.content_tv);
    view.findViewById(R.id.notuse_tv).setOnClickListener(v -> {
      // Refusing saves nothing, so the dialog comes back on the next launch or the next gated tap.
      agreed = false;
      dialog.dismiss();
    });
    view.findViewById(R.id.okuse_tv).setOnClickListener(v -> {
      // Accepting stores isFirstOpen as false, so later launches set agreed without showing the
      // dialog.
      prefs.edit().putBoolean("isFirstOpen", false).apply();
      agreed = true;
      dialog.dismiss();
    });
    try {
      String content = "感谢您使用示例学堂APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4000000000电话与我们联系。";
      if ("1414".equals("1003")) {
        content =
            "感谢您使用二建示例学堂APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4000000000电话与我们联系。";
      }
      // Both spans cover six characters, the length of 《用户协议》 and of 《隐私政策》 with their brackets.
      // If a title is missing, indexOf returns -1 and setSpan throws. The catch then leaves the
      // text view with its layout text.
      int indexYh = content.indexOf("《用户协议》");
      int indexYs = content.indexOf("《隐私政策》");
      SpannableString spannableString = new SpannableString(content);
      spannableString.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          ShortMessageLoginActivity.openUserAgreement(context);
        }
      }, indexYh, indexYh + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          ShortMessageLoginActivity.openPrivacyPolicy(context);
        }
      }, indexYs, indexYs + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Added over the same range as the clickable span to recolor the link text and turn off its
      // underline.
      spannableString.setSpan(new UnderlineSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
          ds.setUnderlineText(false);
        }
      }, indexYh, indexYh + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new UnderlineSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
          ds.setUnderlineText(false);
        }
      }, indexYs, indexYs + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      contentTv.setText(spannableString);
      // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
      // the agreement links would not open.
      contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    } catch (Exception e) {
      e.printStackTrace();
    }
    dialog.setContentView(view);
    dialog.show();
  }

  /**
   * 授权
   */
  public void requestPermissions() {
    // All eleven checks must pass; if any one fails, the whole permission array below is requested
    // in a single call.
    boolean permissionsGranted =
        ContextCompat.checkSelfPermission(this, "android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.MODIFY_AUDIO_SETTINGS") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.CHANGE_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.KILL_BACKGROUND_PROCESSES") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.RECEIVE_BOOT_COMPLETED") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.MOUNT_UNMOUNT_FILESYSTEMS") == PackageManager.PERMISSION_GRANTED;
    if (!permissionsGranted) {
      ActivityCompat.requestPermissions(this,
          new String[] {Manifest.permission.WAKE_LOCK,
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.ACCESS_NETWORK_STATE,
              Manifest.permission.READ_PHONE_STATE,
              Manifest.permission.MODIFY_AUDIO_SETTINGS,
              Manifest.permission.CHANGE_NETWORK_STATE,
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.KILL_BACKGROUND_PROCESSES,
              Manifest.permission.RECEIVE_BOOT_COMPLETED,
              Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
          permissionRequestCode);
    }
  }

  @Override
  public void initStatusBar() {
    super.initStatusBar();
    // setStatusBarTextDark reports whether dark status-bar text could be applied; when it could
    // not, a fixed color is set instead.
    boolean open = AppStateUtil.setStatusBarTextDark(this, true);
    if (!open) {
      AppStateUtil.setStatusBarColor(this, 1426063360);
    }
  }

  /** 初始化控件 */
  private void initViews() {
    if (online) {
      // Its single button only calls dismissLoading; the user stays on this screen to log in
      // again.
      DialogBuilder.create(context).setContent("你的账号在别处登录了，要\n重新登录么？", "如非本人操作，请及时更改密码", Gravity.CENTER)
          .setButton("我知道了", (which, view) -> {
            dismissLoading();
          }).show();
    }
    shortMessageLoginTv = findViewById(R.id.short_message_login_tv);
    shortMessageLoginTv.setOnClickListener(this);
    tryTv = findViewById(R.id.try_tv);
    tryTv.setOnClickListener(this);
    backImage = findViewById(R.id.gobcak_iv);

    tryUser = getIntent().getBooleanExtra("isTryUser", false);
    // The back arrow only appears when the screen was opened for a trial user; tapping it just
    // finishes this activity.
    if (tryUser) {
      tryUser = false;
      backImage.setVisibility(View.VISIBLE);
      backImage.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }

    /**
     * 用户协议
     */
    userProtocolTv = findViewById(R.id.userpt_tv);
    /**
     * 微信登录
     */
    wxLoginTv = findViewById(R.id.wxlogin_tv);
    try {
      // Built the same way as the agreement dialog text: six-character clickable spans on the two
      // titles, recolored and without underline.
      String content = "登录代表同意示例学堂《用户协议》和《隐私政策》";
      if ("1414".equals("1003")) {
        content = "登录代表同意《用户协议》和《隐私政策》";
      }
      int indexYh = content.indexOf("《用户协议》");
      int indexYs = content.indexOf("《隐私政策》");
      SpannableString spannableString = new SpannableString(content);
      spannableString.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          ShortMessageLoginActivity.openUserAgreement(context);
        }
      }, indexYh, indexYh + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          ShortMessageLoginActivity.openPrivacyPolicy(context);
        }
      }, indexYs, indexYs + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new UnderlineSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
          ds.setUnderlineText(false);
        }
      }, indexYh, indexYh + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new UnderlineSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
          ds.setUnderlineText(false);
        }
      }, indexYs, indexYs + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      userProtocolTv.setText(spannableString);
      userProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    } catch (Exception e) {
      e.printStackTrace();
    }
    /**
     * 微信登录点击事件
     */
    wxLoginTv.setOnClickListener(new ClickCallback() {
      @Override
      public void onViewClick(View v) {
        // The agreement gate is checked at tap time, so accepting the dialog later unlocks the
        // button with no re-setup.
        if (agreed) {
          wxApi = BaseActivity.wxApi;
          if (wxApi.isWXAppInstalled()) {
            // Per the field's note, "1" marks WeChat login; bindThirdAccount sends it to the
            // server as "source".
            loginSource = "1";
            pendingWxAuth = true;
            // 清理缓存结果
            authResponse = null;
            authCode = "";
            final SendAuth.Req req = new SendAuth.Req();
            // The userinfo scope is needed for the later sns/userinfo call to return the nickname
            // and avatar. The state value comes back with the reply, but nothing here checks it.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxApi.sendReq(req);
          } else {
            ToastUtils.makeText(context, "您的设备未安装微信，\n建议安装微信后再操作", Toast.LENGTH_LONG).show();
          }
        } else {
          showAgreementDialog();
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // super finishes this activity first. Unless it was opened for a trial user, every tracked
    // activity is then closed and the app exits.
    boolean tryUse = getIntent().getBooleanExtra("isTryUser", false);
    if (!tryUse) {
      App.finishAll();
      AppManager.exit();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.short_message_login_tv:
        // SMS login and trial login use the same gate as WeChat: without agreement the tap only
        // reopens the dialog.
        if (agreed) {
          startActivity(new Intent(this, ShortMessageLoginActivity.class));
        } else {
          showAgreementDialog();
        }
        break;
      case R.id.try_tv:
        if (agreed) {
          loginByUuid();
        } else {
          showAgreementDialog();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (pendingWxAuth) {
      // The flag is cleared before the reply is examined, so resuming from any later screen does
      // not repeat the login.
      pendingWxAuth = false;
      if (authResponse != null) {
        // Only ERR_OK continues the login; cancel, denial and every other code end with a toast. A
        // null reply also gets the generic failure toast.
        switch (authResponse.errCode) {
          case BaseResp.ErrCode.ERR_OK:
            // 授权
            authCode = ((SendAuth.Resp) authResponse).code;
            // 调取access_token
            requestWxAccessToken();
            break;
          case BaseResp.ErrCode.ERR_USER_CANCEL:
            // 本次授权取消
            ToastUtils.makeText(context, "用户取消授权", Toast.LENGTH_SHORT).show();
            break;
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // 本次授权被拒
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
  }

  private void requestWxAccessToken() {
    // Runs on a new thread and returns to the main thread through handler.post. getString throws
    // if a key such as access_token or unionid is missing, as in an error reply. The catch then
    // only prints the trace, and the login stops with no message to the user.
    new Thread(() -> {
      String accessTokenUrl =
          "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wxAppId + "&secret="
              + wxAppSecret + "&code=" + authCode + "&grant_type=authorization_code";
      // 返回access_token
      String result = HttpUtils.get(accessTokenUrl);
      if (result != null) {
        try {
          JSONObject jsonObject = new JSONObject(result);
          String acToken = jsonObject.getString("access_token");
          openId = jsonObject.getString("openid");
          unionId = jsonObject.getString("unionid");
          // The unionid is saved under "WX_unionid" before the user-info step, so it is kept even
          // if that step fails.
          prefs.edit().putString("WX_unionid", unionId).apply();
          handler.post(() -> fetchWxUserInfo(acToken, openId));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        LogUtil.e("返回字符串为空", "https://api.weixin.qq.com/sns/oauth2/access_token");
      }
    }).start();
  }

  /**
   * The second WeChat call, again on its own thread. The avatar and nickname are saved through
   * CourseSettings before binding. bindThirdAccount is then posted to the main thread with the
   * loginSource and unionId fields set by the earlier steps.
   */
  private void fetchWxUserInfo(String accessToken, String uOpenId) {
    new Thread(() -> {
      String userInfoUrl =
          "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid="
              + uOpenId;
      // 返回用户基本信息
      String result = HttpUtils.get(userInfoUrl);
      if (result != null) {
        try {
          JSONObject jsonObject = new JSONObject(result);
          headImageUrl = jsonObject.getString("headimgurl");
          nickname = jsonObject.getString("nickname");
          // 记录登录微信的昵称，头像等信息
          CourseSettings.getInstance().saveWxInfo(this, uOpenId, nickname, headImageUrl);
          handler.post(
              () -> bindThirdAccount(loginSource, uOpenId, unionId, headImageUrl, nickname));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        LogUtil.e("返回字符串为空", "https://api.weixin.qq.com/sns/userinfo");
      }
    }).start();
  }

  /**
   *
   * <p>
   * 描述: 绑定第三方账号
   * </p>
   */

  private void bindThirdAccount(String source, String openId, String unionId, String headImage,
                                String nick) {
    // Sends the WeChat identity to the server, on top of the common parameters. The nickname is
    // Base64 with NO_WRAP over the bytes of the platform charset, which on Android is UTF-8, so
    // "ab" is sent as "YWI=".
    showLoading("页面加载中，请稍候..", true);
    HashMap<String, String> params = CommonParams.getCommonParams(this);
    params.put("market", App.channel);
    params.put("source", source);
    params.put("openid", openId);
    params.put("unionid", unionId);
    params.put("headimage", headImage);
    params.put("nickname", Base64.encodeToString(nick.getBytes(), Base64.NO_WRAP));
    params.put("from", "androidapp");
    params.put("ip", NetworkUtils.getIpAddress());
    params.put("weixin_version", String.valueOf(wxApi.getWXAppSupportAPI()));
    // Results are checked in order: errcode "-1" opens the binding screen; else errmsg "ok" saves
    // the login; else errcode 40002 shows the message. Any other reply only hides the loading
    // view.
    HttpClient.post(App.baseUrl + "/bindThird/thirdauth", params, response -> {
      dismissLoading();
      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(response);
        String errorMsg = jsonObject.optString("errmsg");
        String errorCode = jsonObject.optString("errcode");
        // errorcode为-1表示账号没绑定，需要跳到绑定账号页面
        if ("-1".equals(errorCode)) {
          // The binding screen gets the WeChat identity, so it can link it to an existing account;
          // it is started with request code 0.
          Intent intent = new Intent(context, BindingWxActivity.class);
          intent.putExtra("openid", openId);
          intent.putExtra("unionid", unionId);
          intent.putExtra("headimgurl", headImage);
          intent.putExtra("nick", nick);
          startActivityForResult(intent, 0);
        } else if ("ok".equals(errorMsg)) {
          // 保存账号信息
          Account account = new Gson().fromJson(jsonObject.toString(), Account.class);
          App.saveAccount(context, account);
          // These keys mark the app as logged in through WeChat and keep the session id and WeChat
          // identity for later launches.
          SharedPreferences.Editor edit = prefs.edit();
          edit.putBoolean("login_state", true);
          edit.putBoolean("weixinlogin", true);
          edit.putString("account_user", account.getUsername());
          edit.putString("source", source);
          edit.putString("openid", openId);
          edit.putString("unionid", unionId);
          edit.putBoolean("is_checked", true);
          edit.putString("sessionid", account.getSessionid());
          edit.apply();
          // 登录之后加载的数据
          ShortMessageLoginActivity.navigateAfterLogin(context, handler);
        } else if (jsonObject.optInt("errcode") == 40002) {
          ToastUtils.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }, error -> {
      // On a network failure the loading view is hidden and a generic network error is shown;
      // nothing is retried.
      dismissLoading();
      showToast(R.string.network_error);
    });
  }

  /**
   * 
   * <p>
   * 描述: 试用登录
   * </p>
   */
  private void loginByUuid() {
    // ip and market go in first and the common parameters are merged after them, so a common
    // parameter with the same key replaces them.
    HashMap<String, String> params = new HashMap<>(16);
    params.put("ip", NetworkUtils.getIpAddress());
    params.put("market", App.channel);
    params.putAll(CommonParams.getCommonParams(WxLoginActivity.this));
    HttpClient.post(App.baseUrl + "/userInfo/uuidlogin", params, response -> {
      dismissLoading();
      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(response);
        // Only errcode 0 counts as success. A reply with no errcode makes getInt throw, and the
        // catch only prints the trace.
        if (jsonObject.getInt("errcode") == 0) {
          // 转化成bean对象
          account = new Gson().fromJson(jsonObject.toString(), Account.class);
          // 试用模式修改
          App.debugMode = true;
          App.saveAccount(context, account);
          // 将该帐号记录在本地用于判断是否登录
          SharedPreferences.Editor edit = prefs.edit();
          edit.putBoolean("login_state", true);
          // The full reply JSON is stored as "app_account" next to the session id and uid taken
          // from it.
          edit.putString("app_account", jsonObject.toString());
          edit.putString("sessionid", account.getSessionid());
          edit.putString("uid", account.getUid());
          edit.putBoolean("isTryLogin", App.debugMode);
          edit.apply();
          // 登录之后加载的数据
          ShortMessageLoginActivity.navigateAfterLogin(context, handler);
        } else {
          // Any nonzero errcode shows the server's errmsg as a toast and leaves the user on this
          // screen.
          String errorMsg = jsonObject.optString("errmsg");
          ToastUtils.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }, error -> {
      dismissLoading();
      showToast(R.string.network_error);
    });
  }

  /**
   * 收到课程数据后跳转到主页
   */
  @Override
  protected void handleMessage(Message msg) {
    // A message of this kind with a null obj is ignored. Otherwise the course list and the arg1
    // unit flag are wrapped with category 1003. That is saved as JSON under "App_category" and
    // passed to MainActivity as "homeSelectCourse". Other message kinds go to the superclass.
    if (msg.what == 1824) {
      HomeSelectCourse subjectCategory = new HomeSelectCourse();
      if (msg.obj != null) {
        subjectCategory.setCategoryId(Integer.valueOf("1003"));
        subjectCategory.setCourseList((List) msg.obj);
        subjectCategory.setIsShowUnit(msg.arg1);
        prefs.edit().putString("App_category", new Gson().toJson(subjectCategory)).apply();
        startActivity(new Intent(WxLoginActivity.this, MainActivity.class).putExtra("homeSelectCourse", subjectCategory));
      }
    } else {
      super.handleMessage(msg);
    }
  }
}
