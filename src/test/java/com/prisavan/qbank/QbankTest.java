/*
 * Drives the question-bank screens against a BackendServer started fresh for each test, signed in
 * as user 10001 with course 201 selected. Each test starts an activity, waits for its list to
 * fill, reads rows by asking the adapter for fresh views, clicks a row or button, and checks the
 * next started activity through next() and link(). Several tests change the server's answers by
 * editing its tables, switching user or course, or stopping it, then reload with a new activity or
 * a lifecycle cycle. The pre-exam tests read the page's private endTimeId by reflection to know
 * its open-state answer has arrived.
 */
package com.prisavan.qbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.HotPaperActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.activities.TopicOfThePastYearsActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import settings.CourseSettings;

/** Question banks: hot papers, mock/past papers, the high-frequency bank and pre-exam questions. */
@RunWith(RobolectricTestRunner.class)
public class QbankTest {
    private static final Gson GSON = new Gson();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0).start();
        App.baseUrl = server.url();
        App.debugMode = false;
        signIn("10001");
        course("201");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void signIn(String uid) {
        // Also called mid-test to switch to user 10002; the session is opened on the server before
        // the account is saved.
        App.saveAccount(RuntimeEnvironment.getApplication(),
                GSON.fromJson("{uid:'" + uid + "',sessionid:'" + server.openSession(uid) + "'}", Account.class));
    }

    private static void course(String id) {
        // Only the id is set, and tests that pass no courseId extra rely on this course.
        App.getInstance().selectedCourse = GSON.fromJson("{id:'" + id + "'}", HomeSelectCourse.CourseListBean.class);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the intent at the requested type, so a plain new Intent() works and an
        // intent caught by next() is started with its extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; a final idle and check follow, and false comes
        // back on timeout.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /** The next activity a started (waiting for it). */
    private static Intent next(Activity a) throws InterruptedException {
        // A one-slot array lets the lambda store the intent.
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so once found[0] is set the
        // short-circuit stops further polling that would lose it; null comes back if nothing
        // started in time.
        waitFor(() -> found[0] != null || (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    private static String link(Intent i) {
        // Fails the test unless the intent targets AdvertisementActivity, then hands back the
        // "link" extra whose query parts, such as type=6&unitid=2002, tests check.
        assertEquals(AdvertisementActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("link");
    }

    /** Shown texts of a view tree, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, and empty texts are left out, so a
        // row reads as only the words shown.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Clicks the shown view with this text, or its nearest clickable parent; false if none. */
    private static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            // Walks up from the matching text to the first view with a click listener and returns
            // that view's performClick result; with no listener anywhere up the chain the search
            // goes on.
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.hasOnClickListeners()) {
                    return c.performClick();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Depth-first: the first match in child order is clicked and the search stops there.
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows are built with getView(i, null, list) rather than taken from the screen, so
            // rows below the visible area count too; each is named by its first shown text, and a
            // row without any throws.
            out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing; passing that to texts() or click() throws.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Whether the page has its yaTiIsOpen answer (the EndTimeId it keeps is set from it). */
    private static boolean opened(PreexamQuestionsActivity a) {
        try {
            // getDeclaredField throws if the field is renamed or removed, which fails the test at
            // once as an AssertionError instead of waiting out the timeout.
            java.lang.reflect.Field f = PreexamQuestionsActivity.class.getDeclaredField("endTimeId");
            f.setAccessible(true);
            return f.get(a) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the open state of course 201's module 6 (EndTimeId "e" + state). */
    private void setOpen(String state) {
        synchronized (server) {
            // Rewrites every qbank_open row with moduleId 6: setOpen("3") gives state "3" and
            // EndTimeId "e3", which the reminder check later reads back within "201 6 e3".
            server.table("qbank_open").forEach(r -> {
                if (r.getAsJsonObject().get("moduleId").getAsString().equals("6")) {
                    r.getAsJsonObject().addProperty("state", state);
                    r.getAsJsonObject().addProperty("EndTimeId", "e" + state);
                }
            });
        }
    }

    @Test
    public void hotPapersOpenAPaperAndKeepTheirListWhenEmpty() throws Exception {
        HotPaperActivity papers = start(HotPaperActivity.class, new Intent());
        ListView list = papers.findViewById(R.id.hot_examin_lv);
        assertTrue(waitFor(() -> rows(list).size() == 5));
        assertEquals("2023年初级会计实务热门试卷一", rows(list).get(0));
        // The row view is built just to be passed as the clicked view; position and id 1 pick the
        // second paper.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(link(next(papers)).contains("type=294&unitid=7002&courseid=201"));

        synchronized (server) {
            // Moving every unit to course 0 leaves the reload with no papers for course 201.
            server.table("units").forEach(u -> u.getAsJsonObject().addProperty("courseid", "0"));
        }
        papers.requestPaperList();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The 5 rows remain, so an empty answer leaves the last list on screen.
        assertEquals(5, rows(list).size());
    }

    @Test
    public void pastPapersFromHomeModuleListNewestYearFirstAndOpenAPaper() throws Exception {
        // A category with isShowUnit 1 and course 201, handed to the home screen as its
        // homeSelectCourse extra.
        HomeSelectCourse category = GSON.fromJson("{categoryId:1003,isShowUnit:1,courseList:[{id:'201',title:'初级会计实务'}]}",
                HomeSelectCourse.class);
        MainActivity home = start(MainActivity.class, new Intent().putExtra("homeSelectCourse", category));
        assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("历年真题")));
        assertTrue(click(home.getWindow().getDecorView(), "历年真题"));
        Intent i = next(home);
        assertEquals(TopicOfThePastYearsActivity.class.getName(), i.getComponent().getClassName());
        // The caught intent starts the list page, so it gets the extras the home screen set.
        TopicOfThePastYearsActivity topic = start(TopicOfThePastYearsActivity.class, i);
        ListView list = topic.findViewById(R.id.topic_past_years_lv);
        assertTrue(waitFor(() -> rows(list).size() == 3));
        assertEquals("历年真题", ((TextView) topic.findViewById(R.id.tetle_tv)).getText().toString());
        assertEquals("[2023年初级会计实务真题, 2022年初级会计实务真题, 2021年初级会计实务真题]", rows(list).toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(link(next(topic)).contains("type=11&unitid=4003&courseid=201"));
    }

    @Test
    public void paperListsFollowTypeAndKeepNewestFirstOrder() throws Exception {
        // stored newest first: kept as it is
        ListView past = start(TopicOfThePastYearsActivity.class, new Intent().putExtra("type", 11).putExtra("courseId", "202"))
                .findViewById(R.id.topic_past_years_lv);
        // Course 202's papers arrive newest first and stay in that order.
        assertTrue(waitFor(() -> rows(past).size() == 2));
        assertEquals("[2023年经济法基础真题, 2022年经济法基础真题]", rows(past).toString());
        // short titles: sorted by their year as well
        server.table("units").add(GSON.fromJson("{courseid:'203',type:4,unitid:'4201',title:'2022年'}", JsonObject.class));
        server.table("units").add(GSON.fromJson("{courseid:'203',type:4,unitid:'4202',title:'2023年'}", JsonObject.class));
        ListView brief = start(TopicOfThePastYearsActivity.class, new Intent().putExtra("type", 11).putExtra("courseId", "203"))
                .findViewById(R.id.topic_past_years_lv);
        // getCount() is enough to know the list is in; rows() then reads the titles.
        assertTrue(waitFor(() -> brief.getCount() == 2));
        assertEquals("[2023年, 2022年]", rows(brief).toString());
        // mock papers of the selected course; an unknown type has no title and lists mock papers too
        for (int type : new int[]{5, 9}) {
            TopicOfThePastYearsActivity topic = start(TopicOfThePastYearsActivity.class, new Intent().putExtra("type", type));
            ListView list = topic.findViewById(R.id.topic_past_years_lv);
            assertTrue(waitFor(() -> rows(list).size() == 2));
            assertEquals("初级会计实务模拟试题一", rows(list).get(0));
            assertEquals(type == 5 ? "模拟试题" : "", ((TextView) topic.findViewById(R.id.tetle_tv)).getText().toString());
        }
    }

    @Test
    public void highFrequencyBankShowsBothRowsAndBannerAndOpensTheFirstUnit() throws Exception {
        HighFrequencyQuestionBankActivity bank = start(HighFrequencyQuestionBankActivity.class, new Intent());
        ListView list = bank.findViewById(R.id.id_list_question_bank_title);
        assertTrue(waitFor(() -> rows(list).size() == 2));
        assertEquals("[高频考点, 高频易错]", rows(list).toString());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.banner_fl).getVisibility());
        // performClick on a freshly built row view rather than an item click on the list, so the
        // row's own listener opens the unit: row 1 leads to type 21, unit 5101.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(link(next(bank)).contains("type=21&unitid=5101&courseid=201"));
    }

    @Test
    public void highFrequencyRowsFollowNonEmptyListsSpinnerIsSavedFailureHidesBanner() throws Exception {
        // Course 202 has only the 高频易错 list filled and course 301 neither; a row appears only for
        // a non-empty list, and the adapter is set even with no rows.
        course("202");
        ListView errOnly = start(HighFrequencyQuestionBankActivity.class, new Intent()).findViewById(R.id.id_list_question_bank_title);
        assertTrue(waitFor(() -> errOnly.getAdapter() != null));
        assertEquals("[高频易错]", rows(errOnly).toString());
        course("301");
        ListView none = start(HighFrequencyQuestionBankActivity.class, new Intent()).findViewById(R.id.id_list_question_bank_title);
        assertTrue(waitFor(() -> none.getAdapter() != null));
        assertEquals(0, none.getAdapter().getCount());

        course("201");
        // Built without extras and kept as a controller so the same screen can be paused and
        // resumed later.
        ActivityController<HighFrequencyQuestionBankActivity> ctl = Robolectric.buildActivity(
                HighFrequencyQuestionBankActivity.class).setup();
        HighFrequencyQuestionBankActivity bank = ctl.get();
        Spinner spinner = bank.findViewById(R.id.id_spinner);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Choosing position 1 stores course id "3" in CourseSettings; the wait gives that save
        // time to happen.
        spinner.setSelection(1);
        waitFor(() -> "3".equals(CourseSettings.getInstance().getCourseId(bank)));
        assertEquals("3", CourseSettings.getInstance().getCourseId(bank));
        // A new screen reads the stored choice back and opens at position 1.
        Spinner again = start(HighFrequencyQuestionBankActivity.class, new Intent()).findViewById(R.id.id_spinner);
        assertEquals(1, again.getSelectedItemPosition());

        assertTrue(waitFor(() -> bank.findViewById(R.id.banner_fl).getVisibility() == View.VISIBLE));
        // With the server stopped the reload fails, and that failure hides the banner.
        server.stop();
        ctl.pause().resume(); // a reload once a list was shown, with the server gone
        assertTrue(waitFor(() -> bank.findViewById(R.id.banner_fl).getVisibility() == View.GONE));
    }

    @Test
    public void preexamShowsBoughtUnitsAndOpensOne() throws Exception {
        // Type 6 is the module whose open state setOpen edits; opened() shows when that answer has
        // set endTimeId.
        PreexamQuestionsActivity pre = start(PreexamQuestionsActivity.class, new Intent().putExtra("type", 6));
        ListView list = pre.findViewById(R.id.id_list_question_bank);
        assertTrue(waitFor(() -> rows(list).size() == 2 && opened(pre)));
        List<String> row = texts(list.getAdapter().getView(1, null, list));
        // Row texts in view order, with the spacing inside a text kept as shown.
        assertEquals("[考前押题卷二, 难度4.7         80已做, 开始做题]", row.toString());
        assertEquals("(有效期至：2026-12-31)", ((TextView) pre.findViewById(R.id.id_time)).getText().toString());
        // Item 1 is the second unit, 2002.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(link(next(pre)).contains("type=6&unitid=2002&courseid=201"));
    }

    @Test
    public void preexamOpenStateClosesPageOrDecidesBuying() throws Exception {
        // no open state stored for course 202: state 0 closes the page
        PreexamQuestionsActivity closed = start(PreexamQuestionsActivity.class, new Intent().putExtra("courseId", "202"));
        // The page finishes itself and toasts; waitFor polls isFinishing until then.
        assertTrue(waitFor(closed::isFinishing));
        assertEquals("目前此模块暂无配置，敬请期待。", ShadowToast.getTextOfLatestToast());
        // state 2 (module 293): buying goes straight to the order of the module's item
        signIn("10002");
        // For user 10002 the module-293 row shows 未购买, and a tap opens a buy dialog.
        PreexamQuestionsActivity pre = start(PreexamQuestionsActivity.class, new Intent().putExtra("type", 293));
        ListView list = pre.findViewById(R.id.id_list_question_bank);
        assertTrue(waitFor(() -> rows(list).size() == 1 && opened(pre)));
        assertEquals("[考前密卷一, 50已做, 未购买]", texts(list.getAdapter().getView(0, null, list)).toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(texts(dialog()).contains("该试卷需要购买才能做\n题，请先购买"));
        assertTrue(click(dialog(), "购买"));
        Intent order = next(pre);
        assertEquals(ConfirmationOrdersActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the module's commodity as a Serializable extra; its id, title
        // and price are checked together.
        CommodityData item = (CommodityData) order.getSerializableExtra("commodityData");
        assertEquals("m293 考前密卷 98.00", item.getId() + " " + item.getTitle() + " " + item.getPrice());
        // state 3: the purchase dialog leads to the reminder/buy dialog; 提醒 stores a reminder
        setOpen("3");
        // Kept as a controller so the page can be stopped and restarted after the purchase below.
        ActivityController<PreexamQuestionsActivity> ctl = Robolectric.buildActivity(PreexamQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreexamQuestionsActivity.class).putExtra("type", 6)).setup();
        PreexamQuestionsActivity later = ctl.get();
        ListView rows = later.findViewById(R.id.id_list_question_bank);
        assertTrue(waitFor(() -> rows(rows).size() == 2 && opened(later)));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // 购买 in the first dialog leads to a second dialog, waited for, that offers 提醒.
        assertTrue(click(dialog(), "购买"));
        assertTrue(waitFor(() -> dialog() != null && texts(dialog()).contains("提醒")));
        assertTrue(click(dialog(), "提醒"));
        assertTrue(waitFor(() -> "预约提醒成功!".equals(ShadowToast.getTextOfLatestToast())));
        // The reminder row is found by uid; its EndTimeId "e3" is the value setOpen("3") wrote.
        JsonObject reminder = server.find("qbank_reminders", "uid", "10002");
        assertNotNull(reminder);
        assertEquals("201 6 e3", reminder.get("courseId").getAsString() + " " + reminder.get("moduleId").getAsString()
                + " " + reminder.get("EndTimeId").getAsString());
        // bought meanwhile and back on the page: a row outside the open time shows the time-limit dialog
        server.table("ownership").add(GSON.fromJson("{uid:'10002',memberSystemid:'m6'}", JsonObject.class));
        ctl.pause().stop().restart().resume();
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 2 && texts(rows.getAdapter().getView(0, null, rows)).contains("开始做题")));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The open state is still 3, so a tap on a bought row shows the 知道了 dialog instead of
        // opening the unit.
        assertTrue(texts(dialog()).contains("知道了"));
    }

    @Test
    public void boughtRowOutsideOpenTimeShowsTimeLimitDialog() throws Exception {
        // User 10001's rows show 开始做题 with this course's data, so with state 3 a tap meets the
        // time-limit dialog.
        setOpen("3");
        PreexamQuestionsActivity pre = start(PreexamQuestionsActivity.class, new Intent().putExtra("type", 6));
        ListView list = pre.findViewById(R.id.id_list_question_bank);
        assertTrue(waitFor(() -> rows(list).size() == 2 && opened(pre)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(texts(dialog()).contains("知道了"));
        // The dialog is all that follows: no activity was started.
        assertEquals(null, shadowOf(pre).getNextStartedActivity());
    }
}
