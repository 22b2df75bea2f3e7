/*
 * Drives each shop screen against the backend that ShopTestBase starts for every test. A screen is
 * reached either by hosting a tab fragment and clicking through, or by starting it directly with
 * the Intent extras it reads. Because loads are asynchronous, each test uses waitFor until the
 * expected text lands, then clicks a control and checks either the Intent captured as the next
 * started activity or what the screen does with a result fed back through receiveResult. Some
 * tests edit backend rows with row or addRow, or repoint App.baseUrl, before the step that
 * reloads, so their assertions depend on that order.
 */
package com.prisavan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.ConsumptionDetailsActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.CourseGoodsActivity;
import com.prisavan.activities.InvitationFriend;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.PlayCourseScheduleActivity;
import com.prisavan.activities.SafePaymentActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SuccessPayActivity;
import com.prisavan.bean.CommodityData;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.view.xlist.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test per shop job, started from its hub or by the screen's Intent with the extras it reads. */
public class ShopJobsTest extends ShopTestBase {

    /** Hosts a tab fragment (MyFragment, FeaturedCourseFragment) and returns its activity. */
    static FragmentActivity hub(Fragment tab) {
        // setup carries the bare host through create, start and resume. commitNow then adds the
        // fragment synchronously, so its views can be found as soon as this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    /**
     * Removes and returns the oldest Intent the activity started, so repeated calls yield
     * successive starts. It returns null when nothing was started, which
     * unpaidPaymentKeepsThePaymentScreenOpen relies on.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void commodityDetailsShowsTheRunningActivityOrdersAndInvites() throws Exception {
        // The component is set on the Intent by hand because buildActivity is used here instead of
        // start. The controller c is kept so the lifecycle can be driven again later in the test.
        ActivityController<CommodityDetailsActivity> c = Robolectric.buildActivity(CommodityDetailsActivity.class, new Intent()
                .setClass(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class).putExtra("id", "c1").putExtra("couponId", "k1")).setup();
        CommodityDetailsActivity a = c.get();
        // The button label is set only once the details have loaded, so waiting for it makes the
        // following field reads safe.
        assertTrue(waitFor(() -> text(a, R.id.btn_go).equals("立即抢购")));
        assertEquals("初级会计实务零基础通关班", text(a, R.id.commodity_title));
        assertEquals("限时折扣", text(a, R.id.seckill_txt_tv));
        assertEquals("仅剩42份", text(a, R.id.seckill_number_tv));
        assertTrue(a.findViewById(R.id.seckill_ll).isShown());
        a.findViewById(R.id.btn_go).performClick();
        // The order screen is started without a result request, so it appears through next rather
        // than the for-result queue. The couponId given to this screen comes back out unchanged.
        Intent order = next(a);
        assertEquals(ConfirmationOrdersActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("useFlag", 0));
        assertEquals("k1", order.getStringExtra("couponId"));
        // While the limited-time activity runs, the price carried on is 198.00 with useFlag 1.
        // ShopRulesTest expects 298.00 and useFlag 0 once the activity has ended.
        assertEquals("198.00", ((CommodityData) order.getSerializableExtra("commodityData")).getPrice());
        a.findViewById(R.id.money_tv).performClick();
        // The order Intent was already taken off the queue above, so next(a) now returns the one
        // started by the money_tv click.
        InvitationFriend invite = start(InvitationFriend.class, next(a));
        assertEquals("赚￥29.80", text(invite, R.id.invite_money_tv));
        assertEquals("0.1", text(invite, R.id.invite_rate_tv));
        // Changes the title on the row the backend returned. The wait after the lifecycle round
        // trip expects the reloaded details to show it.
        row("commodities", "id", "c1").addProperty("title", "通关班");
        c.pause().stop().restart().resume(); // back on the screen: the details load again
        assertTrue(waitFor(() -> text(a, R.id.id_title).equals("通关班")));
        // A single child after the second load checks that reloading does not add the details
        // content twice.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.commodity_details_fl)).getChildCount());
    }

    @Test
    public void catalogueShowsTheCourseContinuesTheLastVideoAndClosesOnAnUnknownItem() throws Exception {
        // Commodity c2 has a saved last-watched lesson, which drives the tip text and the continue
        // button below.
        CourseCatalogueActivity a = start(CourseCatalogueActivity.class, new Intent().putExtra("commodityId", "c2"));
        assertTrue(waitFor(() -> shows(a, "课程 经济法总论")));
        assertEquals("经济法基础精讲班", text(a, R.id.id_title));
        assertEquals("上次学到“第一讲 总论”", text(a, R.id.id_tv_tip));
        assertFalse(a.findViewById(R.id.id_to_buy).isShown());
        a.findViewById(R.id.play_contiune_tv).performClick();
        // The continue button opens the player on the lesson named in the tip, and the video
        // container shows that lesson's video.
        PlayCourseScheduleActivity play = start(PlayCourseScheduleActivity.class, next(a));
        assertEquals("第一讲 总论", text(play, R.id.video_title_tv));
        assertTrue(shows(play.findViewById(R.id.video_container), "视频 v201"));
        // An unknown commodity id produces no catalogue, and the screen answers with a dialog
        // instead of a list.
        CourseCatalogueActivity none = start(CourseCatalogueActivity.class, new Intent().putExtra("commodityId", "c404"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该课程未有相关内容！")));
        none.findViewById(R.id.catalog_rl).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.common_buttons_ll)).getChildAt(0).performClick();
        assertTrue(none.isFinishing());
    }

    @Test
    public void featuredCourseListsTheCourseGoodsAndOpensTheCatalogueOfTheTappedOne() throws Exception {
        FragmentActivity host = hub(new FeaturedCourseFragment());
        ListView list = host.findViewById(R.id.featured_course_lv);
        // With a null view, position 0 is the first course row, since this ListView has no header.
        list.performItemClick(null, 0, 0);
        // The fragment starts the screen through its host activity, so the Intent is recorded on
        // host.
        CourseGoodsActivity a = start(CourseGoodsActivity.class, next(host));
        // The title is the selected course that ShopTestBase put on App, not a value from the
        // backend.
        assertEquals("初级会计实务", text(a, R.id.id_title));
        assertTrue(waitFor(() -> shows(a, "零基础通关班 ￥198.00")));
        assertFalse(a.findViewById(R.id.split_course_tv).isShown());
        ListView goods = a.findViewById(R.id.split_goods_lv);
        // Tapping the first goods row opens the catalogue for that commodity, whose title joins
        // the course title and the goods name.
        goods.performItemClick(null, 0, 0);
        CourseCatalogueActivity catalogue = start(CourseCatalogueActivity.class, next(a));
        assertTrue(waitFor(() -> text(catalogue, R.id.id_title).equals("初级会计实务零基础通关班")));
    }

    @Test
    public void chooseServiceShowsPricesAndDefaultCouponAndPays() throws Exception {
        SelectServicesActivity a = start(SelectServicesActivity.class, new Intent()
                .putExtra("fromid", 4).putExtra("nodeid", "n1").putExtra("module", "4"));
        // Worked example: the course costs 200.00, and the default 8.0 discount coupon takes off
        // 40.00 (200 × 0.8 = 160), which gives the 160.00 total. The remaining fields are read
        // only after this total appears.
        assertTrue(waitFor(() -> text(a, R.id.id_total).equals("￥160.00")));
        assertEquals("《初级会计实务》章节全年卡", text(a, R.id.buy_course_title_tv));
        assertEquals("共4个课时还未购买，打包购买再8折", text(a, R.id.id_buy_not_tv));
        assertEquals("￥200.00", text(a, R.id.actual_payment_text));
        assertEquals("八折券", text(a, R.id.title));
        assertEquals("8.0折", text(a, R.id.discountMoney));
        assertEquals("-￥40.00", text(a, R.id.id_subtract));
        // Permission is granted up front, so the save path is reached without a runtime permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.invita_help).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_tip_tv).performClick(); // no QR image yet: nothing to save
        assertNull(ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.id_commit).performClick();
        // Peek first, because the payment start only happens after an asynchronous step. Peeking
        // leaves the Intent queued for the get on the next line.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SafePaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The default coupon k2 and member id m42 are both passed on to the payment screen.
        assertEquals("k2", pay.intent.getStringExtra("couponId"));
        assertEquals("m42", pay.intent.getStringExtra("memberSystemid"));
        // Sends back result code 40055 with no data. The screen must finish with the same code and
        // set the static paymentDone flag.
        shadowOf(a).receiveResult(pay.intent, 40055, null);
        assertTrue(a.isFinishing());
        assertEquals(40055, shadowOf(a).getResultCode());
        assertTrue(SelectServicesActivity.paymentDone);
    }

    @Test
    public void successPayShowsThePublicAccountAndGoesToCourses() throws Exception {
        SuccessPayActivity a = start(SuccessPayActivity.class, new Intent().putExtra("memberSystemid", "m42"));
        assertTrue(waitFor(() -> text(a, R.id.wx_tips).equals("亿题库公众号")));
        assertTrue(a.findViewById(R.id.go_follow).isShown());
        // The copy button stays hidden on this path. In the paid-order chain of ShopRulesTest it
        // is shown.
        assertFalse(a.findViewById(R.id.wx_copy).isShown());
        a.findViewById(R.id.enter_curriculum).performClick();
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // showtag 1 is the extra the main screen receives from this button. ShopRulesTest checks
        // the same value when a bought commodity is opened.
        assertEquals(1, main.getIntExtra("showtag", 0));
    }

    @Test
    public void myCouponsCountsAndListsEachState() throws Exception {
        FragmentActivity host = hub(new MyFragment());
        host.findViewById(R.id.my_coupon_tv).performClick();
        MyCouponActivity a = start(MyCouponActivity.class, next(host));
        // The three tab titles carry the count of coupons in each state: unused, used and expired.
        assertTrue(waitFor(() -> text(a, R.id.my_coupon_title1).equals("未使用(3)")));
        assertEquals("已使用(1)", text(a, R.id.my_coupon_title2));
        assertEquals("已过期(1)", text(a, R.id.my_coupon_title3));
        assertTrue(waitFor(() -> shows(a, "满100减30")));
        // Selecting the expired tab moves the pager to page 2 (zero-based, so the third page) and
        // shows that tab's underline.
        a.findViewById(R.id.expired_ll).performClick();
        assertTrue(waitFor(() -> shows(a, "过期券")));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.my_coupon_vp)).getCurrentItem());
        assertTrue(a.findViewById(R.id.my_coupon_line3).isShown());
    }

    @Test
    public void consumptionListsOrdersAndRechargesNewestFirstAndPages() throws Exception {
        // Adds 19 recharges for the signed-in user 10001, with amounts 10 to 28 and each on a
        // different day, so the newest-first order is well defined.
        for (int i = 10; i < 29; i++) {
            addRow("recharges", "{uid:'10001',title:'充值',amount:" + i + ",addtime:'2023-01-" + i + " 08:00:00'}");
        }
        FragmentActivity host = hub(new MyFragment());
        host.findViewById(R.id.my_consumption_tv).performClick();
        ConsumptionDetailsActivity a = start(ConsumptionDetailsActivity.class, next(host));
        XListView list = a.findViewById(R.id.consumption_details_lv);
        // The order shows as a negative amount and a recharge as a positive one, and both appear
        // on the first page.
        assertTrue(waitFor(() -> shows(a, "-￥98.00")));
        assertTrue(shows(a, "+￥100.00"));
        int rows = list.getAdapter().getCount();
        // onLoadMore is called directly, just as the list would on reaching its end.
        a.onLoadMore();
        // The second page adds ten rows and the third only one, so the list finishes at rows + 11.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows + 10));
        App.baseUrl = server.url() + "/gone"; // page 3 fails, then loads
        a.onLoadMore();
        assertTrue(waitFor(() -> a.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
        App.baseUrl = server.url();
        a.onLoadMore();
        // After the failed request, the retry still ends at rows + 11. The failure must therefore
        // neither skip page 3 nor add rows.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows + 11));
    }

    @Test
    public void confirmOrderCreatesAnUnpaidOrderAndOpensPayment() throws Exception {
        // Without a nodeid, the commit button on the first screen must start nothing.
        Intent intent = new Intent().putExtra("fromid", 1).putExtra("price", 50.0).putExtra("endtime", "2026-12-31")
                .putExtra("title", "高频考点");
        // A copy, so the nodeid added below reaches only the second screen's Intent.
        ConfirmationOrdersActivity empty = start(ConfirmationOrdersActivity.class, new Intent(intent));
        empty.findViewById(R.id.id_commit).performClick();
        assertNull(shadowOf(empty).getNextStartedActivityForResult());
        ConfirmationOrdersActivity a = start(ConfirmationOrdersActivity.class, intent.putExtra("nodeid", "m20"));
        // The price extra 50.0 is shown with two decimals.
        assertEquals("￥50.00", text(a, R.id.order_price_tv));
        assertEquals("有效期至: 2026-12-31", text(a, R.id.order_validity_tv));
        assertFalse(a.findViewById(R.id.order_activity_tv).isShown());
        a.findViewById(R.id.id_commit).performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        // The order guid travels to the payment screen. It is used here to find the order row the
        // commit created on the backend.
        String guid = shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("orderguid");
        // State "0" is the value stored for a freshly created, unpaid order.
        assertEquals("0", row("orders", "orderguid", guid).get("state").getAsString());
        assertEquals(50.0, row("orders", "orderguid", guid).get("orderprice").getAsDouble(), 0);
    }

    @Test
    public void unpaidPaymentKeepsThePaymentScreenOpen() {
        SafePaymentActivity a = start(SafePaymentActivity.class, new Intent().putExtra("orderguid", "g-unpaid"));
        assertEquals("g-unpaid", text(a, R.id.order_guid_tv));
        assertFalse(a.findViewById(R.id.coupon_tv).isShown());
        // These assertions follow the click without waitFor, so they expect the outcome to be in
        // place as soon as performClick returns.
        a.findViewById(R.id.pay_btn).performClick();
        assertEquals("未支付", text(a, R.id.pay_state_tv));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // No activity was started, so the screen neither moved on to success nor left the payment
        // step.
        assertNull(next(a));
    }
}
