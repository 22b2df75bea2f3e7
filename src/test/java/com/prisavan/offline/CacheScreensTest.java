/*
 * Robolectric tests for the offline cache overview and the per-type list screens, fed by downloads
 * queued directly through VideoCacheManager against the test server. One test follows the download
 * screen to the overview, checks its per-type counts and opens the handout list. The other uses
 * that list's edit mode to delete a selected video. It then checks that the video's file, its list
 * entry and its row in the offline.db video table are all gone.
 */
package com.prisavan.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;
import com.prisavan.offline.activity.MyCacheActivity;
import com.prisavan.offline.activity.MyCacheInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class CacheScreensTest extends OfflineTestBase {

    @Test
    public void cacheOverviewCountsAndOpensEachList() throws Exception {
        // One queued video, so the overview counts one video and zero handouts.
        VideoCacheManager.getInstance().addVideo(server.url() + "/media/video/T111.mp4", "概念", "T111", "g", false);
        ChapterClassDowloadActivity download = DownloadScreenTest.open("3");
        // The download screen's chakanhc_tvbar opens the overview.
        download.findViewById(R.id.chakanhc_tvbar).performClick();
        Intent start = shadowOf(download).getNextStartedActivity();
        assertEquals(MyCacheActivity.class.getName(), start.getComponent().getClassName());
        MyCacheActivity overview = Robolectric.buildActivity(MyCacheActivity.class, start).setup().get();
        assertEquals("1", ((TextView) overview.findViewById(R.id.my_cache_video_count_tv)).getText());
        assertEquals("0", ((TextView) overview.findViewById(R.id.my_cache_pdf_count_tv)).getText());
        overview.findViewById(R.id.my_cache_pdf_ll).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(MyCacheInActivity.class.getName(), next.getComponent().getClassName());
        // Type 2 opens the handout list titled 讲义; the next test opens the video list with type 1.
        assertEquals(2, next.getIntExtra("type", 0));
        MyCacheInActivity pdfs = Robolectric.buildActivity(MyCacheInActivity.class, next).setup().get();
        assertEquals("讲义", ((TextView) pdfs.findViewById(R.id.my_cache_in_title_tv)).getText());
    }

    @Test
    public void manageCacheDeletesTheSelectedFileAndEntry() throws Exception {
        VideoCacheManager videos = VideoCacheManager.getInstance();
        videos.addVideo(server.url() + "/media/video/T111.mp4", "1.1.1 概念", "T111", "g", true);
        videos.addVideo(server.url() + "/media/video/T211.mp4", "2.1.1 练习", "T211", "g", false);
        // Waits for both downloads to finish, so each entry has a file and a size.
        assertTrue(waitFor(() -> videos.getFinishedList().size() == 2));
        // Keeps the first cached video's file so its deletion can be checked later.
        File first = new File(videos.getCachedList().get(0).getFileSavePath());
        MyCacheInActivity screen = Robolectric.buildActivity(MyCacheInActivity.class,
                new Intent(app(), MyCacheInActivity.class).putExtra("type", 1)).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals(1, texts(root, "1.1.1 概念").size());
        // Each of the two entries shows a size in kB.
        assertEquals(2, texts(root, "kB").size());

        TextView edit = (TextView) screen.findViewById(R.id.my_cache_in_edit_tv);
        View delete = screen.findViewById(R.id.my_cache_in_delete_tv);
        // Edit mode relabels the button 完成 and shows the delete control.
        edit.performClick();
        assertEquals("完成", edit.getText());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting with nothing selected keeps both entries.
        delete.performClick();
        assertEquals(2, videos.getCachedList().size());

        ListView list = (ListView) screen.findViewById(R.id.my_cache_in_lv);
        // Selecting row 0 marks it, and the next delete removes its file, its list entry and its
        // row on screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(screen.isItemSelected(0));
        delete.performClick();
        assertFalse(first.exists());
        assertEquals(1, videos.getCachedList().size());
        assertTrue(waitFor(() -> texts(root, "1.1.1 概念").isEmpty()));
        // Opens offline.db read-only to confirm that one video row remains.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("offline.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "video"));
        db.close();
    }
}
