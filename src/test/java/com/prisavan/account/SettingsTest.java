/*
 * Tests the settings screen for seed user 10001, opened from MyFragment. settings() waits for the
 * masked phone number so the account data has loaded, and tap clicks a row and returns the intent
 * that follows. The cases cover cache size and clearing, the video definition preference, logout,
 * WeChat unbinding, password change, feedback, the link rows, and behaviour with no network.
 */
package com.prisavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.DestroyAccountActivity;
import com.prisavan.activities.FeedbackActivity;
import com.prisavan.activities.ModifyPassWordActivity;
import com.prisavan.activities.ModifyTelPhoneNumActivity;
import com.prisavan.activities.SetUpActivity;
import com.prisavan.fragments.MyFragment;
import com.prisavan.loginandregister.ShortMessageLoginActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class SettingsTest extends AccountTestBase {

    private SetUpActivity settings() {
        login("10001");
        SetUpActivity s = open(hub(new MyFragment()), R.id.my_setting_tv, SetUpActivity.class);
        // The masked number "138****5678" appears only after the account reply, so later checks
        // see loaded data.
        assertTrue(waitFor(() -> text(s, R.id.telphone_num_tv).equals("138****5678")));
        return s;
    }

    private static Intent tap(SetUpActivity s, int id) {
        s.findViewById(id).performClick();
        return next(s);
    }

    @Test
    public void overviewShowsPhoneWeChatCacheDefinitionAndVersion() throws Exception {
        // 1536 bytes are expected to read "1.5 kB" (1536 / 1024 = 1.5), and 4096 bytes in the next
        // test read "4 kB".
        Files.write(new File(app.getCacheDir(), "a.bin").toPath(), new byte[1536]);
        SetUpActivity s = settings();
        assertEquals("微信号(小明)", text(s, R.id.wx_bind_nickname_tv));
        assertEquals("1.5 kB", text(s, R.id.text_cache_size));
        assertEquals("普清", text(s, R.id.definition_tv));
        assertEquals("V 1.0", text(s, R.id.version_tv));
        assertEquals(View.GONE, s.findViewById(R.id.wx_bind_rl).getVisibility());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        File sub = new File(app.getCacheDir(), "img");
        sub.mkdirs();
        Files.write(new File(sub, "b.bin").toPath(), new byte[4096]);
        SetUpActivity s = settings();
        assertEquals("4 kB", text(s, R.id.text_cache_size));
        s.findViewById(R.id.rl_clearcache).performClick();
        // Confirming sets the size to "0" and deletes the subfolder, while the cache directory
        // itself remains.
        tapInDialog(R.id.clean_app_sure);
        assertEquals("0", text(s, R.id.text_cache_size));
        assertFalse(sub.exists());
        assertTrue(app.getCacheDir().isDirectory());
    }

    @Test
    public void definitionChoiceIsStored() {
        SetUpActivity s = settings();
        s.findViewById(R.id.definition_rl).performClick();
        // Choosing 高清 shows that label and stores "hd" under downloadDefinition.
        tapInDialog(R.id.gaoqing_tv);
        assertEquals("高清", text(s, R.id.definition_tv));
        assertEquals("hd", PreferenceManager.getDefaultSharedPreferences(s).getString("downloadDefinition", ""));
    }

    @Test
    public void logoutClearsLoginStateAndOpensLogin() {
        SetUpActivity s = settings();
        // With all server sessions cleared, the logout request fails and only a toast appears.
        server.sessions.clear();
        s.findViewById(R.id.loginout_rl).performClick();
        tapInDialog(R.id.dial_phone_tv);
        assertTrue(toastShown("退出失败"));

        s = settings();
        // A second settings() opens a fresh session. debugMode is set so the test can check that
        // logout resets it.
        App.debugMode = true;
        String session = App.getAccount(s).getSessionid();
        s.findViewById(R.id.loginout_rl).performClick();
        // The logout row only opens a confirmation dialog; the action runs when dial_phone_tv is
        // tapped.
        assertTrue(startedNothing(s));
        tapInDialog(R.id.dial_phone_tv);
        assertEquals(ShortMessageLoginActivity.class.getName(), next(s).getComponent().getClassName());
        assertEquals("退出成功", toast());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        assertFalse(prefs.getBoolean("login_state", true) || prefs.getBoolean("weixinlogin", true) || prefs.getBoolean("isTryLogin", true));
        assertFalse(App.debugMode);
        assertTrue(s.isFinishing());
        // Logout removes the session on the server as well as clearing the three preference flags.
        assertFalse(server.sessions.containsKey(session));
    }

    @Test
    public void weChatUnbindThenBindNeedsWeChat() {
        SetUpActivity s = settings();
        // With a binding present, the icon asks to unbind, and confirming deletes the server row.
        // The next tap tries to bind and stops at the no-WeChat toast.
        s.findViewById(R.id.wx_bind_iv).performClick();
        tapInDialog(R.id.dial_phone_tv);
        assertTrue(toastShown("微信绑定解除成功"));
        assertTrue(waitFor(() -> text(s, R.id.wx_bind_nickname_tv).equals("微信号")));
        assertNull(server.find("bindings", "uid", "10001"));
        s.findViewById(R.id.wx_bind_iv).performClick();
        assertEquals("您的设备未安装微信，\n建议安装微信后再操作", toast());
    }

    @Test
    public void passwordChangeNeedsSixCharacters() {
        ModifyPassWordActivity m = start(ModifyPassWordActivity.class, tap(settings(), R.id.modify_pwd_rl));
        assertEquals("13812345678", text(m, R.id.phone_number_tv));
        ((EditText) m.findViewById(R.id.old_pwd_et)).setText("123456");
        ((EditText) m.findViewById(R.id.new_pwd_et)).setText("abcde");
        m.findViewById(R.id.modify_pwd_ok_tv).performClick();
        assertEquals("密码不能少于6位", toast());
        ((EditText) m.findViewById(R.id.new_pwd_et)).setText("abcdef");
        m.findViewById(R.id.modify_pwd_ok_tv).performClick();
        assertTrue(toastShown("密码修改成功"));
        assertTrue(m.isFinishing());
        assertEquals("abcdef", server.find("users", "uid", "10001").get("password").getAsString());
    }

    @Test
    public void feedbackIsStoredButNotWhenEmpty() {
        FeedbackActivity f = start(FeedbackActivity.class, tap(settings(), R.id.feedbook_rl));
        // An empty submission stops at a toast. A filled one stores exactly one feedback row for
        // the user.
        f.findViewById(R.id.feedback_ok_tv).performClick();
        assertEquals("请输入反馈内容", toast());
        ((EditText) f.findViewById(R.id.feedback_et)).setText("希望增加夜间模式");
        f.findViewById(R.id.feedback_ok_tv).performClick();
        assertTrue(toastShown("感谢您的反馈"));
        assertTrue(f.isFinishing());
        assertEquals(1, server.table("feedback").size());
        assertEquals("希望增加夜间模式", server.find("feedback", "uid", "10001").get("content").getAsString());
    }

    @Test
    public void rowsOpenTheirScreensOnlyWithNetwork() {
        SetUpActivity s = settings();
        // Both the phone row and the number itself pass the full phone number as the telphone
        // extra.
        Intent i = tap(s, R.id.modify_telnum_rl);
        assertEquals(ModifyTelPhoneNumActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("13812345678", i.getStringExtra("telphone"));
        assertEquals("13812345678", tap(s, R.id.telphone_num_tv).getStringExtra("telphone"));
        assertEquals(DestroyAccountActivity.class.getName(), tap(s, R.id.destroyAccount_rl).getComponent().getClassName());
        TextView pt = s.findViewById(R.id.userpt_tv);
        // The first span in userpt_tv opens the user agreement, and the second opens the privacy
        // policy through AdvertisementActivity.
        ClickableSpan[] spans = ((Spanned) pt.getText()).getSpans(0, pt.length(), ClickableSpan.class);
        spans[0].onClick(pt);
        assertTrue(next(s).getStringExtra("link").endsWith("/html/userAgreement.html"));
        spans[1].onClick(pt);
        assertEquals(AdvertisementActivity.class.getName(), (i = next(s)).getComponent().getClassName());
        assertTrue(i.getStringExtra("link").endsWith("/html/privacyPolicy.html"));

        // With no active network, rows that need the server show network_error and open nothing.
        // Clearing the cache still works.
        shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        s.findViewById(R.id.modify_pwd_rl).performClick();
        assertEquals(s.getString(R.string.network_error), toast());
        assertTrue(startedNothing(s));
        s.findViewById(R.id.rl_clearcache).performClick();
        tapInDialog(R.id.clean_app_sure);
        assertEquals("0", text(s, R.id.text_cache_size));
    }
}
