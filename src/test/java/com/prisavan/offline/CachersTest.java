/*
 * Robolectric tests for the single and batch cachers, which ask the user to confirm and then queue
 * video and handout downloads into VideoCacheManager and CourseCacheManager. Each test calls a
 * static cacher method with a MyCacheActivity as host, answers its dialogs through dialogMessage
 * and confirm, and then polls the managers until the test server's files are written. The cases
 * are a plain download, an item already queued, a mobile-data warning, a failed download, a batch
 * whose first item is already queued and a Chinese file name.
 */
package com.prisavan.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisavan.offline.activity.MyCacheActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import download.CoursewareBatchCacher;
import download.CoursewareCacher;
import download.StorageUtils;
import download.VideoBatchCacher;
import download.VideoCacher;

public class CachersTest extends OfflineTestBase {

    private MyCacheActivity host() {
        // A set-up MyCacheActivity serves as the Context and dialog host for the cachers.
        return Robolectric.buildActivity(MyCacheActivity.class).setup().get();
    }

    @Test
    public void singleCachersQueueAndDownloadOneItem() throws Exception {
        MyCacheActivity host = host();
        // The URL is passed URL-encoded, yet the file is saved under its id, as T111.mp4 in the
        // video download dir.
        VideoCacher.cacheVideoFromUrl(host, true, URLEncoder.encode(server.url() + "/media/video/T111.mp4", "utf-8"),
                "1.1.1 概念", "T111", "zip", "z1", true);
        // The cacher asks before queuing anything; confirm accepts.
        assertEquals("确定缓存该视频课程么？", dialogMessage());
        confirm();
        VideoCacheManager videos = VideoCacheManager.getInstance();
        assertTrue(waitFor(() -> videos.getFinishedList().size() == 1));
        DownloadVideoInfo video = videos.getCachedList().get(0);
        assertEquals("T111", video.getUrlid());
        // The test server serves 4096 bytes for T111.mp4, starting with a text line that names the
        // id.
        assertEquals(4096, video.getFileLength());
        assertEquals(StorageUtils.getVideoDownloadDir(app()) + "T111.mp4", video.getFileSavePath());
        assertTrue(new String(Files.readAllBytes(new File(video.getFileSavePath()).toPath()), "UTF-8")
                .startsWith("prisavan video T111\n"));

        CoursewareCacher.cacheLectureFromUrl(host, true, server.url() + "/media/pdf/T112.pdf", "1.1.2 方法", "T112",
                "zip", "z1", true);
        assertEquals("确定缓存该课件么？", dialogMessage());
        confirm();
        CourseCacheManager pdfs = CourseCacheManager.getInstance();
        assertTrue(waitFor(() -> pdfs.getFinishedList().size() == 1));
        // The handout is 1024 bytes on disk.
        assertEquals(1024, new File(pdfs.getCachedList().get(0).getFileSavePath()).length());
    }

    @Test
    public void aQueuedItemIsRefusedWithItsToast() throws Exception {
        MyCacheActivity host = host();
        // Both managers already hold T111, so each cacher toasts that the item is already in the
        // list and opens no dialog.
        VideoCacheManager.getInstance().addVideo(server.url() + "/media/video/T111.mp4", "概念", "T111", "g", false);
        CourseCacheManager.getInstance().addCourse(server.url() + "/media/pdf/T111.pdf", "概念", "T111", "g", false);
        VideoCacher.cacheVideo(host, true, server.url() + "/media/video/T111.mp4", "概念", "T111", "c", "f", "z", true);
        assertEquals("该视频已在缓存列表中，\n无法缓存", ShadowToast.getTextOfLatestToast());
        CoursewareCacher.cacheLecture(host, true, server.url() + "/media/pdf/T111.pdf", "概念", "T111", "c", "z", "i", true);
        assertEquals("该课件已在缓存列表中，\n无法缓存", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The refused call adds nothing, so the video list still holds one entry.
        assertEquals(1, VideoCacheManager.getInstance().getCachedList().size());
    }

    @Test
    public void batchCachersAskOnMobileDataThenQueueEveryItem() throws Exception {
        MyCacheActivity host = host();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.url() + "/media/video/T112.mp4",
                server.url() + "/media/video/T211.mp4"));
        // With false as the second argument the batch cacher first warns about mobile data and
        // then asks the usual question. Passing true skips the warning, as the other tests do.
        VideoBatchCacher.cacheVideos(host, false, urls, new ArrayList<>(Arrays.asList("方法", "练习")),
                new ArrayList<>(Arrays.asList("T112", "T211")), "2", "基础班", true);
        assertEquals("当前处于移动数据网络，确定继续？", dialogMessage());
        confirm();
        assertEquals("确定缓存选中的视频课程么？", dialogMessage());
        confirm();
        VideoCacheManager videos = VideoCacheManager.getInstance();
        // The queued entry's groupName is 基础班-会计基础, not just the 基础班 passed in.
        assertEquals("基础班-会计基础", videos.getCachedList().get(0).groupName);
        assertTrue(waitFor(() -> videos.getFinishedList().size() == 2));
        // Finished entries keep the batch order, so T211 is second.
        assertEquals("T211", videos.getFinishedList().get(1).getUrlid());

        CoursewareBatchCacher.cacheCourseware(host, true, new ArrayList<>(Arrays.asList(server.url() + "/media/pdf/L11.pdf")),
                new ArrayList<>(Arrays.asList("导论")), new ArrayList<>(Arrays.asList("L11")), "会计基础", "u", "k", true);
        assertEquals("确定缓存选中的讲义课程么？", dialogMessage());
        confirm();
        assertTrue(waitFor(() -> CourseCacheManager.getInstance().getFinishedList().size() == 1));
        // The L11 handout is 1500 bytes.
        assertEquals(1500, CourseCacheManager.getInstance().getFinishedList().get(0).getFileLength());
    }

    @Test
    public void aFailedDownloadEndsInErrorAndTheQueueGoesOn() throws Exception {
        VideoCacheManager videos = VideoCacheManager.getInstance();
        // none.mp4 fails while T211 behind it still downloads.
        videos.addVideo(server.url() + "/media/video/none.mp4", "无", "X1", "g", true);
        videos.addVideo(server.url() + "/media/video/T211.mp4", "练习", "T211", "g", false);
        // Waits on the second entry, because the first never reaches FINISHED.
        assertTrue(waitFor(() -> videos.getCachedList().get(1).getState() == DownloadState.FINISHED));
        DownloadVideoInfo failed = videos.getCachedList().get(0);
        // The failed entry ends in ERROR with zero length and leaves no file on disk. Only T211
        // counts as finished.
        assertEquals(DownloadState.ERROR, failed.getState());
        assertEquals(0, failed.getFileLength());
        assertFalse(new File(failed.getFileSavePath()).exists());
        assertEquals(1, videos.getFinishedList().size());
    }

    @Test
    public void aBatchWhoseFirstItemIsQueuedDownloadsTheRest() throws Exception {
        VideoCacheManager videos = VideoCacheManager.getInstance();
        // T112 is already queued, yet the batch still queues T211, so two downloads finish in all.
        videos.addVideo(server.url() + "/media/video/T112.mp4", "方法", "T112", "g", false);
        VideoBatchCacher.cacheVideos(host(), true, new ArrayList<>(Arrays.asList(server.url() + "/media/video/T112.mp4",
                server.url() + "/media/video/T211.mp4")), new ArrayList<>(Arrays.asList("方法", "练习")),
                new ArrayList<>(Arrays.asList("T112", "T211")), "2", "基础班", true);
        dialogMessage();
        confirm();
        assertTrue(waitFor(() -> videos.getFinishedList().size() == 2));
    }

    @Test
    public void aChineseNamedHandoutDownloads() throws Exception {
        // A Chinese file name, URL-encoded, still downloads as a 1024-byte handout.
        CoursewareCacher.cacheLectureFromUrl(host(), true, URLEncoder.encode(server.url() + "/media/pdf/讲义样张.pdf", "utf-8"),
                "讲义样张", "讲义样张", "zip", "z1", true);
        dialogMessage();
        confirm();
        CourseCacheManager pdfs = CourseCacheManager.getInstance();
        assertTrue(waitFor(() -> pdfs.getFinishedList().size() == 1));
        assertEquals(1024, new File(pdfs.getCachedList().get(0).getFileSavePath()).length());
    }
}
