/*
 * Robolectric tests for the class-teacher screen, the teacher details screen with its ratings and
 * paged comments, and the agreement list. Each test logs a user in and opens a screen, either
 * directly with an Intent or by clicking through a fragment hosted by hub. It then polls with
 * waitFor until the backend's replies have been drawn. Some tests change the backend under the
 * screen, by delaying a route, adding or emptying evaluation rows, or stopping it, to reach
 * ordering, empty and failure cases.
 */
package com.prisavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.MyAgreementActivity;
import com.prisavan.activities.TeacherDetailsActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TeacherDetailsData;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.MyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Class teacher, teacher details, agreements. */
public class TeachersTest extends AccountTestBase {

    /**
     * Sets the selected course on the App singleton before ClassFragment is hosted, because the
     * headmaster link passes that course id on as the coursid extra.
     */
    private HeadmasterActivity headmaster(String course) {
        login("10001");
        // Gson builds a bean with only id set; its lenient parsing accepts the unquoted key and
        // the single quotes.
        App.getInstance().selectedCourse = new Gson().fromJson("{id:'" + course + "'}", HomeSelectCourse.CourseListBean.class);
        HeadmasterActivity h = open(hub(new ClassFragment()), R.id.class_headmaster_tv, HeadmasterActivity.class);
        assertEquals(course, h.getIntent().getStringExtra("coursid"));
        return h;
    }

    private TeacherDetailsActivity teacher(String id) {
        login("10001");
        return start(TeacherDetailsActivity.class, new Intent(app, TeacherDetailsActivity.class).putExtra("teacher_ID", id));
    }

    /**
     * Reads the five progress bars from xing1 to xing5. The star-statistics test shows that index
     * 0 holds the one-star share and index 4 the five-star share.
     */
    private static int[] bars(TeacherDetailsActivity t) {
        int[] ids = {R.id.xing1_progressbar, R.id.xing2_progressbar, R.id.xing3_progressbar, R.id.xing4_progressbar, R.id.xing5_progressbar};
        int[] out = new int[5];
        for (int i = 0; i < 5; i++) {
            out[i] = ((ProgressBar) t.findViewById(ids[i])).getProgress();
        }
        return out;
    }

    /**
     * Renders the five star checkboxes as '*' when checked and '-' when not; a 4.0 grade gives
     * ****-.
     */
    private static String stars(TeacherDetailsActivity t) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[] {R.id.id_check_one, R.id.id_check_two, R.id.id_check_three, R.id.id_check_four, R.id.id_check_five}) {
            b.append(((CheckBox) t.findViewById(id)).isChecked() ? '*' : '-');
        }
        return b.toString();
    }

    /**
     * Username of the i-th comment as the list's adapter holds it.
     */
    private static String comment(ListView list, int i) {
        return ((TeacherDetailsData.ListBean) list.getAdapter().getItem(i)).getUserName();
    }

    @Test
    public void classTeacherShown() {
        HeadmasterActivity h = headmaster("201");
        // Polls because the teacher's name arrives from the backend after the screen has started.
        assertTrue(waitFor(() -> text(h, R.id.tv_nane).equals("李老师")));
        assertEquals("微信号：prisavan_li", text(h, R.id.tv_wx));
    }

    @Test
    public void copyWeChatIdNeedsIdWeChatAndNetwork() {
        HeadmasterActivity h = headmaster("201");
        assertTrue(waitFor(() -> text(h, R.id.tv_nane).equals("李老师")));
        // The teacher has an id and the network is up, yet the copy fails because the messaging
        // app is not installed in the test's package manager. The success toast must not appear.
        h.findViewById(R.id.btn_gowx).performClick();
        assertFalse(ShadowToast.showedToast("微信号已复制~"));
        assertEquals("请安装微信~", toast());

        // Removing the active network makes the same click report network_error. The saved
        // NetworkInfo is then restored, so the next click reaches the install check again.
        ConnectivityManager cm = (ConnectivityManager) h.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        h.findViewById(R.id.btn_gowx).performClick();
        assertEquals(h.getString(R.string.network_error), toast());
        shadowOf(cm).setActiveNetworkInfo(online);
        h.findViewById(R.id.btn_gowx).performClick();
        assertEquals("请安装微信~", toast());

        // Course 202's teacher has no id, which shows as an empty tv_wx, and the click toasts that
        // the id is empty.
        HeadmasterActivity none = headmaster("202");
        assertTrue(waitFor(() -> text(none, R.id.tv_nane).equals("周老师")));
        assertEquals("", text(none, R.id.tv_wx));
        none.findViewById(R.id.btn_gowx).performClick();
        assertEquals("微信号为空~", toast());
    }

    /** Answers the path 300 ms late, so a screen's other requests arrive first. */
    @SuppressWarnings("unchecked")
    private void holdBack(String path) throws ReflectiveOperationException {
        // Reads the server's declared routes field by reflection to keep the current handler for
        // the path.
        java.lang.reflect.Field routes = server.getClass().getDeclaredField("routes");
        routes.setAccessible(true);
        BackendServer.Route real = ((java.util.Map<String, BackendServer.Route>) routes.get(server)).get(path);
        // Registers the path again with a handler that sleeps 300 ms and then delegates to the
        // kept one.
        server.route(path, c -> {
            Thread.sleep(300);
            return real.handle(c);
        });
    }

    @Test
    public void teacherDetailsStatsAndCommentPagesAppend() throws Exception {
        holdBack("/commodity/getTeacherEvaluation"); // the first comment page arrives before the details
        TeacherDetailsActivity t = teacher("t1");
        ListView list = t.findViewById(R.id.xlv_comment);
        View pull = t.findViewById(R.id.id_mRefreshView);
        // Waits for the details, shown by the name, and for the first comment page, which holds 15
        // of the 17 comments.
        assertTrue(waitFor(() -> text(t, R.id.tv_name).equals("王老师") && list.getAdapter() != null && list.getAdapter().getCount() == 15));
        assertEquals("共17个评价", text(t, R.id.count_estimate_tv));
        assertEquals("学习贵在坚持", text(t, R.id.tv_content));
        assertEquals("4.0分", text(t, R.id.tv_grade));
        assertEquals("****-", stars(t));
        assertEquals("十年教学经验。", text(t, R.id.tv_introduce));
        assertEquals(View.VISIBLE, t.findViewById(R.id.ll_isEva).getVisibility());
        // A drag from y 100 to 400 is a pull-down. The rating count and the star bars are checked
        // only after this refresh has redrawn the page.
        drag(pull, 100, 400); // a pull-down reloads the first page
        assertTrue(waitFor(() -> text(t, R.id.count_estimate_tv).equals("共17个评价") && list.getAdapter().getCount() == 15));
        assertEquals("4", text(t, R.id.estimate_num_tv));
        assertEquals("[6, 0, 12, 29, 53]", java.util.Arrays.toString(bars(t)));

        // The ScrollView is the refresh view's second child. Scrolling it to the bottom and
        // dragging upward loads the next page, which appends the last 2 comments for 17 in all.
        ScrollView sv = (ScrollView) ((android.view.ViewGroup) pull).getChildAt(1);
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        drag(pull, 400, 100);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 17));
        // Comments run newest first: 学员17 heads the list, and the appended page starts at index 15
        // with 学员02.
        assertEquals("学员17", comment(list, 0));
        assertEquals("学员02", comment(list, 15));

        // Replaces the evaluation table with an empty array, so the next refresh gets no comments.
        server.data.add("teacher_evaluations", new com.google.gson.JsonArray());
        sv.scrollTo(0, 0);
        drag(pull, 100, 400); // the refreshed page has no comments
        // Both the adapter count and the drawn children must reach zero, so the old rows are
        // cleared rather than left on screen.
        assertTrue(waitFor(() -> list.getCount() == 0 && list.getChildCount() == 0));
    }

    @Test
    public void starStatisticsRoundHalfUp() {
        // t2 has no evaluations yet: the grade reads 5.0 with five stars, the content line is
        // hidden and tv_noEva shows.
        TeacherDetailsActivity none = teacher("t2");
        assertTrue(waitFor(() -> text(none, R.id.tv_grade).equals("5.0分")));
        assertEquals("*****", stars(none));
        assertEquals(View.GONE, none.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_noEva).getVisibility());

        // Eight ratings: one 5, three 4s and four 3s, an average of 29/8 = 3.625, which the screen
        // shows as 4.0.
        for (int x : new int[] {5, 4, 4, 4, 3, 3, 3, 3}) {
            JsonObject e = new JsonObject();
            e.addProperty("teacherid", "t2");
            e.addProperty("xing", x);
            server.table("teacher_evaluations").add(e);
        }
        TeacherDetailsActivity t = teacher("t2");
        assertTrue(waitFor(() -> text(t, R.id.tv_grade).equals("4.0分")));
        drag(t.findViewById(R.id.id_mRefreshView), 100, 400);
        assertTrue(waitFor(() -> text(t, R.id.count_estimate_tv).equals("共8个评价")));
        // Shares round half up: 3 stars 4/8 = 50, 4 stars 3/8 = 37.5 → 38, 5 stars 1/8 = 12.5 →
        // 13.
        assertEquals("[0, 0, 50, 38, 13]", java.util.Arrays.toString(bars(t)));
    }

    @Test
    public void teacherDetailsMissingCloseThePage() {
        // An unknown teacher id brings up a dialog saying there are no details, and pressing its
        // 确定 button finishes the screen.
        TeacherDetailsActivity t = teacher("nobody");
        assertTrue(waitFor(() -> dialogWith("暂无教师详细信息！") != null));
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(t.isFinishing());

        // With the backend stopped, the screen finishes on its own without any click.
        server.stop();
        TeacherDetailsActivity off = teacher("t1");
        assertTrue(waitFor(off::isFinishing));
    }

    @Test
    public void teacherDetailsOpenFromTheCatalogueTeacherTab() {
        login("10001");
        // The catalogue loads commodity c1. Its teacher tab reveals teacher_intro_tv, and clicking
        // that opens the same teacher details that t1 shows.
        CourseCatalogueActivity c = start(CourseCatalogueActivity.class, new Intent(app, CourseCatalogueActivity.class).putExtra("commodityId", "c1"));
        assertTrue(waitFor(() -> text(c, R.id.id_title).equals("初级会计实务零基础通关班")));
        c.findViewById(R.id.teacher_rl).performClick();
        assertTrue(waitFor(() -> c.findViewById(R.id.teacher_intro_tv).isShown()));
        TeacherDetailsActivity t = open(c, R.id.teacher_intro_tv, TeacherDetailsActivity.class);
        assertTrue(waitFor(() -> text(t, R.id.tv_name).equals("王老师")));
    }

    @Test
    public void agreementsListedOnTheirTabsAndUnsignedCountToTheMyTab() {
        login("10001");
        FragmentActivity host = hub(new MyFragment());
        MyAgreementActivity a = open(host, R.id.my_agreement_tv, MyAgreementActivity.class);
        // The pending tab lists unsigned agreements with their times, and its empty placeholder is
        // absent.
        assertTrue(waitFor(() -> screen(a).contains("经济法基础退费协议\n2024-03-05 10:00:00")));
        assertTrue(screen(a).contains("初级会计实务通关班服务协议\n2024-03-01 10:00:00"));
        assertFalse(screen(a).contains("暂无待签署协议"));
        // The signed tab lists a different agreement and drops the pending one.
        a.findViewById(R.id.signed_ll).performClick();
        assertTrue(waitFor(() -> screen(a).contains("经济法基础精讲班服务协议\n2024-02-01 09:00:00")));
        assertFalse(screen(a).contains("经济法基础退费协议\n2024-03-05 10:00:00"));
        a.findViewById(R.id.gobcak_iv).performClick();
        // Going back sets result code 257. The test hands that result to the host with
        // receiveResult, because Robolectric does not deliver it by itself, and MyFragment then
        // shows 2 unsigned.
        assertEquals(257, shadowOf(a).getResultCode());
        shadowOf(host).receiveResult(a.getIntent(), 257, shadowOf(a).getResultIntent());
        assertEquals("未签署 2", text(host, R.id.my_agreement_total_tv));
    }
}
