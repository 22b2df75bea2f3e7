/*
 * Robolectric tests for the screen that checks an SMS code before a phone change, a phone binding
 * or an account deletion. Each test logs a user in against the test backend held in server. It
 * then drives a starting screen until that screen hands off to GetSettingCodeActivity, reads back
 * the code the backend stored in its account_sms table, and types it in. The actionType extra the
 * starter passes on decides what a correct code does: an empty one changes the phone number,
 * ACTIONID_BINDPHONE binds a phone, and ACTIONID_CHECKSMS deletes the account.
 */
package com.prisavan.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.DestroyAccountActivity;
import com.prisavan.activities.DestroyAccountSuccessActivity;
import com.prisavan.activities.GetSettingCodeActivity;
import com.prisavan.activities.ModifyTelPhoneNumActivity;
import com.prisavan.activities.SetUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SmsCodeTest extends AccountTestBase {

    /** The code screen a starter opens after the code went out. */
    private GetSettingCodeActivity codeScreen(Activity starter, int button, String actionType) {
        // Clicking the button sends the code request. next(starter) then yields the Intent the
        // starter launched, which must target the code screen, carry the expected actionType and
        // come with the starter finishing itself.
        starter.findViewById(button).performClick();
        Intent i = next(starter);
        assertEquals(GetSettingCodeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(actionType, i.getStringExtra("actionType"));
        assertTrue(starter.isFinishing());
        // The code screen is built from that exact Intent, so its extras are the ones the starter
        // put in.
        return start(GetSettingCodeActivity.class, i);
    }

    private ModifyTelPhoneNumActivity modify(String old, String phone) {
        ModifyTelPhoneNumActivity m = start(ModifyTelPhoneNumActivity.class,
                new Intent(app, ModifyTelPhoneNumActivity.class).putExtra("telphone", old));
        // A null old number shows the 未绑定 placeholder, which the bind test relies on.
        assertEquals(old == null ? "未绑定" : old, text(m, R.id.old_telphone_tv));
        ((EditText) m.findViewById(R.id.new_telphone_et)).setText(phone);
        return m;
    }

    private void enter(GetSettingCodeActivity c, String code) {
        ((EditText) c.findViewById(R.id.telphone_num_et)).setText(code);
        c.findViewById(R.id.finsh_ok_btn).performClick();
    }

    private String code(String mobile) {
        // Reads the code the backend generated for this number, so no test hard-codes a code.
        return server.find("account_sms", "mobile", mobile).get("code").getAsString();
    }

    private String user(String uid, String field) {
        return server.find("users", "uid", uid).get(field).getAsString();
    }

    @Test
    public void newPhoneConfirmedByCode() {
        login("10001");
        // With an empty actionType from the phone-change screen, a correct code renames the
        // account.
        GetSettingCodeActivity c = codeScreen(modify("13812345678", "13911112222"), R.id.get_code_tv, "");
        // The new number is shown grouped 3-4-4.
        assertEquals("139 1111 2222", text(c, R.id.new_telphonenum_tv));
        // A copy of the screen's Intent with actionType removed still ends a wrong code such as
        // "1" in the retry dialog.
        Intent bare = new Intent(c.getIntent());
        bare.removeExtra("actionType");
        enter(start(GetSettingCodeActivity.class, bare), "1");
        assertTrue(waitFor(() -> dialogWith("验证码有误，请重新输入") != null));
        enter(c, code("13911112222"));
        assertTrue(toastShown("手机号更改完成~"));
        // A correct code updates three places: the cached account in App, and both username and
        // tel in the backend's users row.
        assertEquals("13911112222", App.getAccount(c).getUsername());
        assertEquals("13911112222", user("10001", "username"));
        assertEquals("13911112222", user("10001", "tel"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void confirmNeedsSixCharactersAndEachActionHasItsOwnEnd() {
        login("10002");
        // Seven digits are refused with a toast that is read at once, without waitFor.
        ModifyTelPhoneNumActivity bad = modify(null, "1391111");
        bad.findViewById(R.id.get_code_tv).performClick();
        assertEquals("请输入正确的手机号", toast());
        GetSettingCodeActivity bind = codeScreen(modify(null, "13922223333"), R.id.get_code_tv, "ACTIONID_BINDPHONE");
        // Confirming with an empty field gives the wrong-code toast straight away.
        bind.findViewById(R.id.finsh_ok_btn).performClick();
        assertEquals("验证码有误，请重新输入", toast());
        ((EditText) bind.findViewById(R.id.telphone_num_et)).setText("12345");
        // With five characters finsh_ok_btn is GONE and finsh_btn shows in its place, so
        // confirming needs six.
        assertEquals(View.GONE, bind.findViewById(R.id.finsh_ok_btn).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.finsh_btn).getVisibility());
        // Picks a six-digit code that is sure to differ from the real one: 111111 if the real code
        // is 000000, otherwise 000000.
        enter(bind, code("13922223333").equals("000000") ? "111111" : "000000");
        assertTrue(waitFor(() -> dialogWith("验证码有误，请重新输入") != null));
        // Forgets the wrong-code dialog recorded above.
        ShadowDialog.reset();
        enter(bind, code("13922223333"));
        // Six characters bring the confirm button back.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.finsh_ok_btn).getVisibility());
        assertTrue(toastShown("绑定完成"));
        assertEquals(SetUpActivity.class.getName(), next(bind).getComponent().getClassName());
        assertTrue(bind.isFinishing());
        // Binding writes tel only; username keeps the account's original number.
        assertEquals("13922223333", user("10002", "tel"));
        assertEquals("13900000000", user("10002", "username"));

        login("10001");
        // Deletion starts from DestroyAccountActivity's next button and carries ACTIONID_CHECKSMS.
        GetSettingCodeActivity off = codeScreen(start(DestroyAccountActivity.class), R.id.destroy_next_tv, "ACTIONID_CHECKSMS");
        // The code was sent to user 10001's own number, the same one the other tests pass as its
        // old number.
        enter(off, code("13812345678"));
        assertTrue(toastShown("注销完成"));
        Intent done = next(off);
        assertEquals(DestroyAccountSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(screen(start(DestroyAccountSuccessActivity.class, done)).contains("账号已注销"));
        // Deletion removes the users row and every session mapped to uid 10001.
        assertNull(server.find("users", "uid", "10001"));
        assertFalse(server.sessions.containsValue("10001"));
    }

    @Test
    public void resendAfterCountdown() {
        login("10001");
        GetSettingCodeActivity c = codeScreen(modify("13812345678", "13911112222"), R.id.get_code_tv, "");
        // Advancing the main looper by 61 seconds runs the resend countdown out, so again_tv
        // replaces count_down_ll.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, c.findViewById(R.id.again_tv).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.count_down_ll).getVisibility());
        // A resend restarts the countdown and confirms with a toast.
        c.findViewById(R.id.again_tv).performClick();
        assertEquals(View.GONE, c.findViewById(R.id.again_tv).getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.count_down_ll).getVisibility());
        assertTrue(toastShown("验证码已发送，请注意查收"));

        // A resend that carries a sendsms_token of "bad" ends in the send-failure toast.
        GetSettingCodeActivity forged = start(GetSettingCodeActivity.class, c.getIntent().putExtra("sendsms_token", "bad"));
        forged.findViewById(R.id.again_tv).performClick();
        assertTrue(toastShown("发送失败，请稍候重试~"));

        server.stop();
        // With the server stopped, a resend reports network_error.
        c.findViewById(R.id.again_tv).performClick();
        assertTrue(toastShown(c.getString(R.string.network_error)));
        // The latest dialog must already be dismissed, so a failed request leaves nothing showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
