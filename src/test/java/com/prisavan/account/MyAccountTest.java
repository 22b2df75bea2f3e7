/*
 * Tests the balance screen, the withdrawal flow and the records screen, each reached by hosting
 * MyFragment with hub and tapping an entry through open. Seed user 10001 has a WeChat binding and
 * a balance of 16.7. User 10002 has no binding and 1.5, and one test adds a binding row to the
 * server to change that. Commit-button state is read from the image drawable, and record rows are
 * read straight from the adapter.
 */
package com.prisavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.R;
import com.prisavan.activities.AccountDetailActivity;
import com.prisavan.activities.MyAccountActivity;
import com.prisavan.activities.WithdrawalSuccessActivity;
import com.prisavan.fragments.MyFragment;
import com.prisavan.view.xlist.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import settings.CourseSettings;

public class MyAccountTest extends AccountTestBase {

    /**
     * Signs in, opens the balance screen from the My tab, and waits until the balance no longer
     * reads "0.0", so the server reply has arrived before any assertion.
     */
    private MyAccountActivity account(String uid) {
        login(uid);
        MyAccountActivity a = open(hub(new MyFragment()), R.id.my_account_tv, MyAccountActivity.class);
        assertTrue(waitFor(() -> !text(a, R.id.id_withdrawal_money).equals("0.0")));
        return a;
    }

    /**
     * Compares constant states. The same mipmap resource shares its constant state with the
     * drawable on the view, so == tells whether the enabled commit image is showing.
     */
    private static boolean commitOn(MyAccountActivity a) {
        return ((ImageView) a.findViewById(R.id.id_image_commit)).getDrawable().getConstantState()
                == a.getResources().getDrawable(R.mipmap.image_account_commit).getConstantState();
    }

    /**
     * With tick false the tick row is not clicked, so a tick set by an earlier call stays in
     * place.
     */
    private static void fill(MyAccountActivity a, boolean tick, String name, String card) {
        if (tick) {
            a.findViewById(R.id.id_ll_four).performClick();
        }
        ((EditText) a.findViewById(R.id.id_et_name)).setText(name);
        ((EditText) a.findViewById(R.id.id_et_card)).setText(card);
    }

    @Test
    public void overviewShowsBalanceAndBoundWeChat() {
        MyAccountActivity a = account("10001");
        assertTrue(waitFor(() -> text(a, R.id.id_tv_left).equals("到账微信号（小明）")));
        assertEquals("16.7", text(a, R.id.id_withdrawal_money));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.id_binding).getVisibility());
        assertEquals("小明", CourseSettings.getInstance().getWxInfo(a)[1]);
    }

    @Test
    public void withdrawalShowsResultAndThenInRecords() {
        // the dialog's pre-draw listener relayouts on every frame: let frames follow the clock
        ShadowChoreographer.setPaused(true);
        MyAccountActivity a = account("10001");
        fill(a, true, "张三", "110101199001011234");
        a.findViewById(R.id.id_image_commit).performClick();
        // The confirmation alert shows the amount in brackets, and id_commit submits it and opens
        // the success screen with a time extra.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "（￥16.7）"));
        dialog.findViewById(R.id.id_commit).performClick();
        Intent i = next(a);
        assertEquals(WithdrawalSuccessActivity.class.getName(), i.getComponent().getClassName());
        WithdrawalSuccessActivity done = start(WithdrawalSuccessActivity.class, i);
        assertTrue(screen(done).containsAll(java.util.Arrays.asList("提现申请已提交", "小明", "￥16.7", i.getStringExtra("time"))));
        // The ID number entered in the form is stored on the server for the user.
        assertEquals("110101199001011234", server.find("account_identities", "uid", "10001").get("idCardNo").getAsString());

        // The records screen is opened from the same balance screen. Its withdrawal tab must list
        // the new -16.7 entry with the status 提现中.
        AccountDetailActivity records = open(a, R.id.id_tv_look_account, AccountDetailActivity.class);
        records.findViewById(R.id.account_withdrawal_tv).performClick();
        assertTrue(waitFor(() -> find(records.findViewById(R.id.account_detail_fl), "-16.7") != null));
        assertNotNull(find(records.findViewById(R.id.account_detail_fl), "提现中"));
    }

    @Test
    public void commitImageNeedsTickNameAndEighteenCharacterId() {
        MyAccountActivity a = account("10001");
        fill(a, false, "张三", "110101199001011234");
        assertFalse(commitOn(a));
        a.findViewById(R.id.id_image_commit).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        fill(a, true, "张", "110101199001011234");
        assertFalse(commitOn(a));
        fill(a, false, "张三", "11010119900101123");
        assertFalse(commitOn(a));
        fill(a, false, "张三", "110101199001011234");
        assertTrue(commitOn(a));
    }

    @Test
    public void withdrawalRefusedWithoutWeChatOrUnderTwo() {
        // User 10002's name is prefilled and cannot be typed into, because the field has no key
        // listener.
        MyAccountActivity a = account("10002");
        EditText name = a.findViewById(R.id.id_et_name);
        assertEquals("李四", name.getText().toString());
        assertNull(name.getKeyListener());
        assertEquals("1.5", text(a, R.id.id_withdrawal_money));
        a.findViewById(R.id.id_ll_four).performClick();
        a.findViewById(R.id.id_image_commit).performClick();
        // Without a WeChat binding the commit tap stops at a toast.
        assertEquals("绑定微信号才可提现", ShadowToast.getTextOfLatestToast());

        JsonObject wx = new JsonObject();
        wx.addProperty("uid", "10002");
        wx.addProperty("nickName", "小红");
        // Adding a binding row and reopening gets past the WeChat check. The balance of 1.5 then
        // gives a dialog starting with 暂不可提现 instead of the confirmation alert.
        server.table("bindings").add(wx);
        MyAccountActivity bound = account("10002");
        assertTrue(waitFor(() -> text(bound, R.id.id_tv_left).equals("到账微信号（小红）")));
        bound.findViewById(R.id.id_ll_four).performClick();
        bound.findViewById(R.id.id_image_commit).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).startsWith("暂不可提现"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bindWeChatNeedsWeChatInstalled() {
        MyAccountActivity a = account("10002");
        a.findViewById(R.id.id_binding).performClick();
        assertEquals("您的设备未安装微信，\n建议安装微信后再操作", ShadowToast.getTextOfLatestToast());
    }

    /** The footer's "查看更多" row of an XListView (it may be scrolled out of sight). */
    private static View more(XListView l) {
        // The last adapter position is the footer, and its first child is the "查看更多" row. Building
        // it through getView works even when the row is scrolled out of view.
        return ((android.view.ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
    }

    /**
     * Builds the row view through the adapter with no recycled view and reads one TextView's text.
     */
    private static String row(XListView l, int position, int id) {
        return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
    }

    @Test
    public void recordsPageTabAndReload() {
        MyAccountActivity a = account("10001");
        AccountDetailActivity r = open(a, R.id.id_tv_look_account, AccountDetailActivity.class);
        XListView all = r.findViewById(R.id.account_detail_fl).findViewById(R.id.id_list_view);
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 12 && more(all).getVisibility() == View.VISIBLE));
        assertEquals("-5", row(all, 1, R.id.item_account_money_tv));
        assertEquals("已到账", row(all, 1, R.id.item_account_state_tv));
        assertEquals("+2", row(all, 2, R.id.item_account_money_tv));
        // With the page at 12 rows and "more" visible, loading more adds one row and hides the
        // link, so no further records remain.
        more(all).performClick();
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 13));
        assertEquals(View.GONE, more(all).getVisibility());

        r.findViewById(R.id.account_withdrawal_tv).performClick();
        // The second fragment in the manager holds the withdrawal list shown by that tab.
        XListView drawn = r.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.id_list_view);
        assertTrue(waitFor(() -> drawn.isShown() && !all.isShown()));
        assertEquals(3, drawn.getAdapter().getCount());
        assertEquals("-5", row(drawn, 1, R.id.item_account_money_tv));

        server.table("account_records").remove(0);
        r.findViewById(R.id.account_all_tv).performClick();
        // After the first record is removed on the server, pulling the list down reloads it: the
        // count returns to 12 and "more" stays hidden.
        drag(all, 10, 400);
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 12 && more(all).getVisibility() == View.GONE));
    }
}
