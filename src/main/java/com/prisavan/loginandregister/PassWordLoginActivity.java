/*
 * Runs the password login screen and three other ways in: one-tap trial login, WeChat
 * authorization, and automatic re-login from saved credentials. Typing is tracked by two
 * TextWatchers that copy input into the username and password fields and toggle the clear icons
 * and login button. Each login posts to the backend through HttpClient, saves session data into
 * the default SharedPreferences, and hands off to ShortMessageLoginActivity.navigateAfterLogin.
 * The WeChat path is a chain: the click sets static flags, onResume reads the SDK response, two
 * background threads exchange the code for a token and then for the profile, and bindThirdParty
 * finishes on the main thread.
 */
package com.prisavan.loginandregister;

import util.AppStateUtil;
import util.CollectionUtil;
import util.CommonParams;
import util.EncryptUtil;
import util.HttpClient;
import util.HttpUtils;
import util.KeyboardUtil;
import util.LogUtil;
import util.NetworkUtils;

import settings.CourseSettings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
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
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录界面
 */

public class PassWordLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Views are looked up once in initViews; every later method assumes they are non-null.
	 */
	private TextView  tryView, forgetPwdView,
			userAgreementView,loginMessageView;
	private ImageView clearUsernameView, clearPwdView, showPwdView, closePwdView,wxLoginView,backView;
	private TextView loginNoBtn, loginOkBtn;
	/**
	 * Replaced by the parsed server response on password or trial login, then enriched by
	 * fetchUserInfo before it is saved.
	 */
	private Account account = new Account();
	private EditText usernameEdit;
	private EditText passwordEdit;
	/**
	 * Phone numbers passed in by the launching Intent; initViews uses them to prefill the username
	 * box.
	 */
	private String telephone, shortMsgTel;

	private SharedPreferences mSharedPreferences;
	/**
	 * Mirrors of the two EditTexts, kept current by the watchers; null until the user types or a
	 * prefill fires a watcher.
	 */
	private String username, password;
	/**
	 * Static so the click handler, onResume and bindThirdParty share one SDK instance; it is
	 * assigned from BaseActivity.wxApi only on the WeChat button click.
	 */
	public static IWXAPI wxApi;
	public static String wxAuthCode="";
	public static BaseResp wxResp;
	/**
	 * Set just before the auth request is sent and cleared on the next onResume, so a response is
	 * handled at most once per request.
	 */
	public static boolean mIsWXAuth;
	private String openId,unionId,headImageUrl,nickname;
	/**
	 * Login source sent to bindThirdParty; the WeChat click sets it to "1".
	 */
	public static String source;

	/**
	 * Created on the main thread without an explicit Looper, so messages posted from background
	 * threads run here on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// What 0 triggers the saved-credential login.
				autoLogin();
				break;
			case 2:
				// What 2 relaunches this screen fresh and finishes the current instance; autoLogin
				// sends it after starting a login.
				startActivity(new Intent(context, PassWordLoginActivity.class));
				finish();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	/**
	 * Keeps the clear icon in step with the username text and refreshes the login button after
	 * each edit.
	 */
	TextWatcher usernameWatcher = new TextWatcher() {

		private CharSequence lastText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Saved so afterTextChanged, which always runs after onTextChanged, can check the new
			// length without reading the view again.
			this.lastText = s;
			if (s == null || s.length() == 0){
				clearUsernameView.setVisibility(View.GONE);
				return;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only shows the icon; hiding on empty text is already done in onTextChanged.
			if (lastText.length() > 0) {
				clearUsernameView.setVisibility(View.VISIBLE);
			}
			username = usernameEdit.getText().toString();
			updateLoginButton();
		}
	};

	/**
	 * Same job for the password box, except visibility is decided entirely in onTextChanged.
	 */
	TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				clearPwdView.setVisibility(View.VISIBLE);
			} else {
				clearPwdView.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			password = passwordEdit.getText().toString();
			updateLoginButton();
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_password_login_layout);
		// 存储登陆状态
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Intent intent = getIntent();
		// The extra key is spelled "telphone"; callers must use exactly that spelling.
		telephone = intent.getStringExtra("telphone");
		shortMsgTel = intent.getStringExtra("ShortMsgTel");
		initViews();
	}

	@Override
	public void requestPermissions() {
		super.requestPermissions();
		// Asks for permissions with request code 10111 only when the check fails;
		// onRequestPermissionsResult matches on that code.
		if (!AppStateUtil.checkPermissions(this, true)){
			AppStateUtil.requestPermissions(this, 10111);
		}
	}

	private void initViews() {
		wxLoginView = (ImageView) findViewById(R.id.wxlogin_iv);
		backView=(ImageView)findViewById(R.id.gobcak_iv);
		// 仅部分版本显示微信登录
		switch ("1003"){
			case "1183":
			case "1218":
			case "10":
				break;
			default:
				wxLoginView.setVisibility(View.GONE);
				break;
		}
		backView.setImageResource(R.mipmap.toback_black);
		forgetPwdView = (TextView) findViewById(R.id.forgetpwd_tv);
		loginMessageView=(TextView) findViewById(R.id.loginmessage_tv);;
		clearPwdView = (ImageView) findViewById(R.id.clearpwd_iv);
		clearUsernameView = (ImageView) findViewById(R.id.clearusername_iv);
		usernameEdit = (EditText) findViewById(R.id.enterusername_et);
		passwordEdit = (EditText) findViewById(R.id.enterpwd_et);
		showPwdView = (ImageView) findViewById(R.id.showpwd_iv);
		closePwdView = (ImageView) findViewById(R.id.closepwd_iv);
		loginNoBtn = (TextView) findViewById(R.id.loginno_btn);
		loginOkBtn = (TextView) findViewById(R.id.loginok_btn);
		tryView = (TextView) findViewById(R.id.try_tv);
		// These two literals never match, so the trial button stays visible.
		if ("1210".equals("1003")){
			tryView.setVisibility(View.GONE);
		}
		tryView.setOnClickListener(this);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		wxLoginView.setOnClickListener(this);
		showPwdView.setOnClickListener(this);
		closePwdView.setOnClickListener(this);
		clearUsernameView.setOnClickListener(this);
		loginOkBtn.setOnClickListener(this);
		clearPwdView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);

		findViewById(R.id.passwordlogin_tv)
				.setOnClickListener(this);//登录方式切换
		usernameEdit.addTextChangedListener(usernameWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);

		userAgreementView = ((TextView) findViewById(R.id.userpt_tv));

		try {
			// Spans are placed by searching for the bracketed titles. Each title is six characters
			// long, which gives the fixed +6 span length.
			String content="登录代表同意星辰学堂《用户协议》和《隐私政策》";
			if("1414".equals("1003")) {
				content = "登录代表同意《用户协议》和《隐私政策》";
			}
			int userIndex = content.indexOf("《用户协议》");
			int privacyIndex = content.indexOf("《隐私政策》");
			SpannableString spannableString = new SpannableString(content);

			ClickableSpan clickableUserAgreement = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					ShortMessageLoginActivity.openUserAgreement(context);
				}
			};
			// If a title is missing, indexOf returns -1 and setSpan throws. The catch below then
			// leaves the label without links.
			spannableString.setSpan(clickableUserAgreement, userIndex, userIndex + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ClickableSpan clickablePrivacyPolicy = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					ShortMessageLoginActivity.openPrivacyPolicy(context);
				}
			};
			spannableString.setSpan(clickablePrivacyPolicy, privacyIndex, privacyIndex + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// A span that only draws: it colors the link and turns off the underline the
			// ClickableSpan would otherwise draw.
			UnderlineSpan userSpan = new UnderlineSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(ContextCompat.getColor(context,R.color.theme_home_bar_text));
					//设置再点击后没有下划线。
					ds.setUnderlineText(false);

				}
			};
			spannableString.setSpan(userSpan, userIndex, userIndex + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			UnderlineSpan privacySpan= new UnderlineSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.theme_home_bar_text));
					//设置再点击后没有下划线。
					ds.setUnderlineText(false);

				}
			};
			spannableString.setSpan(privacySpan, privacyIndex, privacyIndex + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			userAgreementView.setText(spannableString);
			// Without LinkMovementMethod, taps on the ClickableSpans would not reach their
			// onClick.
			userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取之前输入的用户名
		String tempUsername = mSharedPreferences.getString("account_user", "");
		// A telephone extra wins over the saved username. Only a 13-character value with
		// separators at index 3 and 8 is used: for example "123 4567 8901" becomes "12345678901",
		// and its length of 11 passes the check.
		if (!TextUtils.isEmpty(telephone)) {
            String digits="";
            if(telephone.length()>=13) {
                 digits = telephone.substring(0, 3) + telephone.substring(4, 8) + telephone.substring(9, 13);
            }
			if (digits.length()==11){
				usernameEdit.setText(digits);
			}
		} else {
			usernameEdit.setText(tempUsername);
		}
		// Set last, so a non-empty SMS-screen number overrides both the telephone extra and the
		// saved username.
		if(shortMsgTel != null &&  !shortMsgTel.equals("")) {
			usernameEdit.setText(shortMsgTel);
		}
	}

	/**
	 * Login is enabled only with a non-empty username and a password of at least six characters.
	 * Otherwise the inactive placeholder button is shown in its place.
	 */
	private void updateLoginButton() {
		if (usernameEdit.getText().length() > 0 && passwordEdit.getText().length() >= 6 ) {
			loginOkBtn.setVisibility(View.VISIBLE);
			loginNoBtn.setVisibility(View.GONE);
		} else {
			loginOkBtn.setVisibility(View.GONE);
			loginNoBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 账号密码登录全流程
	 */

	private void loginWithPassword(String user, final String pwd) {
		// Common parameters are added last, so any key they share overwrites the ones set here.
		HashMap<String, String> params = new HashMap<>();
		params.put("market", App.channel);
		params.put("user", user);
		params.put("pwd", pwd);
		params.put("from", "androidapp");
		params.putAll(CommonParams.getCommonParams(this));
		showLoading(false);
		HttpClient.post(App.baseUrl + "/userInfo/applogin", params,
				response -> {
					dismissLoading();
					try {
						JSONObject jsonObject = new JSONObject(response);
						int errcode = jsonObject.getInt("errcode");
						// On errcode 0 the session is persisted and fetchUserInfo is started. That
						// request, not this one, navigates on; a non-zero code shows the server
						// message.
						if (errcode == 0) {
							account = new Gson().fromJson(jsonObject.toString(),
									Account.class);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putBoolean("login_state", true);
							fetchUserInfo();
							// Marks this as a real login, not a trial, in both App and
							// preferences.
							App.debugMode = false;
							editor.putBoolean("isTryLogin", App.debugMode);
							editor.putString("app_account", jsonObject.toString());
							editor.putString("account_user", account.getUsername());
							// The password is stored encrypted so autoLogin can decrypt it with
							// the same key.
							editor.putString("account_pwd", EncryptUtil.encrypt(password, "abc@2014"));
							editor.putString("sessionid", account.getSessionid());
							editor.apply();
						} else {
							//登录失败
							String errmsg = jsonObject.optString("errmsg");
							ToastUtils.makeText(context,errmsg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed response is only logged; the user sees nothing once loading
						// is dismissed.
						e.printStackTrace();
					}
				}, error -> {
					dismissLoading();
					showToast(R.string.network_error);
				});
	}

	/**
	 * 预加载时登录方法
	 */

	protected void autoLogin() {
		// Runs only when a prior login flag and both stored credentials exist; otherwise nothing
		// happens.
		boolean isLogin = mSharedPreferences.getBoolean("login_state", false);
		String username = mSharedPreferences.getString("account_user", null);
		String userPwd = mSharedPreferences.getString("account_pwd", null);
		if (isLogin == true && username != null && userPwd != null) {
			try {
				// Marks the session as an automatic login before the request is sent.
				mSharedPreferences.edit().putString("autologin", "1").apply();
				loginWithPassword(username, EncryptUtil.decrypt(userPwd, "abc@2014"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent right after the login request starts, without waiting for its response, so the
			// screen is recreated through mHandler case 2.
			new Thread(() -> mHandler.sendEmptyMessage(2)).start();
		}
	}

	/**
	 * 从微信获取access_token
	 */
	private void requestWeChatAccessToken() {
		// Network I/O runs on a plain thread; only the follow-up call is posted back to the UI
		// thread.
		new Thread(() -> {
			StringBuilder sb = new StringBuilder();
			sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
			sb.append("appid=");
			sb.append(wxAppId);
			sb.append("&secret=");
			sb.append(wxAppSecret);
			sb.append("&code=");
			// Uses the authorization code that onResume copied from the SDK response.
			sb.append(PassWordLoginActivity.wxAuthCode);
			sb.append("&grant_type=authorization_code");

			String result = HttpUtils.get(sb.toString());
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// getString throws when a key is absent, such as an error reply without
					// access_token. The catch only logs, so the chain stops there.
					String accessToken = object.getString("access_token");
					openId = object.getString("openid");
					unionId = object.getString("unionid");
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					// Only the union id is persisted here; the open id stays in a field for the
					// next steps.
					editor.putString("WX_unionid", unionId);
					editor.apply();
					//根据微信给出的Token去请求用户信息
					mHandler.post(() -> fetchWeChatUserInfo(accessToken, openId));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.e("返回字符串为空", "https://api.weixin.qq.com/sns/oauth2/access_token");
			}
		}).start();
	}

	/**
	 * 请求微信用户信息
	 */
	private void fetchWeChatUserInfo(final String accessToken, final String openid) {
		// Second hop of the chain, again on its own thread, reading the profile with the token and
		// open id from the previous step.
		new Thread(() -> {
			final String url = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + accessToken + "&openid=" + openid;
			String result = HttpUtils.get(url);
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);

					headImageUrl = object.getString("headimgurl");
					nickname = object.getString("nickname");
					// The profile is saved before binding, so it is kept even if the bind request
					// fails.
					CourseSettings.getInstance().saveWxInfo(PassWordLoginActivity.this, openid, nickname, headImageUrl);
					// Posted back to the main thread because bindThirdParty shows a loading
					// dialog.
					mHandler.post(() -> bindThirdParty(source, openid, unionId, headImageUrl, nickname));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.e("返回字符串为空", "https://api.weixin.qq.com/sns/userinfo");
			}
		}).start();
	}

	/**
	 * 微信登录判断有没有绑定账号，没有就绑定，有就直接登录
	 */
	private void bindThirdParty(String source, final String openID, final String unionID,
								  final String headImgUrl, final String nickName) {
		showLoading("页面加载中，请稍候..", true);
		HashMap<String, String> params = CommonParams.getCommonParams(this);
		params.put("market", App.channel);
		params.put("source", source);
		params.put("openid", openID);
		params.put("unionid", unionID);
		params.put("headimage", headImgUrl);
		// Base64 of the nickname's default-charset bytes, with NO_WRAP so no line breaks enter the
		// form value.
		params.put("nickname",  Base64.encodeToString(nickName.getBytes(), Base64.NO_WRAP));
		params.put("from", "androidapp");
		params.put("ip", NetworkUtils.getIpAddress());
		params.put("weixin_version", String.valueOf(wxApi.getWXAppSupportAPI()));
		HttpClient.post(App.baseUrl + "/bindThird/thirdauth", params,
				response -> {
					dismissLoading();
					try {
						JSONObject jsonObject = new JSONObject(response);
						String errmsg = jsonObject.optString("errmsg");
						String errcode = jsonObject.optString("errcode");
						// errcode "-1" means no linked account: BindingWxActivity is opened with
						// request code 0, carrying the WeChat identity.
						if ("-1".equals(errcode)) {
							Intent intent = new Intent(context, BindingWxActivity.class);
							intent.putExtra("openid", openID);
							intent.putExtra("unionid", unionID);
							intent.putExtra("headimgurl", headImgUrl);
							intent.putExtra("nick", nickName);
							startActivityForResult(intent, 0);
						} else if ("ok".equals(errmsg)) {
							Account account = new Gson().fromJson(jsonObject.toString(),
									Account.class);
							App.saveAccount(context, account);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putBoolean("login_state", true);
							editor.putBoolean("weixinlogin", true);
							editor.putString("account_user", account.getUsername());
							editor.putString("source", source);
							editor.putString("openid", openID);
							editor.putString("unionid", unionID);
							editor.putBoolean("is_checked", true);
							editor.putString("sessionid", account.getSessionid());
							editor.apply();

							ShortMessageLoginActivity.navigateAfterLogin(context, handler);
						}else {
							int errcodeValue=jsonObject.optInt("errcode");
							// Among other replies only 40002 shows its message; every other case
							// ends silently.
							if(errcodeValue==40002){
								ToastUtils.makeText(context,errmsg,Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}, error -> dismissLoading());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared first so a later resume does not process the same response again.
		if (mIsWXAuth) {
			mIsWXAuth = false;
			if (wxResp != null) {
				switch (wxResp.errCode) {
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						ToastUtils.makeText(context,"用户授权被拒", Toast.LENGTH_SHORT).show();
						break;
					case BaseResp.ErrCode.ERR_OK:
						// Only an ERR_OK response is cast to SendAuth.Resp to read the code; that
						// code starts the token exchange.
						wxAuthCode = ((SendAuth.Resp) wxResp).code;
						requestWeChatAccessToken();
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						ToastUtils.makeText(context,"用户取消授权", Toast.LENGTH_SHORT).show();
						break;
					default:
						ToastUtils.makeText(context,"用户授权失败", Toast.LENGTH_SHORT).show();
						break;
				}
			} else {
				// A resume with the flag set but no stored response is reported as a failed
				// authorization.
				ToastUtils.makeText(context,"用户授权失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.try_tv:// 试试看
				tryLogin();
				break;
			case R.id.wxlogin_iv:// 微信授权登陆
				// The static response, code and flag are reset before sendReq, so a stale response
				// cannot be mistaken for this one.
				wxApi = BaseActivity.wxApi;
				if (wxApi.isWXAppInstalled()) {// 手机是否安装微信
					source = "1";
					mIsWXAuth = true;
					wxResp = null;
					wxAuthCode = "";
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					wxApi.sendReq(req);
				} else {
					ToastUtils.makeText(context,"您的设备未安装微信，\n建议安装微信后再操作", Toast.LENGTH_LONG).show();
				}
				break;
			// Despite the id, this branch masks the password and swaps to the close icon;
			// closepwd_iv does the reverse.
			case R.id.showpwd_iv:
				closePwdView.setVisibility(View.VISIBLE);
				showPwdView.setVisibility(View.GONE);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Changing the transformation method resets the caret, so it is moved back to the
				// end; password is null until the first edit, hence 0.
				passwordEdit.setSelection(password == null ? 0 : password.length());
				if (KeyboardUtil.isSoftInputActive(this,passwordEdit)) {
					KeyboardUtil.showSoftInput(this,passwordEdit);
				}
				break;
			case R.id.closepwd_iv:
				showPwdView.setVisibility(View.VISIBLE);
				closePwdView.setVisibility(View.GONE);
				KeyboardUtil.hideSoftInput(this);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordEdit.setSelection(password == null ? 0 : password.length());
				if (KeyboardUtil.isSoftInputActive(this,passwordEdit)) {
					KeyboardUtil.showSoftInput(this,passwordEdit);
				}
				break;
			case R.id.clearusername_iv:
				usernameEdit.setText("");
				clearUsernameView.setVisibility(View.GONE);
				break;
			case R.id.loginok_btn:
				// Uses the fields the watchers filled; the button is only visible once
				// updateLoginButton's length rules pass.
				loginWithPassword(username, password);
				break;
			case R.id.forgetpwd_tv:
				Intent intent=new Intent(this,ForgetPwdUernameActivity.class);
				// The username is passed on as a phone number only when it is exactly 11
				// characters long.
				if(!CollectionUtil.isEmpty(username)&&username.length()==11)
					intent.putExtra("phoneNumber",username);
				startActivity(intent);
				break;
			case R.id.clear_iv:
				passwordEdit.setText("");
				clearPwdView.setVisibility(View.GONE);
				break;
			case R.id.clearpwd_iv:
				// Clearing the text also fires passwordWatcher, which hides this icon and disables
				// login.
				passwordEdit.setText("");
				loginMessageView.setVisibility(View.GONE);
				break;
			// Despite its id, this label opens the SMS login screen.
			case R.id.passwordlogin_tv:
				Intent smsLoginIntent=new Intent(this,ShortMessageLoginActivity.class);
				startActivity(smsLoginIntent);
				break;
		default:
			break;
		}
	}
	/**
	 * 试试看登陆功能
	 */
	private void tryLogin() {
		// Anonymous trial login, sent with the device IP, channel and common parameters.
		HashMap<String, String> requestParams = new HashMap<>(16);
		requestParams.put("ip", NetworkUtils.getIpAddress());
		requestParams.put("market", App.channel);
		requestParams.putAll(CommonParams.getCommonParams(this));

		HttpClient.post(App.baseUrl + "/userInfo/uuidlogin", requestParams, response -> {
			dismissLoading();

			try {
				JSONObject jsonObject = new JSONObject(response);
				int errcode = jsonObject.getInt("errcode");
				if (errcode == 0) {
					account = new Gson().fromJson(jsonObject.toString(), Account.class);
					// debugMode true marks a trial session; loginWithPassword resets it to false.
					App.debugMode = true;
					App.saveAccount(context, account);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("login_state", true);
					editor.putString("app_account", jsonObject.toString());
					editor.putString("sessionid", account.getSessionid());
					editor.putString("uid", account.getUid());
					editor.putBoolean("isTryLogin", App.debugMode);
					editor.apply();
					// Trial login saves the account and navigates at once, with no profile fetch.
					ShortMessageLoginActivity.navigateAfterLogin(context, handler);
				}else {
					//登录失败
					String errmsg=jsonObject.optString("errmsg");
					ToastUtils.makeText(context,errmsg,Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}, error -> {
			dismissLoading();
			showToast(R.string.network_error);
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 10111:
			// A refusal of the first permission stops with a hint; a grant retries the password
			// login with the current fields.
			if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(context, "请允许读取权限后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			loginWithPassword(username, password);
			break;
		}
	}

	/**
	 * 获取用户信息的方法
	 */
	public void fetchUserInfo(){
		// Relies on account holding the session id and uid from a successful loginWithPassword
		// response.
		HashMap<String, String> params = new HashMap<>();
		params.put("sessionid", account.getSessionid());
		params.put("uid", account.getUid());
		params.put("market", App.channel);
		HttpClient.post(App.baseUrl + "/userInfo/findUserInfo", params,
				response -> {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int errcode = jsonObject.optInt("errcode");
						// A non-zero errcode does nothing, so the user stays on this screen.
						if (errcode==0){
							JSONObject userInfo=jsonObject.optJSONObject("userInfo");
							String nickName=userInfo.optString("nickName");
							String sex=userInfo.optString("sex");
							String icon=userInfo.optString("icon");
							// Profile fields are merged into the logged-in account before it is
							// saved, so the later screens see them.
							account.setNickname(nickName);
							account.setSex(sex);
							account.setIcon(icon);
							App.saveAccount(context, account);

							ShortMessageLoginActivity.navigateAfterLogin(context, handler);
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
	 * 选课结果返回后保存并进入首页
	 */
	@Override
	protected void handleMessage(Message msg) {
		// Only what 1824 is handled here; all other codes go to BaseActivity.
		if (msg.what != 1824) {
			super.handleMessage(msg);
		} else {
			HomeSelectCourse course = new HomeSelectCourse();
			if (msg.obj != null) {
				// The category id is the literal "1003" parsed to the integer 1003; the course
				// list comes from obj and the unit-display flag from arg1.
				course.setCategoryId(Integer.valueOf("1003"));
				course.setCourseList((List) msg.obj);
				course.setIsShowUnit(msg.arg1);
				// The selection is stored as JSON under App_category and also passed to
				// MainActivity; a null obj does neither.
				mSharedPreferences.edit().putString("App_category", new Gson().toJson(course)).apply();
				startActivity(new Intent(this, MainActivity.class).putExtra("homeSelectCourse", course));
			}
		}
	}
}
