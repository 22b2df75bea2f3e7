package com.prisavan.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.CoreTestSupport;
import com.prisavan.bean.Account;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account tests: backend running (CoreTestSupport), a signed-in seed user, hubs, taps and drags. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase extends CoreTestSupport {

    protected final Context app = RuntimeEnvironment.getApplication();

    /** Signs a seed user in: a new backend session, username = the user's phone. */
    protected void login(String uid) {
        String name = server.find("users", "uid", uid).get("username").getAsString();
        App.saveAccount(app, new Gson().fromJson("{uid:'" + uid + "',sessionid:'" + server.openSession(uid)
                + "',username:'" + name + "'}", Account.class));
        logIn();
    }

    /** Hosts a tab fragment (MyFragment, ClassFragment) in a plain activity. */
    protected static FragmentActivity hub(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    /** Taps a hub entry and starts the screen it opens. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent i = next(from);
        org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
        return start(type, i);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The first shown view under root whose text is text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** A finger drag on v from y0 to y1. */
    protected static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
