/*
 * Checks the rules behind the shop screens by seeding or editing backend rows before a screen
 * loads: coupon paging and pricing, package pricing, the activity countdown, sales-count text,
 * collections, and the payment result chain. The helpers build coupon rows for user 10001, open
 * the coupon dialog on the service screen, count its data rows without header and footer, report
 * whether its footer offers more, and apply a coupon through the dialog's confirm button. Order
 * matters in several places: rows added after a list has loaded appear only after onRefresh, and a
 * result travels up one screen at a time through receiveResult.
 */
package com.prisavan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;

import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SafePaymentActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SuccessPayActivity;
import com.prisavan.bean.CommodityData;
import com.prisavan.view.xlist.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import billing.BillingService;

/** The rules the shop screens rest on: coupons, prices, countdown, sales text, collections, the payment chain. */
public class ShopRulesTest extends ShopTestBase {

    /**
     * Formats the wall clock plus an offset in the backend's time format, so a start or end time
     * can be placed a known distance from now. Milliseconds are dropped by the format.
     */
    static String time(long fromNowMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + fromNowMs));
    }

    /**
     * Each coupon belongs to user 10001, category 1003 and item m42, which matches the signed-in
     * user, the selected category and the member id the service screen pays for.
     */
    void coupon(String id, String type, String money, String need, String end) {
        addRow("coupons", "{couponId:'" + id + "',uid:'10001',categoryId:1003,title:'" + id + "',couponType:'" + type
                + "',discountMoney:'" + money + "',needMoney:'" + need + "',endtime:'" + end + "',state:'0',items:['m42']}");
    }

    /**
     * Opens the service screen with the same extras as in ShopJobsTest. It waits for the 160.00
     * total, which appears only after the default coupon has been applied.
     */
    SelectServicesActivity services() throws Exception {
        SelectServicesActivity a = start(SelectServicesActivity.class, new Intent()
                .putExtra("fromid", 4).putExtra("nodeid", "n1").putExtra("module", "4"));
        assertTrue(waitFor(() -> text(a, R.id.id_total).equals("￥160.00")));
        return a;
    }

    static XListView openCoupons(SelectServicesActivity a) {
        // The coupon list lives in a dialog, so it is looked up on the latest dialog instead of
        // the activity.
        a.findViewById(R.id.id_tokuten).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.id_tokuten_xl);
    }

    static int rows(XListView list) {
        // The outer adapter also counts header and footer views, so the wrapped adapter is used to
        // count data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Whether the list's footer offers "查看更多" (load more enabled). */
    static boolean loadMore(XListView list) {
        // The last position of the outer adapter is the footer. The visibility of its first child
        // tells whether more can be loaded.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return footer.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    static void pick(SelectServicesActivity a, XListView list, int index) {
        // Position 0 is the list header, so data row index sits at index + 1.
        list.performItemClick(null, index + 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_commit).performClick();
        // Runs the main looper so the price changes the confirm button posted are applied before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void couponPagesAndPageCountRoundsUp() throws Exception {
        for (int i = 0; i < 13; i++) {
            coupon("p" + i, "2", "1", "0", "2099-12-31 23:59:59");
        }
        SelectServicesActivity a = services();
        XListView list = openCoupons(a);
        // The first page holds 8 coupons.
        assertEquals(8, rows(list));
        assertTrue(waitFor(() -> loadMore(list)));
        a.onLoadMore();
        assertTrue(waitFor(() -> rows(list) == 16));
        // Two full pages of 8 hold every coupon, so the footer stops offering more. The default
        // coupon title is unchanged because nothing was confirmed.
        assertFalse(loadMore(list));
        assertEquals("八折券", text(a, R.id.title));
        coupon("p13", "2", "1", "0", "2099-12-31 23:59:59");
        // onRefresh goes back to the first page. With one more coupon there are 17, and 17/8
        // rounded up gives 3 pages, so more is offered again after page two.
        a.onRefresh();
        assertTrue(waitFor(() -> rows(list) == 8));
        a.onLoadMore();
        assertTrue(waitFor(() -> rows(list) == 16 && loadMore(list)));
    }

    @Test
    public void rateAndAmountCouponsPriceTheOrderAndAmountIsCappedAtZero() throws Exception {
        coupon("big", "2", "250", "0", "2099-12-31 23:59:59");
        coupon("need500", "2", "5", "500", "2099-12-31 23:59:59");
        SelectServicesActivity a = services();
        XListView list = openCoupons(a);
        // Clicks raw position 5, the fifth data row, without confirming. The toast shows that
        // coupon is refused for this order.
        list.performItemClick(null, 5, 0);
        assertEquals("不能使用这个优惠卷", ShadowToast.getTextOfLatestToast());
        // Worked example: the 30-off coupon takes 200.00 to 170.00.
        pick(a, list, 0);
        assertEquals("￥170.00", text(a, R.id.id_total));
        assertEquals("-￥30.00", text(a, R.id.id_subtract));
        assertEquals("满100减30", text(a, R.id.title));
        // This coupon is worth more than the 200.00 price. A 250 discount would give -50, but the
        // total stops at 0.00 and the shown reduction at 200.00.
        pick(a, openCoupons(a), 3);
        assertEquals("￥0.00", text(a, R.id.id_total));
        assertEquals("-￥200.00", text(a, R.id.id_subtract));
    }

    @Test
    public void packageOfUnboughtLessonsIsPricedAndOrdered() throws Exception {
        SelectServicesActivity a = services();
        ((CheckBox) a.findViewById(R.id.id_buy_not_rb)).setChecked(true);
        assertTrue(waitFor(() -> text(a, R.id.id_total).equals("￥66.00")));
        // The payable figure is 120.00 and the package discount takes it to 96.00 (120 × 0.8).
        assertEquals("￥96.00", text(a, R.id.actual_payment_text));
        assertEquals("￥120.00", text(a, R.id.payable_text));
        a.findViewById(R.id.id_commit).performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        String guid = shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("orderguid");
        // The stored order price is 96.0, the actual-payment figure, not the 66.00 total shown on
        // the screen.
        assertEquals(96.0, row("orders", "orderguid", guid).get("orderprice").getAsDouble(), 0);
    }

    @Test
    public void countdownSplitsTheTimeLeftAndEndsWithTheOrdinaryLabel() throws Exception {
        // Worked example: ((24*60 + 61)*60 + 31) s = 90091 s, which is 1 day, 1 hour, 1 minute and
        // 31 seconds before the activity starts.
        row("commodities", "id", "c1").addProperty("starttime", time(((24 * 60 + 61) * 60 + 31) * 1000L));
        CommodityDetailsActivity before = start(CommodityDetailsActivity.class, new Intent().putExtra("id", "c1"));
        assertTrue(waitFor(() -> text(before, R.id.seckill_tip_tv).equals("距活动开始时间:")));
        assertEquals("原价订购  ￥298.00", text(before, R.id.btn_go));
        assertEquals("01 01 01", text(before, R.id.seckill_day_tv) + " " + text(before, R.id.seckill_hours_tv)
                + " " + text(before, R.id.seckill_min_tv));
        int seconds = Integer.parseInt(text(before, R.id.seckill_sec_tv));
        // The format drops milliseconds, and some time passes before the read, so the seconds
        // field can show anything from 31 down to 28.
        assertTrue(seconds >= 28 && seconds <= 31);

        // With the start in the past and the end 4 s ahead, the activity is running when the
        // screen opens.
        row("commodities", "id", "c1").addProperty("starttime", "2020-01-01 00:00:00");
        row("commodities", "id", "c1").addProperty("endtime", time(4000));
        CommodityDetailsActivity a = start(CommodityDetailsActivity.class, new Intent().putExtra("id", "c1"));
        assertTrue(waitFor(() -> text(a, R.id.btn_go).equals("立即抢购")));
        Thread.sleep(4500);
        // The sleep lets the wall-clock end time pass. idleFor then advances the main looper so
        // the pending countdown ticks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("原价订购  ￥298.00", text(a, R.id.btn_go));
        assertFalse(a.findViewById(R.id.seckill_ll).isShown());
        assertEquals("00", text(a, R.id.seckill_sec_tv));
        a.findViewById(R.id.btn_go).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals("298.00", ((CommodityData) order.getSerializableExtra("commodityData")).getPrice());
        // The default -1 tells a missing extra apart from the 0 expected after the activity ends.
        assertEquals(0, order.getIntExtra("useFlag", -1));
    }

    @Test
    public void salesVolumeTextAndBoughtItem() throws Exception {
        CommodityDetailsActivity c1 = start(CommodityDetailsActivity.class, new Intent().putExtra("id", "c1"));
        // Large sales counts are shortened to a W form.
        assertTrue(waitFor(() -> text(c1, R.id.commodity_people).equals("1.3W人开通")));
        CommodityDetailsActivity c2 = start(CommodityDetailsActivity.class, new Intent().putExtra("id", "c2"));
        assertTrue(waitFor(() -> text(c2, R.id.commodity_people).equals("3W人开通")));
        // c2 counts as already bought, so the button opens the main screen instead of an order.
        assertEquals("立即学习", text(c2, R.id.btn_go));
        c2.findViewById(R.id.btn_go).performClick();
        Intent main = shadowOf(c2).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("showtag", 0));
        row("commodities", "id", "c2").addProperty("salesVolume", "9999");
        CommodityDetailsActivity small = start(CommodityDetailsActivity.class, new Intent().putExtra("id", "c2"));
        // 9999 is shown as the raw number, so the shortened form only begins above it.
        assertTrue(waitFor(() -> text(small, R.id.commodity_people).equals("9999人开通")));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        CourseCatalogueActivity a = start(CourseCatalogueActivity.class, new Intent().putExtra("commodityId", "c1"));
        CheckBox box = a.findViewById(R.id.collection_cb);
        assertTrue(waitFor(() -> text(a, R.id.id_title).equals("初级会计实务零基础通关班")));
        // The commodity starts out uncollected for user 10001.
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("c1", row("collections", "uid", "10001").get("commodityid").getAsString());
        box.performClick();
        assertTrue(waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        // row returns null here because the collection row was removed on the backend.
        assertNull(row("collections", "uid", "10001"));
    }

    @Test
    public void paidOrderReachesSuccessPayAndReturns40055UpTheChain() throws Exception {
        CourseCatalogueActivity catalogue = start(CourseCatalogueActivity.class, new Intent().putExtra("commodityId", "c1"));
        assertTrue(waitFor(() -> catalogue.findViewById(R.id.id_to_buy).isShown() && text(catalogue, R.id.id_tv_money).equals("198.00")));
        catalogue.findViewById(R.id.id_to_buy).performClick();
        ShadowActivity.IntentForResult toOrder = shadowOf(catalogue).getNextStartedActivityForResult();
        // Buying from the catalogue marks the order with fromid 6 and expects a result back.
        assertEquals(6, toOrder.intent.getIntExtra("fromid", 0));
        ConfirmationOrdersActivity order = start(ConfirmationOrdersActivity.class, toOrder.intent);
        order.findViewById(R.id.id_commit).performClick();
        assertTrue(waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null));
        Intent toPay = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(198.0, row("orders", "orderguid", toPay.getStringExtra("orderguid")).get("orderprice").getAsDouble(), 0);

        // Marks the order as paid on the billing side before the payment screen checks it.
        BillingService.setPaid(toPay.getStringExtra("orderguid"));
        SafePaymentActivity pay = start(SafePaymentActivity.class, toPay);
        pay.findViewById(R.id.pay_btn).performClick();
        Intent toSuccess = shadowOf(pay).getNextStartedActivity();
        assertEquals(SuccessPayActivity.class.getName(), toSuccess.getComponent().getClassName());
        // The payment screen both starts the success screen and finishes with result 40055.
        assertEquals(40055, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());

        // The 40055 result is passed up one screen at a time. The order screen copies it and
        // finishes.
        shadowOf(order).receiveResult(toPay, 40055, null);
        assertEquals(40055, shadowOf(order).getResultCode());
        assertTrue(order.isFinishing());
        // Ownership is added before the catalogue receives the result, so its reload sees c1 as
        // owned and hides the buy button.
        addRow("ownership", "{uid:'10001',memberSystemid:'c1'}");
        shadowOf(catalogue).receiveResult(toOrder.intent, 40055, null);
        assertTrue(waitFor(() -> !catalogue.findViewById(R.id.id_to_buy).isShown()));
        assertEquals(3, catalogue.getSupportFragmentManager().getFragments().size());

        SuccessPayActivity success = start(SuccessPayActivity.class, toSuccess);
        assertTrue(waitFor(() -> text(success, R.id.msg_content).equals("添加班主任领取资料")));
        assertTrue(success.findViewById(R.id.wx_copy).isShown());
        ConnectivityManager cm = (ConnectivityManager) success.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The first copy click happens with no active network. There is no assertion for it, but
        // it must not end the screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        success.findViewById(R.id.wx_copy).performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        success.findViewById(R.id.wx_copy).performClick();
        // The latest toast comes from the click made with the network restored.
        assertEquals("请安装微信~", ShadowToast.getTextOfLatestToast());
        success.findViewById(R.id.enter_curriculum).performClick();
        // Here the assertions are on the result code and on finishing, whereas ShopJobsTest checks
        // the main-screen start from the same button.
        assertEquals(40055, shadowOf(success).getResultCode());
        assertTrue(success.isFinishing());
    }
}
