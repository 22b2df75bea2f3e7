/*
 * A generic offline download queue: each subclass names its table, target folder and file suffix,
 * and the constructor loads the saved rows into a list. add and remove change the table and the
 * list together. A single daemon worker repeatedly claims the first waiting or stopped item on the
 * main thread, downloads it off the main thread, then records the result back on the main thread.
 * The list is only read or changed on the main looper, so add and remove belong on the main
 * thread, and the worker reaches the list only through onMain.
 */
package com.prisavan.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.prisavan.App;

import org.xutils.ex.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * What VideoCacheManager and CourseCacheManager share: the queued items, kept in a table of
 * offline.db and in a live list (changed on the main thread only), and one worker thread that
 * downloads the waiting items in list order.
 */
abstract class CacheList<T extends DownloadEntry> {

    /**
     * The column order here matches the cursor indices 0 to 6 used in the constructor.
     */
    private static final String[] COLUMNS = {"urlid", "url", "label", "groupName", "fileSavePath", "fileLength", "state"};
    /**
     * Both subclasses share one open helper, so the video and pdf tables live in the same file.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    final App app;
    private final SQLiteDatabase db;
    private final String table, dir, suffix;
    private final ArrayList<T> list = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Thread worker;

    CacheList(String table, String dir, String suffix) {
        this.app = App.getInstance();
        this.db = db();
        this.table = table;
        this.dir = dir;
        this.suffix = suffix;
        // Ordering by rowid restores the list in insertion order, which is also the order the
        // worker downloads in.
        Cursor cursor = db.query(table, COLUMNS, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                T item = newItem();
                item.urlid = cursor.getString(0);
                item.url = cursor.getString(1);
                item.label = cursor.getString(2);
                item.groupName = cursor.getString(3);
                item.fileSavePath = cursor.getString(4);
                item.fileLength = cursor.getLong(5);
                item.state = DownloadState.valueOf(cursor.getString(6));
                list.add(item);
                // A row saved as STARTED is not being downloaded by this new instance, so it
                // becomes STOPPED, a state the worker picks up again.
                if (item.state == DownloadState.STARTED) {
                    item.state = DownloadState.STOPPED;
                    save(item);
                }
            }
        } finally {
            cursor.close();
        }
    }

    abstract T newItem();

    private static synchronized SQLiteDatabase db() {
        // A new helper is built whenever the App instance changes, matching the same check in the
        // managers' getInstance.
        if (helper == null || helperContext != App.getInstance()) {
            helperContext = App.getInstance();
            helper = new SQLiteOpenHelper(helperContext, "offline.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Both tables are created on the first open, whichever subclass opens the file
                    // first.
                    for (String t : new String[]{"video", "pdf"}) {
                        db.execSQL("CREATE TABLE " + t + " (urlid TEXT PRIMARY KEY, url TEXT, label TEXT, groupName TEXT,"
                                + " fileSavePath TEXT, fileLength INTEGER, state TEXT)");
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    void add(String url, String label, String urlid, String group, boolean start) throws DbException {
        // The worker is started before the duplicate check, so a start request for an urlid that
        // is already queued still resumes any pending downloads.
        if (start && worker == null) {
            worker = new Thread(this::work, table + "-download");
            worker.setDaemon(true);
            worker.start();
        }
        if (isCached(urlid)) {
            return;
        }
        T item = newItem();
        item.url = url;
        item.label = label;
        item.urlid = urlid;
        item.groupName = group;
        // The path is plain concatenation: dir "/d/", urlid "42" and ".mp4" give "/d/42.mp4", so
        // dir must end with a separator.
        item.fileSavePath = dir + urlid + suffix;
        item.fileLength = 0;
        item.state = DownloadState.WAITING;
        ContentValues values = new ContentValues();
        values.put("urlid", urlid);
        values.put("url", url);
        values.put("label", label);
        values.put("groupName", group);
        values.put("fileSavePath", item.fileSavePath);
        values.put("fileLength", 0L);
        values.put("state", item.state.name());
        try {
            // urlid is the primary key, so a duplicate insert fails here and the list is left
            // unchanged; the list only grows after the row is written.
            db.insertOrThrow(table, null, values);
        } catch (SQLException e) {
            throw new DbException(e);
        }
        list.add(item);
    }

    void remove(T item) throws DbException {
        try {
            db.delete(table, "urlid = ?", new String[]{item.urlid});
        } catch (SQLException e) {
            throw new DbException(e);
        }
        // If the worker is downloading this item right now, its finishing step no longer finds it
        // in the list and deletes the file.
        list.remove(item);
    }

    public boolean isCached(String urlid) {
        for (T item : list) {
            if (item.urlid.equals(urlid)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<T> getCachedList() {
        // This is the live list, not a copy; adapters built on it see every add and remove.
        return list;
    }

    public ArrayList<T> getDownloadedList() {
        return getFinishedList();
    }

    public ArrayList<T> getFinishedList() {
        ArrayList<T> done = new ArrayList<>();
        for (T item : list) {
            if (item.state == DownloadState.FINISHED) {
                done.add(item);
            }
        }
        return done;
    }

    private void save(T item) {
        ContentValues values = new ContentValues();
        values.put("fileLength", item.fileLength);
        values.put("state", item.state.name());
        try {
            // After the insert, only length and state ever change. Errors are printed, not thrown,
            // and the in-memory item keeps its new values.
            db.update(table, values, "urlid = ?", new String[]{item.urlid});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Runs on the main looper and waits for the answer. */
    private <V> V onMain(Callable<V> task) throws Exception {
        // Call this only from the worker: on the main thread, get would wait for a task queued
        // behind itself.
        FutureTask<V> future = new FutureTask<>(task);
        main.post(future);
        return future.get();
    }

    private void work() {
        try {
            while (true) {
                final T item = onMain(() -> {
                    for (T next : list) {
                        // ERROR and FINISHED items are skipped, so this loop never retries a
                        // failed download.
                        if (next.state == DownloadState.WAITING || next.state == DownloadState.STOPPED) {
                            next.state = DownloadState.STARTED;
                            save(next);
                            return next;
                        }
                    }
                    // worker is cleared on the main thread, in the same step that finds nothing to
                    // do, so a later add on the main thread starts a fresh worker.
                    worker = null;
                    return null;
                });
                if (item == null) {
                    return;
                }
                // The download runs off the main thread; the list is not touched again until the
                // next onMain.
                final long length = download(item.url, new File(item.fileSavePath));
                onMain(() -> {
                    if (!list.contains(item)) {
                        new File(item.fileSavePath).delete();
                        return null;
                    }
                    // For example, length 5000 gives FINISHED with fileLength 5000, while -1 gives
                    // ERROR with fileLength 0.
                    item.fileLength = Math.max(length, 0);
                    item.state = length >= 0 ? DownloadState.FINISHED : DownloadState.ERROR;
                    save(item);
                    return null;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** GETs the url into the file: the bytes written, or -1 (and no file) on any failure. */
    private static long download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Status 200 or 206 passes (200 / 100 == 2); a 404 gives 4, and the file is never
            // opened.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            file.getParentFile().mkdirs();
            long n = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; n counts the
                // bytes written.
                for (int r; (r = in.read(buf)) > 0; n += r) {
                    out.write(buf, 0, r);
                }
            }
            return n;
        } catch (Exception e) {
            // Any failure, including a stream cut off after part of the file was written, removes
            // the file before -1 is returned.
            file.delete();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
