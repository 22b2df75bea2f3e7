/*
 * Drives the app's start screen and login screens under Robolectric against the `server` backend
 * from CoreTestSupport. Each test checks which screen an action opens, what is stored in default
 * shared preferences, and which toasts or dialogs appear. A test starts activities with start,
 * acts by clicking views found by id, and reads the intent that follows with next, reducing it to
 * a class name with target. Some tests chain screens by passing one screen's intent to start for
 * the next, so the order of steps matters. Tests also edit server sessions, tables and routes, or
 * stop the server, to force refusals and offline cases.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.LaunchActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.loginandregister.BindingWxActivity;
import com.prisavan.loginandregister.ForgetPwdUernameActivity;
import com.prisavan.loginandregister.PassWordLoginActivity;
import com.prisavan.loginandregister.ShortMessageLoginActivity;
import com.prisavan.loginandregister.WxLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.EncryptUtil;

/** The program's start and the login screens, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends CoreTestSupport {

    /**
     * Builds an explicit intent on the application context so a test can add extras before
     * starting the screen.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Reduces an intent to its target class name so assertions compare plain strings. A null
     * intent, or one with no component, gives null, so assertEquals against a class name fails
     * instead of throwing NullPointerException.
     */
    private static String target(Intent i) {
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /**
     * Starts the password screen with the given intent and types the password, but presses
     * nothing; each test then chooses which button to click.
     */
    private static PassWordLoginActivity typed(Intent i, String password) {
        PassWordLoginActivity login = start(PassWordLoginActivity.class, i);
        ((EditText) login.findViewById(R.id.enterpwd_et)).setText(password);
        return login;
    }

    @Test
    public void launcherOpensLoginOrMainByLoginState() {
        // Nothing is logged in yet, so the start screen should send the user to SMS login and
        // finish itself.
        LaunchActivity fresh = start(LaunchActivity.class);
        assertEquals(ShortMessageLoginActivity.class.getName(), target(next(fresh)));
        assertTrue(fresh.isFinishing());
        // After logIn, the same start screen is expected to open MainActivity instead.
        logIn();
        LaunchActivity again = start(LaunchActivity.class);
        assertEquals(MainActivity.class.getName(), target(next(again)));
    }

    @Test
    public void passwordLoginLeadsThroughSubjectsToHome() {
        // The phone extra contains spaces. The next assertion expects only the digits in the
        // username field, so the screen strips them.
        PassWordLoginActivity login = typed(intent(PassWordLoginActivity.class).putExtra("telphone", "138 1234 5678"), "123456");
        assertEquals("13812345678", ((EditText) login.findViewById(R.id.enterusername_et)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.wxlogin_iv).getVisibility());
        login.findViewById(R.id.loginok_btn).performClick();
        Intent subjects = next(login);
        assertEquals(SelectSubjectActivity.class.getName(), target(subjects));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertTrue(prefs.getBoolean("login_state", false));
        // The stored password must decrypt with the same key literal back to the typed "123456".
        // The assertions above check that login_state was set as well.
        assertEquals("123456", EncryptUtil.decrypt(prefs.getString("account_pwd", ""), "abc@2014"));
        assertEquals("张三", App.getAccount(login).getNickname());

        // The subject screen is started from the intent the login produced, so it receives
        // whatever extras login added.
        SelectSubjectActivity select = start(SelectSubjectActivity.class, subjects);
        ListView list = select.findViewById(R.id.select_subject_lv);
        // The subject list loads asynchronously, so waitFor polls until the adapter holds exactly
        // two rows.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertTrue(screen(select).containsAll(java.util.Arrays.asList("初级会计实务", "经济法基础")));
        list.setItemChecked(0, true);
        select.findViewById(R.id.select_subject_ok_tv).performClick();
        assertTrue(select.isFinishing());
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), target(main));

        MainActivity home = start(MainActivity.class, main);
        // Home content comes from several requests. The wait covers all three strings before the
        // full text list is read once.
        assertTrue(waitFor(() -> screen(home).contains("会计要素与等式") && screen(home).contains("直播课堂")
                && screen(home).contains("2022年初级会计实务热门试卷")));
        java.util.List<String> shown = screen(home);
        assertEquals("初级会计实务", shown.get(0));
        assertTrue(shown.containsAll(java.util.Arrays.asList("初级会计实务新课上线", "模拟试题", "考前押题",
                "2023年初级会计实务热门试卷一", "会计基础第一讲")));
        // The home screen shows the 2023 paper title, and the 2021 one must not appear.
        assertFalse(shown.contains("2021年初级会计实务热门试卷"));
        // parseInt throws if time_tv holds anything other than an integer, which fails the test
        // just as a value of zero or below would.
        assertTrue(Integer.parseInt(((TextView) home.findViewById(R.id.time_tv)).getText().toString()) > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_fl).getVisibility());
        assertEquals(3, ((android.support.v4.view.ViewPager) home.findViewById(R.id.homepage_vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_classbar_ll).getVisibility());

        // the course chosen at login serves the next launcher start and a showtag start
        org.robolectric.android.controller.ActivityController<MainActivity> again =
                Robolectric.buildActivity(MainActivity.class, next(start(LaunchActivity.class))).setup();
        assertTrue(waitFor(() -> screen(again.get()).contains("会计要素与等式")));
        // The subject chosen at login is reused, so the home screen opens nothing further, such as
        // a subject picker.
        assertTrue(startedNothing(again.get()));
        // A new intent with showtag 4 is expected to switch the existing home screen to a page
        // containing "我的协议".
        again.newIntent(new Intent().putExtra("showtag", 4));
        assertTrue(waitFor(() -> screen(again.get()).contains("我的协议")));
    }

    @Test
    public void passwordLoginRefusals() {
        // Five characters keep the confirm button hidden and the inactive button shown. Six, as in
        // the other tests, make it clickable.
        PassWordLoginActivity shortPwd = typed(intent(PassWordLoginActivity.class).putExtra("ShortMsgTel", "13812345678"), "12345");
        assertEquals(View.GONE, shortPwd.findViewById(R.id.loginok_btn).getVisibility());
        assertEquals(View.VISIBLE, shortPwd.findViewById(R.id.loginno_btn).getVisibility());

        // With a wrong password the screen only shows a toast and stays where it is.
        PassWordLoginActivity wrong = typed(intent(PassWordLoginActivity.class).putExtra("ShortMsgTel", "13812345678"), "999999");
        wrong.findViewById(R.id.loginok_btn).performClick();
        assertTrue(toastShown("用户名或密码错误"));
        assertTrue(startedNothing(wrong));

        // Stopping the server turns the login request into the network-error toast. Nothing after
        // this line can reach the backend.
        server.stop();
        PassWordLoginActivity offline = typed(intent(PassWordLoginActivity.class).putExtra("ShortMsgTel", "13812345678"), "123456");
        offline.findViewById(R.id.loginok_btn).performClick();
        assertTrue(toastShown("网络异常，请检查网络连接"));
    }

    @Test
    public void trialLoginFromPasswordScreen() {
        PassWordLoginActivity login = start(PassWordLoginActivity.class);
        // The trial link sets App.debugMode, leaves the username empty and stores isTryLogin
        // before opening subject selection.
        login.findViewById(R.id.try_tv).performClick();
        assertEquals(SelectSubjectActivity.class.getName(), target(next(login)));
        assertTrue(App.debugMode);
        assertEquals("", App.getAccount(login).getUsername());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("isTryLogin", false));
    }

    @Test
    public void wxLoginScreenWaitsForTheAgreement() {
        // With isOnline set, exactly two dialogs appear at start: the agreement dialog, and the
        // dialog saying the account was used elsewhere.
        WxLoginActivity wx = start(WxLoginActivity.class, intent(WxLoginActivity.class).putExtra("isOnline", true));
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        // The second text in the first dialog's view tree holds the agreement greeting.
        assertTrue(texts(dialogs.get(0).getWindow().getDecorView()).get(1).startsWith("感谢您使用示例学堂APP!"));
        assertTrue(dialogWith("你的账号在别处登录了，要\n重新登录么？") != null);
        assertEquals(View.GONE, wx.findViewById(R.id.gobcak_iv).getVisibility());
        // While the agreement is not accepted, each of these three taps adds one more dialog (2 +
        // 3 = 5) and none opens a screen.
        wx.findViewById(R.id.try_tv).performClick();
        wx.findViewById(R.id.short_message_login_tv).performClick();
        wx.findViewById(R.id.wxlogin_tv).performClick();
        assertEquals(5, ShadowDialog.getShownDialogs().size());
        assertTrue(startedNothing(wx));

        // Accepting on the latest dialog stores isFirstOpen = false. From then on the same three
        // buttons act normally.
        ShadowDialog.getLatestDialog().findViewById(R.id.okuse_tv).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(wx).getBoolean("isFirstOpen", true));
        wx.findViewById(R.id.wxlogin_tv).performClick();
        // WeChat is not installed in the test environment, so the WeChat button only shows a
        // toast.
        assertEquals("您的设备未安装微信，\n建议安装微信后再操作", toast());
        wx.findViewById(R.id.short_message_login_tv).performClick();
        assertEquals(ShortMessageLoginActivity.class.getName(), target(next(wx)));
        wx.findViewById(R.id.try_tv).performClick();
        assertEquals(SelectSubjectActivity.class.getName(), target(next(wx)));
        assertTrue(App.debugMode);
        wx.onBackPressed();
        assertTrue(wx.isFinishing());

        // The shown-dialog list counts dialogs across the whole test, and it stays at 5, so this
        // start adds no dialog. The back arrow is visible for a trial user.
        WxLoginActivity fromTrial = start(WxLoginActivity.class, intent(WxLoginActivity.class).putExtra("isTryUser", true));
        assertEquals(5, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, fromTrial.findViewById(R.id.gobcak_iv).getVisibility());
    }

    @Test
    public void smsScreenAndForgottenPassword() {
        ShortMessageLoginActivity sms = start(ShortMessageLoginActivity.class);
        ((EditText) sms.findViewById(R.id.sms_phone_et)).setText("13812345678");
        // The phone typed on the SMS screen is passed on as the ShortMsgTel extra.
        sms.findViewById(R.id.sms_password_login_tv).performClick();
        Intent pwd = next(sms);
        assertEquals("13812345678", pwd.getStringExtra("ShortMsgTel"));
        PassWordLoginActivity login = start(PassWordLoginActivity.class, pwd);
        assertEquals("13812345678", ((EditText) login.findViewById(R.id.enterusername_et)).getText().toString());
        ((EditText) login.findViewById(R.id.enterusername_et)).setText("zhang");
        // Once the username is replaced with "zhang", the forgotten-password intent carries no
        // phoneNumber extra.
        login.findViewById(R.id.forgetpwd_tv).performClick();
        assertFalse(next(login).hasExtra("phoneNumber"));
    }

    @Test
    public void forgottenPasswordIsResetByCode() {
        // "abcdef" is typed now but not submitted. It becomes valid only after the reset below,
        // and it is used at the end of the test.
        PassWordLoginActivity login = typed(intent(PassWordLoginActivity.class).putExtra("ShortMsgTel", "13812345678"), "abcdef");
        login.findViewById(R.id.forgetpwd_tv).performClick();
        ForgetPwdUernameActivity forget = start(ForgetPwdUernameActivity.class, next(login));
        EditText phone = forget.findViewById(R.id.forget_phone_tv);
        assertEquals("13812345678", phone.getText().toString());
        // Ten digits are refused with a toast and no code is sent. The eleven-digit number is then
        // accepted.
        phone.setText("1381234567");
        forget.findViewById(R.id.forget_code_tv).performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13812345678");
        forget.findViewById(R.id.forget_code_tv).performClick();
        assertTrue(toastShown("验证码已发送，请注意查收"));
        ((EditText) forget.findViewById(R.id.forget_code_et)).setText(server.find("account_sms", "mobile", "13812345678").get("code").getAsString());
        ((EditText) forget.findViewById(R.id.forget_pwd_et)).setText("abcdef");
        // The code typed above is read from the server's account_sms row for that mobile. The new
        // password matches the one already typed on the login screen.
        forget.findViewById(R.id.forget_ok_tv).performClick();
        assertTrue(toastShown("密码已重置，请重新登录"));
        assertTrue(forget.isFinishing());
        // The login activity from the start of the test is still open with "abcdef" typed, and
        // after the reset that password succeeds.
        login.findViewById(R.id.loginok_btn).performClick();
        assertEquals(SelectSubjectActivity.class.getName(), target(next(login)));
    }

    @Test
    public void weChatIdentityIsBoundToAnExistingAccount() {
        // The bind screen receives the WeChat identity as extras. The avatar URL points at the
        // test server so the image request can be answered.
        BindingWxActivity bind = start(BindingWxActivity.class, intent(BindingWxActivity.class).putExtra("openid", "open-x")
                .putExtra("unionid", "union-x").putExtra("headimgurl", server.url() + "/img/icon.png").putExtra("nick", "小红"));
        assertTrue(screen(bind).contains("小红"));
        ((EditText) bind.findViewById(R.id.binding_wx_phone_et)).setText("13900000000");
        ((EditText) bind.findViewById(R.id.binding_wx_pwd_et)).setText("123456");
        bind.findViewById(R.id.binding_wx_ok_tv).performClick();
        // A wrong password for an existing account is reported in a dialog, not a toast, so the
        // test waits for that dialog.
        assertTrue(waitFor(() -> dialogWith("用户名或密码错误") != null));
        ((EditText) bind.findViewById(R.id.binding_wx_pwd_et)).setText("654321");
        bind.findViewById(R.id.binding_wx_ok_tv).performClick();
        // The correct password closes the screen with RESULT_OK. The binding is then stored
        // against uid 10002, and thirdauth resolves openid plus unionid to that uid.
        assertTrue(waitFor(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("小红", server.find("bindings", "uid", "10002").get("nickName").getAsString());
        assertTrue(util.HttpUtils.get(server.url() + "/bindThird/thirdauth?openid=open-x&unionid=union-x").contains("\"uid\":\"10002\""));
    }

    @Test
    public void agreementAndPolicyOpenTheServerPages() {
        Activity host = start(ShortMessageLoginActivity.class);
        // Each link is built from server.url() plus a fixed path, and the WebView page loads
        // exactly that URL.
        ShortMessageLoginActivity.openUserAgreement(host);
        Intent agreement = next(host);
        assertEquals(server.url() + "/html/userAgreement.html", agreement.getStringExtra("link"));
        AdvertisementActivity page = start(AdvertisementActivity.class, agreement);
        assertEquals(server.url() + "/html/userAgreement.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        // Called with the application context rather than an activity, the intent must carry
        // FLAG_ACTIVITY_NEW_TASK to be startable.
        ShortMessageLoginActivity.openPrivacyPolicy(RuntimeEnvironment.getApplication());
        Intent policy = next(host);
        assertTrue((policy.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(server.url() + "/html/privacyPolicy.html", policy.getStringExtra("link"));
        assertTrue(util.HttpUtils.get(policy.getStringExtra("link")).contains("隐私政策"));
        // With no link extra, the WebView loads no URL at all.
        AdvertisementActivity blank = start(AdvertisementActivity.class);
        assertNull(shadowOf((android.webkit.WebView) blank.findViewById(R.id.ad_webview)).getLastLoadedUrl());
    }

    @Test
    public void subjectSelectionNeedsAChoiceAndAValidSession() {
        // The account has only a uid and a fresh session, which is enough for the subject request
        // to succeed.
        App.saveAccount(RuntimeEnvironment.getApplication(), new com.google.gson.Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionid\":\"" + server.openSession("10001") + "\"}", com.prisavan.bean.Account.class));
        SelectSubjectActivity select = start(SelectSubjectActivity.class, intent(SelectSubjectActivity.class).putExtra("categoryId", "1003"));
        assertTrue(waitFor(() -> ((ListView) select.findViewById(R.id.select_subject_lv)).getCount() == 2));
        // Confirming with no row checked shows a toast and keeps the screen open.
        select.findViewById(R.id.select_subject_ok_tv).performClick();
        assertEquals("请至少选择一个科目", toast());
        assertFalse(select.isFinishing());

        // A blank Account has no session. The server reply leads to the expired-login dialog, and
        // its button 0 opens password login and finishes the screen.
        App.saveAccount(RuntimeEnvironment.getApplication(), new com.prisavan.bean.Account());
        SelectSubjectActivity expired = start(SelectSubjectActivity.class, intent(SelectSubjectActivity.class).putExtra("categoryId", "1003"));
        assertTrue(waitFor(() -> dialogWith("登录已失效,请重新登录") != null));
        tapDialogButton("登录已失效,请重新登录", 0);
        assertEquals(PassWordLoginActivity.class.getName(), target(next(expired)));
        assertTrue(expired.isFinishing());

        // The overridden route fails with code 40052. Its message appears in a dialog, and button
        // 0 again leads to password login.
        server.route("/exam/findUserInterestCourse", c -> {
            throw new server.BackendServer.Failure(40052, "账号已在其他设备登录");
        });
        SelectSubjectActivity kicked = start(SelectSubjectActivity.class, intent(SelectSubjectActivity.class).putExtra("categoryId", "1003"));
        assertTrue(waitFor(() -> dialogWith("账号已在其他设备登录") != null));
        tapDialogButton("账号已在其他设备登录", 0);
        assertEquals(PassWordLoginActivity.class.getName(), target(next(kicked)));

        // With the server stopped, the subject request ends in the network-error toast. This step
        // comes last because no later step can reach the backend.
        server.stop();
        start(SelectSubjectActivity.class, intent(SelectSubjectActivity.class).putExtra("categoryId", "1003"));
        assertTrue(toastShown("网络异常，请检查网络连接"));
    }
}
