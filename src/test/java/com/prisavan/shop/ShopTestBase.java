/*
 * Gives each shop test a fresh backend and signed-in state, plus the Robolectric helpers the tests
 * share. Before each test it starts a BackendServer on a free port, points App.baseUrl at it,
 * saves account 10001 with a session opened on that server, and puts the selected course and
 * category on the App instance. After each test the server is stopped. start, waitFor, text and
 * shows drive and read screens, while row and addRow read and add backend rows.
 */
package com.prisavan.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Shared by the shop tests: backend on a free port, user 10001 signed in, course 201 of category 1003 selected. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    static final Gson GSON = new Gson();
    BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the server bind to a free port. App.baseUrl must be set before any screen
        // starts, because screens load from it.
        server = new BackendServer(0).start();
        App.baseUrl = server.url();
        App.saveAccount(RuntimeEnvironment.getApplication(),
                GSON.fromJson("{uid:'10001',sessionid:'" + server.openSession("10001") + "'}", Account.class));
        App.getInstance().selectedCourse = GSON.fromJson("{id:'201',title:'初级会计实务'}", HomeSelectCourse.CourseListBean.class);
        App.getInstance().homeSelectCourse = GSON.fromJson("{categoryId:1003,courseList:[{id:'201',title:'初级会计实务'}]}",
                HomeSelectCourse.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass changes the Intent passed in. setup runs create, start and resume before the
        // activity is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Runs the main looper until the condition holds or 8 s pass; returns the condition. */
    static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        // Polls every 20 ms and runs the main looper each time, so posted callbacks of finished
        // requests are applied.
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and recheck after the deadline means a condition that became true at the end
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether a shown TextView under v has exactly this text. */
    static boolean shows(View v, String text) {
        // isShown also requires every ancestor to be visible, so text in a hidden parent does not
        // match.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    JsonObject row(String table, String key, String value) {
        return server.find(table, key, value);
    }

    void addRow(String table, String json) {
        // Holds the server's lock while adding, which excludes any other code that synchronizes on
        // the same server object.
        synchronized (server) {
            server.table(table).add(GSON.fromJson(json, JsonObject.class));
        }
    }
}
