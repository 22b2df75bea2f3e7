/*
 * Checks which lessons the chapter download screen lets a user cache: by grade, by the free or
 * bought flags in the chapter tree, by what is already queued, and under a 100-entry cap. Each
 * test opens the screen through DownloadScreenTest.open with the shared CHAPTERS tree and drives
 * it by clicks. It reads dialogs and toasts through the OfflineTestBase helpers, then checks the
 * activity's selectedLessons or the cache managers' lists. Tests that call wifi() see no
 * mobile-data prompt, while the one that skips it must answer that prompt before each caching
 * step.
 */
package com.prisavan.offline;

import static com.prisavan.offline.DownloadScreenTest.chapterIcon;
import static com.prisavan.offline.DownloadScreenTest.ids;
import static com.prisavan.offline.DownloadScreenTest.lesson;
import static com.prisavan.offline.DownloadScreenTest.open;
import static com.prisavan.offline.DownloadScreenTest.openAll;
import static com.prisavan.offline.DownloadScreenTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.prisavan.R;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets the opened lists lay out more rows, since texts() counts only shown views
 * and a list view creates child views only for rows on screen.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class DownloadRulesTest extends OfflineTestBase {

    @Test
    public void gradeThreeKeepsFreeOrBoughtItemsAndLeavesOutQueuedOnes() throws Exception {
        wifi();
        VideoCacheManager videos = VideoCacheManager.getInstance();
        // Grade 3 works on items, and its free-or-bought ones are T111, T112 and T211; queuing
        // T111 first leaves T112 and T211, the 2 selected below.
        videos.addVideo(server.url() + "/media/video/T111.mp4", "1.1.1 概念", "T111", "g", false);
        ChapterClassDowloadActivity act = open("3");
        ExpandableListView list = openAll(act, 0);
        assertEquals(1, texts(list, "1.1.2 方法").size());
        // T113 and the only item under 1.2 are neither free nor bought, so neither that row nor
        // the 1.2 lesson header is shown.
        assertEquals(0, texts(list, "1.1.3 案例").size() + texts(list, "1.2 进阶").size());
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals("确定缓存选中的视频课程么？", dialogMessage());
        // The selection is already filled while the confirmation is still up.
        assertEquals(2, act.selectedLessons.size());
    }

    @Test
    public void gradeTwoCachesFreeOrBoughtLessonsByChapterAfterTheMobileDataPrompt() throws Exception {
        // Starting from true lets the final assertion show that the caching flow turns the flag
        // off.
        ClassFragment.showTip = true;
        // Grade 2 works on lessons: L11 is free, L21 bought and L12 neither, so the chapter-one
        // icon caches only L11 and the later cache-all adds only L21.
        ChapterClassDowloadActivity act = open("2");
        chapterIcon(tabList(act, 0), "第一章").performClick();
        assertEquals("当前处于移动数据网络，确定继续？", dialogMessage());
        confirm();
        assertEquals("确定缓存选中的视频课程么？", dialogMessage());
        confirm();
        VideoCacheManager videos = VideoCacheManager.getInstance();
        assertTrue(waitFor(() -> videos.getFinishedList().size() == 1));
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals("当前处于移动数据网络，确定继续？", dialogMessage());
        // The first tap answers the mobile-data prompt and the second the cache confirmation,
        // whose message is not checked this time.
        confirm();
        confirm();
        assertTrue(waitFor(() -> videos.getFinishedList().size() == 2));
        assertEquals("[L11, L21]", ids(videos.getCachedList()));
        assertEquals(3000, videos.getCachedList().get(0).getFileLength());
        ExpandableListView list = openAll(act, 0);
        assertEquals(0, texts(list, "1.2 进阶").size());
        // Both cached lessons, L11 and L21, now carry 已离线 in their rows.
        assertEquals(2, texts(list, "已离线").size());
        assertFalse(ClassFragment.showTip);
    }

    @Test
    public void theHundredItemCapCutsTheSelectionAndToastsWhenFull() throws Exception {
        wifi();
        VideoCacheManager videos = VideoCacheManager.getInstance();
        // 99 unrelated entries leave room for one more, so of T111, T112 and T211 only the first,
        // T111, is selected.
        for (int i = 0; i < 99; i++) {
            videos.addVideo(server.url() + "/media/video/none.mp4", "x", "X" + i, "g", false);
        }
        ChapterClassDowloadActivity act = open("3");
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals("确定缓存选中的视频课程么？", dialogMessage());
        assertEquals("T111", act.selectedLessons.get(0).getVid());
        assertEquals(1, act.selectedLessons.size());
        ShadowDialog.getLatestDialog().dismiss();
        // The 100th entry fills the cap: cache-all and a row's icon then only toast, open no
        // dialog and add nothing.
        videos.addVideo(server.url() + "/media/video/none.mp4", "x", "X99", "g", false);
        String full = "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！";
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals(full, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        lesson(openAll(act, 0), 0).findViewById(R.id.knob_down_image).performClick();
        assertEquals(full, ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(100, videos.getCachedList().size());
        // The handout tab is not held to the full video cache, so all three kept items are
        // selected.
        act.findViewById(R.id.jiangyi_ll).performClick();
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals(3, act.selectedLessons.size());
    }

    @Test
    public void gradeTwoHandoutTabCachesHandoutsOfChaptersWhoseVideosAreQueued() throws Exception {
        wifi();
        // With the L11 and L21 videos queued, caching all on the handout tab fetches the handouts
        // of exactly those two lessons.
        VideoCacheManager.getInstance().addVideo(server.url() + "/media/video/L11.mp4", "1.1 导论", "L11", "g", false);
        VideoCacheManager.getInstance().addVideo(server.url() + "/media/video/L21.mp4", "2.1 实务", "L21", "g", false);
        ChapterClassDowloadActivity act = open("2");
        act.findViewById(R.id.jiangyi_ll).performClick();
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals("确定缓存选中的讲义课程么？", dialogMessage());
        confirm();
        CourseCacheManager pdfs = CourseCacheManager.getInstance();
        assertTrue(waitFor(() -> pdfs.getFinishedList().size() == 2));
        assertEquals("[L11, L21]", ids(pdfs.getCachedList()));
    }
}
