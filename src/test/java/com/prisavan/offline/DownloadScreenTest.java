/*
 * Opens the chapter download screen, reaches into its tabs and nested lists, and tests caching
 * all, caching from one row, switching tabs, a lesson without items and the storage summary. open
 * passes the grade's term and the CHAPTERS tree as intent extras, and tabList picks a tab's list
 * through the fragment manager. openAll expands the chapter groups and then each nested lesson
 * list, after which lesson and chapterIcon find rows among the laid-out children.
 * DownloadRulesTest imports these static helpers.
 */
package com.prisavan.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import adapter.ChapterTreeAdapter;
import download.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Same tall screen as DownloadRulesTest, so the opened lists lay out more rows at once.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class DownloadScreenTest extends OfflineTestBase {

    static ChapterClassDowloadActivity open(String grade) {
        Intent intent = new Intent(app(), ChapterClassDowloadActivity.class)
                .putExtra("classTrembean", term(grade)).putExtra("chaptersAndLessons", chapters());
        // setup() takes the activity through create, start and resume, so the returned screen
        // already has its fragments and views.
        return Robolectric.buildActivity(ChapterClassDowloadActivity.class, intent).setup().get();
    }

    static String ids(List<? extends DownloadEntry> items) {
        List<String> out = new ArrayList<>();
        // Keeps the manager's list order, so comparing against a string such as "[T111, T112]"
        // checks order as well as content.
        for (DownloadEntry e : items) {
            out.add(e.urlid);
        }
        return out.toString();
    }

    static ExpandableListView tabList(ChapterClassDowloadActivity act, int tab) {
        // Tab 0 holds the video list and tab 1 the handout list; getView() is the fragment's root
        // and is null until the fragment has created its view.
        return (ExpandableListView) act.getSupportFragmentManager().getFragments().get(tab)
                .getView().findViewById(R.id.select_download_elv);
    }

    /** The tab's chapter list with every chapter and lesson opened. */
    static ExpandableListView openAll(ChapterClassDowloadActivity act, int tab) throws InterruptedException {
        ExpandableListView list = tabList(act, tab);
        // Each lesson row inside an opened chapter is itself an ExpandableListView, which appears
        // only after layout, hence the settle before the second pass.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        settle();
        // Only rows currently laid out are children, so lessons below the screen stay closed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ExpandableListView) {
                ((ExpandableListView) list.getChildAt(i)).expandGroup(0);
            }
        }
        settle();
        return list;
    }

    /** The lesson's nested list (the n-th lesson shown). */
    static ExpandableListView lesson(ExpandableListView list, int n) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Chapter header rows are skipped and n is decremented only when the instanceof test
            // passes, so lesson(list, 1) is the second shown lesson; null comes back when fewer
            // lessons are shown.
            if (list.getChildAt(i) instanceof ExpandableListView && n-- == 0) {
                return (ExpandableListView) list.getChildAt(i);
            }
        }
        return null;
    }

    /** The chapter row's download icon. */
    static View chapterIcon(ExpandableListView list, String chapter) {
        // Takes the first shown text containing the chapter name and looks up the icon in its
        // parent row; an index error follows if that row is not shown.
        return ((View) texts(list, chapter).get(0).getParent()).findViewById(R.id.chapter_down_image);
    }

    @Test
    public void cacheAllDownloadsEveryKeptLessonAndItsRowShowsCached() throws Exception {
        wifi();
        ChapterClassDowloadActivity act = open("3");
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals("确定缓存选中的视频课程么？", dialogMessage());
        confirm();
        VideoCacheManager videos = VideoCacheManager.getInstance();
        // Grade 3 keeps T111, T112 and T211, the three free-or-bought items, so three downloads
        // finish.
        assertTrue(waitFor(() -> videos.getFinishedList().size() == 3));
        assertEquals("[T111, T112, T211]", ids(videos.getCachedList()));
        assertEquals(4096, new File(videos.getCachedList().get(0).getFileSavePath()).length());
        ExpandableListView list = openAll(act, 0);
        assertEquals(3, texts(list, "已缓存").size());
    }

    @Test
    public void oneLessonOrItemIsCachedFromItsRow() throws Exception {
        wifi();
        ChapterClassDowloadActivity act = open("3");
        // The handout tab is selected before its list, tab 1, is read.
        act.findViewById(R.id.jiangyi_ll).performClick();
        ExpandableListView list = openAll(act, 1);
        // The first lesson, 1.1, holds the kept items T111 and T112, so its icon caches both, each
        // labelled by its item title.
        lesson(list, 0).findViewById(R.id.knob_down_image).performClick();
        assertEquals("确定缓存选中的讲义课程么？", dialogMessage());
        confirm();
        CourseCacheManager pdfs = CourseCacheManager.getInstance();
        assertTrue(waitFor(() -> pdfs.getFinishedList().size() == 2));
        assertEquals("[T111, T112]", ids(pdfs.getCachedList()));
        assertEquals("1.1.2 方法", pdfs.getCachedList().get(1).getLabel());
        ExpandableListView second = lesson(list, 1);
        // In the nested list flat position 0 is the lesson header and 1 its first item, here T211
        // of lesson 2.1.
        second.performItemClick(second.getChildAt(1), 1, 0);
        assertEquals("确定缓存选中的讲义课程么？", dialogMessage());
        confirm();
        assertTrue(waitFor(() -> pdfs.getFinishedList().size() == 3));
        assertEquals("T211", pdfs.getCachedList().get(2).getUrlid());
        assertEquals(0, VideoCacheManager.getInstance().getCachedList().size());
        // Chapter two's only kept item, T211, is already cached, so its icon brings up no dialog.
        chapterIcon(list, "第二章").performClick();
        settle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLessonWithoutAnItemListOpensToItsHeaderRow() throws Exception {
        ChaptersAndLessons data = GSON.fromJson("{list:[{one:'第三章',onelist:[{two:'3.1 总结',twolist:null}]}]}", ChaptersAndLessons.class);
        // With a null convertView the adapter builds the lesson row itself, outside any list.
        ExpandableListView row = (ExpandableListView) new ChapterTreeAdapter(open("3"), data).getChildView(0, 0, true, null, null);
        row.expandGroup(0);
        // With a null item list the opened row is only its header, one 55dip row high.
        assertEquals((int) app().getResources().getDimension(R.dimen.dimen_55_dip), row.getLayoutParams().height);
    }

    @Test
    public void tabsSwitchPageUnderlineAndCacheTarget() throws Exception {
        wifi();
        ChapterClassDowloadActivity act = open("3");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) act.findViewById(R.id.download_viewPager);
        int theme = act.getResources().getColor(R.color.theme_bar_title);
        act.findViewById(R.id.jiangyi_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, act.findViewById(R.id.lineforbuypre2s).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.lineforbuypre1s).getVisibility());
        assertEquals(theme, ((TextView) act.findViewById(R.id.jiangyi_Tv)).getCurrentTextColor());
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals("确定缓存选中的讲义课程么？", dialogMessage());
        // Dismissed so that the next cache-all dialog is the one read.
        ShadowDialog.getLatestDialog().dismiss();
        act.findViewById(R.id.shiping_ll).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, act.findViewById(R.id.lineforbuypre1s).getVisibility());
        assertEquals(theme, ((TextView) act.findViewById(R.id.shiping_tv)).getCurrentTextColor());
        act.findViewById(R.id.huancunall_tv).performClick();
        assertEquals("确定缓存选中的视频课程么？", dialogMessage());
    }

    @Test
    public void storageSummaryCountsFinishedItems() throws Exception {
        ChapterClassDowloadActivity before = open("3");
        // Nothing is cached yet, so the count badge, child 1 of the bar, is hidden.
        assertEquals(View.GONE, ((ViewGroup) before.findViewById(R.id.chakanhc_tvbar)).getChildAt(1).getVisibility());
        assertEquals("已下载0", ((TextView) before.findViewById(R.id.yixiazaiTv)).getText());
        VideoCacheManager.getInstance().addVideo(server.url() + "/media/video/T111.mp4", "概念", "T111", "g", true);
        VideoCacheManager.getInstance().addVideo(server.url() + "/media/video/none.mp4", "无", "X1", "g", false);
        CourseCacheManager.getInstance().addCourse(server.url() + "/media/pdf/T112.pdf", "方法", "T112", "g", true);
        // The wait needs the handout download done and X1's video ended in ERROR before the
        // summary is read.
        assertTrue(waitFor(() -> CourseCacheManager.getInstance().getFinishedList().size() == 1
                && VideoCacheManager.getInstance().getCachedList().get(1).getState() == DownloadState.ERROR));
        // ShadowStatFs uses 4096-byte blocks, so 40 available blocks are 163840 bytes, shown as
        // 160 kB at 1024 bytes per kB; the 50 free blocks would give 200 kB, so the figure comes
        // from available blocks.
        ShadowStatFs.registerStats(StorageUtils.getRootPath(), 100, 50, 40);
        // A second screen is opened so the summary is built from the current caches and the stats
        // just registered.
        ChapterClassDowloadActivity act = open("3");
        TextView badge = (TextView) ((ViewGroup) act.findViewById(R.id.chakanhc_tvbar)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText());
        assertEquals("已下载5 kB", ((TextView) act.findViewById(R.id.yixiazaiTv)).getText());
        assertEquals("剩余160 kB", ((TextView) act.findViewById(R.id.shengyuTv)).getText());
    }
}
