/*
 * Holds process-wide state for the app. onCreate reads the base URL, builds the Volley queue and
 * an image loader backed by a memory cache sized from the heap, and publishes the instance. The
 * logged-in account lives in a static field backed by default shared preferences, and the activity
 * list lets screens finish one another. The session keep-alive reuses the same queue and tags its
 * requests so stopListener can cancel them.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The application: global settings, the logged-in account, tracked activities and the session keep-alive. */
public class App extends Application {

    /** The backend's address: the setting base_url (tests point it at their server). */
    public static String baseUrl;
    /**
     * Sent as the market parameter by the keep-alive and by requests in the activities.
     */
    public static String channel = "1003";
    public static boolean debugMode = false;
    public static ImageLoader imageLoader;
    public static int loginState = -1;
    public static boolean showGuide = true;
    public static boolean firstLaunch = true;
    public static String registrationId = "";
    public static boolean networkAvailable = false;

    private static App instance;
    /**
     * In-memory account; null means getAccount must look in preferences.
     */
    private static Account account;
    /**
     * Screens registered by addActivity, which finishAll and finishSameClass close.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long REFRESH_MS = 10 * 60 * 1000;
    /**
     * Tag set on every keep-alive request, so stopListener cancels only those.
     */
    private static final Object REFRESH_TAG = new Object();

    public HomeSelectCourse.CourseListBean selectedCourse;
    public HomeSelectCourse homeSelectCourse;
    public ADMData admData = new ADMData();

    private RequestQueue queue;
    private Handler refreshHandler;
    private Runnable refreshTask;

    public App() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        baseUrl = getString(R.string.base_url);
        // Cleared so the first getAccount reads the stored account again.
        account = null;
        queue = Volley.newRequestQueue(this);
        // The cache limit is one eighth of the maximum heap in bytes, and sizeOf counts bytes too,
        // so the units match: a 256 MB heap gives a 32 MB cache.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Returns the cached account, else the one parsed from preference app_account, which is then
     * cached. With nothing stored it returns a fresh Account that is not cached, so each call
     * yields a new object until saveAccount runs.
     */
    public static Account getAccount(Context context) {
        if (account != null) {
            return account;
        }
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("app_account", null);
        if (!TextUtils.isEmpty(json)) {
            Account stored = new Gson().fromJson(json, Account.class);
            if (stored != null) {
                account = stored;
                return account;
            }
        }
        return new Account();
    }

    /**
     * Replaces the cached account and writes its JSON asynchronously with apply.
     */
    public static void saveAccount(Context context, Account value) {
        account = value;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("app_account", new Gson().toJson(value)).apply();
    }

    /**
     * Uses ANDROID_ID when set; otherwise a random UUID created once and kept under device_id, so
     * later calls return the same value.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        id = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Prunes finishing or destroyed entries first, then adds the screen once; a repeat call does
     * not duplicate it.
     */
    public static void addActivity(Activity activity) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishAll() {
        // Finishes from a copy of the list, then empties the list itself.
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
        activities.clear();
    }

    /**
     * Closes and drops every tracked screen whose runtime class equals the argument's exactly, the
     * argument included if it is tracked; subclasses do not match.
     */
    public static void finishSameClass(Activity activity) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.getClass() == activity.getClass()) {
                it.remove();
                a.finish();
            }
        }
    }

    /**
     * Starts the keep-alive once; a second call while it runs returns early. The first request
     * goes out after REFRESH_MS, not immediately.
     */
    public void startSessionRefresh() {
        if (refreshTask != null) {
            return;
        }
        refreshHandler = new Handler(Looper.getMainLooper());
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Read on each tick, so a newly saved account is used.
                final Account current = getAccount(App.this);
                // Both listeners ignore the outcome.
                StringRequest request = new StringRequest(Request.Method.POST, baseUrl + "/userInfo/findUserInfo",
                        response -> { }, error -> { }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("sessionid", String.valueOf(current.getSessionid()));
                        params.put("uid", String.valueOf(current.getUid()));
                        params.put("market", channel);
                        return params;
                    }
                };
                request.setTag(REFRESH_TAG);
                queue.add(request);
                // Reschedules itself; since this is the same object as refreshTask,
                // removeCallbacks in stopSessionRefresh stops the chain.
                refreshHandler.postDelayed(this, REFRESH_MS);
            }
        };
        refreshHandler.postDelayed(refreshTask, REFRESH_MS);
    }

    public void stopSessionRefresh() {
        if (refreshHandler != null && refreshTask != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
        // Cleared so startSessionRefresh can start a new chain.
        refreshTask = null;
    }

    /**
     * Cancels queued keep-alive requests only; the timer keeps running until stopSessionRefresh.
     */
    public void stopListener() {
        if (queue != null) {
            queue.cancelAll(REFRESH_TAG);
        }
    }
}
