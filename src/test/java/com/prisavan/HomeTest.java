/*
 * Tests MainActivity against the BackendServer from CoreTestSupport: tab switching, start extras,
 * home-page entries, banners and ads, the no-network view, and customer service. account stores an
 * Account for uid 10001 whose session id was opened on the server. home starts MainActivity with
 * CATEGORY as the homeSelectCourse extra and waits until both the module list and the hot paper
 * list are on screen. After each tap, next returns the intent of the opened screen, and tab reads
 * the fragment in the main content area once pending transactions have run.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.PlayFreeVideoActivity;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.loginandregister.WxLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BackendServer;
import server.CustomerServiceServer;

/** The main screen, its tabs and the home page, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends CoreTestSupport {

    /**
     * Category 1003 with courses 201 and 202, in that order. Tests store it in preferences or pass
     * it as the homeSelectCourse extra.
     */
    private static final String CATEGORY = "{\"categoryId\":1003,\"isShowUnit\":1,\"courseList\":"
            + "[{\"id\":\"201\",\"title\":\"初级会计实务\"},{\"id\":\"202\",\"title\":\"经济法基础\"}]}";

    private void account(String user) {
        // The session id is opened on the server, so that server accepts it. An empty user name
        // sets isNewRegister to 1; any other name sets 0.
        App.saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"uid\":\"10001\",\"sessionid\":\""
                + server.openSession("10001") + "\",\"username\":\"" + user + "\",\"nickname\":\"张三\",\"isNewRegister\":\""
                + (user.isEmpty() ? "1" : "0") + "\"}", Account.class));
    }

    private MainActivity home() {
        return home("13812345678");
    }

    private MainActivity home(String user) {
        account(user);
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("homeSelectCourse", new Gson().fromJson(CATEGORY, HomeSelectCourse.class)));
        // Waiting on both texts means the module list and the hot paper list have both loaded
        // before any tap.
        assertTrue(waitFor(() -> screen(main).contains("会计要素与等式") && screen(main).contains("2022年初级会计实务热门试卷")));
        return main;
    }

    private static Fragment tab(MainActivity main) {
        // Tab clicks commit fragment transactions asynchronously, so they are run first to let the
        // lookup see the new tab.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private static View page(ViewPager pager, int i) {
        // instantiateItem followed by finishUpdate makes the adapter create and attach the page
        // fragment even when the pager has not laid it out yet, so its view can be tapped.
        Fragment f = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, i);
        pager.getAdapter().finishUpdate(pager);
        return f.getView();
    }

    private static void tapItem(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, which
        // would fail this tap.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void mainScreenFindsItsCourseAndSwitchesTabs() {
        account("13812345678");
        // With no stored category, the main screen is expected to open SelectSubjectActivity.
        MainActivity unset = start(MainActivity.class);
        assertEquals(SelectSubjectActivity.class.getName(), next(unset).getComponent().getClassName());

        // The category goes into the per-user file user_10001, matching the uid that account
        // saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_10001", Context.MODE_PRIVATE).edit()
                .putString("App_category", CATEGORY).apply();
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(waitFor(() -> screen(main).contains("会计基础第一讲")));
        // The dialog found by its text must be showing, and wx_dialog_firstIn must have been set
        // to false.
        assertNotNull(dialogWith("关注公众号，获取更多学习资料"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("wx_dialog_firstIn", true));

        main.findViewById(R.id.main_mybar_ll).performClick();
        assertTrue(tab(main) instanceof MyFragment);
        assertTrue(waitFor(() -> screen(main).contains("张三")));
        main.findViewById(R.id.main_select_coursebar_ll).performClick();
        assertTrue(tab(main) instanceof FeaturedCourseFragment);
        assertTrue(waitFor(() -> screen(main).contains("经济法基础")));
        ListView featured = main.findViewById(R.id.featured_course_lv);
        // Item 1 is course 202. The opened screen must receive the category id, course name and
        // course id, compared here joined by bars.
        featured.performItemClick(featured.getChildAt(1), 1, 1);
        Intent goods = next(main);
        assertEquals("1003|经济法基础|202", goods.getStringExtra("categoryId") + "|" + goods.getStringExtra("courseName")
                + "|" + goods.getStringExtra("bigClass"));
        main.findViewById(R.id.main_classbar_ll).performClick();
        assertTrue(tab(main) instanceof ClassFragment);
        assertTrue(waitFor(() -> screen(main).contains("初级会计实务")));
        // A new intent with showtag 4 switches straight to the MyFragment tab.
        controller.newIntent(new Intent().putExtra("showtag", 4));
        assertTrue(tab(main) instanceof MyFragment);

        // The first back press only shows a hint toast and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startExtrasPickTheAdTheCourseAndTheTab() {
        account("13812345678");
        // default_course names course 202 in the per-user preferences, and the category is also
        // put in the default preferences. With tag 1 the screen is still headed by course 201 and
        // shows the ad dialog; with offlineTag it opens on the My tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_10001", Context.MODE_PRIVATE).edit()
                .putString("App_category", CATEGORY).putString("default_course", "{\"id\":\"202\",\"title\":\"经济法基础\"}").apply();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("App_category", CATEGORY).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity tagOne = start(MainActivity.class, new Intent(intent).putExtra("tag", 1));
        assertTrue(waitFor(() -> screen(tagOne).contains("会计要素与等式") && dialogWith("新学期开课") != null));
        assertEquals("初级会计实务", screen(tagOne).get(0));
        assertTrue(tab(start(MainActivity.class, new Intent(intent).putExtra("offlineTag", true))) instanceof MyFragment);
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity main = home();
        // Tapping the ad image opens its link and clears App.firstLaunch.
        dialogWith("新学期开课").findViewById(R.id.ad_image).performClick();
        assertEquals(server.url() + "/html/privacyPolicy.html", next(main).getStringExtra("link"));
        assertFalse(App.firstLaunch);
        RecyclerView modules = main.findViewById(R.id.icon_rv);
        // Module 5 opens nothing and only toasts. Module 2 opens PreexamQuestionsActivity with
        // type 6 for the current course, 201.
        tapItem(modules, 5);
        assertEquals("直播课堂暂未开放，敬请期待", toast());
        tapItem(modules, 2);
        Intent preexam = next(main);
        assertEquals(PreexamQuestionsActivity.class.getName(), preexam.getComponent().getClassName());
        assertEquals(6, preexam.getIntExtra("type", 0));
        assertEquals("201", preexam.getStringExtra("courseId"));

        ListView papers = main.findViewById(R.id.hot_examin_lv);
        // The first hot paper opens an AdvertisementActivity whose link carries the paper type,
        // unit, course and uid. Fetching that link from the server must return the paper text.
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        Intent paper = next(main);
        assertEquals(AdvertisementActivity.class.getName(), paper.getComponent().getClassName());
        String link = paper.getStringExtra("link");
        assertEquals(server.url() + "/exam/paper.html?type=294&unitid=7001&courseid=201&uid=10001", link);
        assertTrue(util.HttpUtils.get(link).contains("下列各项中，属于流动资产的是"));
        main.findViewById(R.id.open_guess_wrong).performClick();
        assertTrue(next(main).getStringExtra("link").contains("type=30&unitid=-5&courseid=201"));

        // The first free video passes termid 801, and PlayFreeVideoActivity is expected to show it
        // with grad 1.
        tapItem(main.findViewById(R.id.free_audition_rv), 0);
        Intent video = next(main);
        assertEquals("801", video.getStringExtra("termid"));
        assertTrue(screen(start(PlayFreeVideoActivity.class, video)).contains("termid: 801\ngrad: 1"));

        // The title opens the course drop-down. Picking item 1 must switch the page to course 202,
        // reload the papers and modules, retitle the page, and set App's selectedCourse to 202.
        main.findViewById(R.id.title_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView courses = popup.getContentView().findViewById(R.id.course_dropdown_lv);
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        assertTrue(waitFor(() -> screen(main).contains("2023年经济法基础热门试卷") && screen(main).contains("经济法总论")));
        assertEquals("经济法基础", screen(main).get(0));
        assertEquals("202", App.getInstance().selectedCourse.getId());

        // The more-courses link switches to the featured course tab.
        main.findViewById(R.id.more_course_tv).performClick();
        assertTrue(tab(main) instanceof FeaturedCourseFragment);
    }

    @Test
    public void trialUserIsAskedToLogInForVideos() {
        // With an empty user name, the home page is expected to set App.debugMode and show the
        // coupon dialog.
        MainActivity main = home("");
        assertTrue(App.debugMode);
        dialogWith("查看优惠券").findViewById(R.id.check_ll).performClick();
        assertEquals(MyCouponActivity.class.getName(), next(main).getComponent().getClassName());
        tapItem(main.findViewById(R.id.free_audition_rv), 1);
        assertNotNull(dialogWith("试用账号需登录后使用，是否去登录？"));
        // Button 1 of the login question dialog opens WxLoginActivity with isTryUser set to true.
        tapDialogButton("试用账号需登录后使用，是否去登录？", 1);
        Intent login = next(main);
        assertEquals(WxLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isTryUser", false));
    }

    @Test
    public void bannersAndAdsRouteTheirTaps() {
        MainActivity main = home();
        ViewPager banners = main.findViewById(R.id.homepage_vp);
        // Banner pages are built through page because the pager may not have created them yet.
        // Page 1 opens a link and page 2 a module.
        page(banners, 1).findViewById(R.id.imageView).performClick();
        assertEquals(server.url() + "/html/userAgreement.html", next(main).getStringExtra("link"));
        page(banners, 2).findViewById(R.id.imageView).performClick();
        assertEquals(5, next(main).getIntExtra("type", 0)); // module 5: mock papers

        ViewPager ads = main.findViewById(R.id.homepage_vp_adm);
        // The ad area shows two ads. Closing the second ad drops the adapter count to 1, and
        // tapping the remaining ad switches to the class tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.homepage_fl_adm).getVisibility());
        assertEquals(2, ads.getAdapter().getCount());
        page(ads, 1).findViewById(R.id.id_close).performClick();
        assertEquals(1, ads.getAdapter().getCount());
        page(ads, 0).findViewById(R.id.id_image).performClick();
        assertTrue(tab(main) instanceof ClassFragment);
    }

    @Test
    public void homeShowsTheNoNetworkViewAndRetries() {
        String live = App.baseUrl;
        // Port 1 on the loopback address normally has no listener, so the first load fails and the
        // no-network view and toast appear.
        App.baseUrl = "http://127.0.0.1:1";
        account("13812345678");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("homeSelectCourse", new Gson().fromJson(CATEGORY, HomeSelectCourse.class)));
        assertTrue(waitFor(() -> main.findViewById(R.id.rl_network).getVisibility() == View.VISIBLE));
        assertTrue(toastShown("网络异常，请检查网络连接"));
        // The base URL is pointed back at the live server before the retry, so the refresh can
        // load the page.
        App.baseUrl = live;
        main.findViewById(R.id.no_network_refresh).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.swipe_container).getVisibility() == View.VISIBLE
                && screen(main).contains("直播课堂")));

        // a reply without its module, scroll and video lists still shows the rest
        server.route("/index/getIndexData", c -> BackendServer.ok());
        main.findViewById(R.id.no_network_refresh).performClick();
        assertTrue(waitFor(() -> ((android.widget.TextView) main.findViewById(R.id.time_tv)).getText().toString().equals("0")));
    }

    @Test
    public void customerServiceReachesTheServiceServer() throws Exception {
        MainActivity main = home();
        // A second server for the customer service API, started with the app's own key and app id
        // so that its signature check passes.
        CustomerServiceServer cs = new CustomerServiceServer(0, main.getString(R.string.cs_app_key),
                main.getString(R.string.cs_app_id)).start();
        android.content.res.Resources base = main.getResources();
        // the cs_domain setting points at the server on its free port
        org.robolectric.util.ReflectionHelpers.setField(main, "mResources", new android.content.res.Resources(
                base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.cs_domain ? "127.0.0.1:" + cs.port() : super.getString(id);
            }
        });
        // The finally block stops the extra server even when the wait times out.
        try {
            main.findViewById(R.id.customer_service_iv).performClick();
            assertTrue(waitFor(() -> "customer created".equals(toast())));
        } finally {
            cs.stop();
        }
    }
}
