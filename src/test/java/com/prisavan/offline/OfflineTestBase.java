/*
 * Gives the offline tests their per-test backend and account, fixed chapter data, and helpers that
 * pump Robolectric's main looper by hand. waitFor and settle alternate idling the main looper with
 * short sleeps, so work posted from other threads reaches the UI. dialogMessage and confirm read
 * and answer the latest dialog through that same pumping, and texts walks view trees for shown
 * text.
 */
package com.prisavan.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.Account;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.ClassTrem;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Shared by the offline tests: backend on a free port, user 10001 signed in, a selected course. */
@RunWith(RobolectricTestRunner.class)
public abstract class OfflineTestBase {
    static final Gson GSON = new Gson();
    /**
     * Gson reads this leniently, so unquoted keys and values such as vid:L11 become strings. L11,
     * T111 and T211 are free, T112 and L21 bought, and the rest neither; only L11 and the items
     * under it carry video_size.
     */
    static final String CHAPTERS = "{list:[{one:'第一章',onelist:["
            + "{two:'1.1 导论',title:'1.1 导论',vid:L11,isfree:'1',isbuy:'0',video_size:'3 kB',twolist:["
            + "{title:'1.1.1 概念',vid:T111,isfree:'1',isbuy:'0',video_size:'4 kB'},"
            + "{title:'1.1.2 方法',vid:T112,isfree:'0',isbuy:'1',video_size:'2 kB'},"
            + "{title:'1.1.3 案例',vid:T113,isfree:'0',isbuy:'0',video_size:'2 kB'}]},"
            + "{two:'1.2 进阶',title:'1.2 进阶',vid:L12,isfree:'0',isbuy:'0',twolist:[{title:'1.2.1 综合',vid:T121,isfree:'0',isbuy:'0'}]}]},"
            + "{one:'第二章',onelist:[{two:'2.1 实务',title:'2.1 实务',vid:L21,isfree:'0',isbuy:'1',twolist:["
            + "{title:'2.1.1 练习',vid:T211,isfree:'1',isbuy:'0'}]}]}]}";
    BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and start() returns the server so it can be
        // assigned here.
        server = new BackendServer(0).start();
        App.baseUrl = server.url();
        // The session id is opened on the server first, so the saved account carries a session
        // that server issued.
        App.saveAccount(app(), GSON.fromJson("{uid:'10001',sessionid:'" + server.openSession("10001") + "'}", Account.class));
        App.getInstance().selectedCourse = GSON.fromJson("{id:'201',title:'会计基础'}", HomeSelectCourse.CourseListBean.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static ChaptersAndLessons chapters() {
        return GSON.fromJson(CHAPTERS, ChaptersAndLessons.class);
    }

    /**
     * Only the grade varies: tests use "3" for item-level and "2" for lesson-level caching.
     */
    static ClassTrem.ListBean term(String grade) {
        return GSON.fromJson("{grade:'" + grade + "',module:'2',title:'基础班'}", ClassTrem.ListBean.class);
    }

    static void wifi() {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // Reports a connected Wi-Fi network; tests that skip this call get the mobile-data prompt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds or 8 s pass; returns the condition. */
    static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        // The 8 s deadline is checked against the wall clock, and the loop stops as soon as the
        // condition holds.
        long end = System.currentTimeMillis() + 8000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and check after the loop let work posted during the final sleep still count;
        // a timeout returns false rather than throwing.
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /** Lets the main looper run pending work and layout for a moment. */
    static void settle() throws InterruptedException {
        // Five rounds of 10 ms, about 50 ms in all, with no condition to end early.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Every shown TextView under the view whose text contains the part. */
    static List<TextView> texts(View v, String part) {
        List<TextView> out = new ArrayList<>();
        // isShown() also needs every ancestor visible, so text inside hidden parts is skipped even
        // though the walk still visits it.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part) && v.isShown()) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i), part));
            }
        }
        return out;
    }

    /** The message of the app dialog on top (waited for), "" when none shows. */
    static String dialogMessage() throws InterruptedException {
        // Only a showing dialog that has the common message view counts, so other dialogs are
        // waited past; on timeout the result is "".
        BooleanSupplier shown = () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.prisavan.R.id.common_message_tv) != null;
        return waitFor(shown) ? ((TextView) ShadowDialog.getLatestDialog().findViewById(com.prisavan.R.id.common_message_tv))
                .getText().toString() : "";
    }

    /** Taps OK on the dialog on top. */
    static void confirm() {
        // The message text may itself contain 确定, so the exact-text filter picks the button; get()
        // throws if no such button exists.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").stream()
                .filter(t -> t.getText().toString().equals("确定")).findFirst().get().performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
