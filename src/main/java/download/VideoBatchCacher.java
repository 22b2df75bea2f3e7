/*
 * Queues a batch of videos for offline caching through VideoCacheManager after the user confirms.
 * The shorter overload fills in the course title from the app's selected course and hands over to
 * the full one. Without WiFi, a mobile-data prompt appears first and its confirm button opens the
 * batch confirmation. With WiFi, the batch confirmation opens directly. Videos are added only
 * inside the final dialog's confirm callback, so cancelling either dialog stores nothing.
 */
package download;

import util.FormatUtils;

import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.offline.VideoCacheManager;
import com.prisavan.view.ToastUtils;

import java.util.ArrayList;

import org.xutils.ex.DbException;

import com.prisavan.activities.BaseActivity;
import com.prisavan.view.CommonDialog;

public class VideoBatchCacher {
    public static void cacheVideos(final BaseActivity activity, final boolean isWifi,
                                   final ArrayList<String> urls,
                                   final ArrayList<String> lectureNames, final ArrayList<String> urlIds,
                                   final String lectureName, final String parentName,
                                   final boolean cache) {
        // selectedCourse on App must be set before this overload runs, since its title is read
        // here.
        VideoBatchCacher.cacheVideos(activity, isWifi, urls, lectureNames, urlIds,
                App.getInstance().selectedCourse.getTitle(), lectureName, parentName, cache);
    }
    public static void cacheVideos(final BaseActivity activity, final boolean isWifi,
                                   final ArrayList<String> urls,
                                   final ArrayList<String> lectureNames,
                                   final ArrayList<String> urlIds, final String courseName,
                                   final String lectureName, final String parentName,
                                   boolean cache) {
        // Exceptions caught here come from opening the dialogs. The add loop in the confirm
        // callback has its own DbException handler.
        try {
            if (!isWifi) {
                activity.showDialog(null, "当前处于移动数据网络，确定继续？", "确定", new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(int id, View v) {
                        confirmCacheVideos(activity, urls, lectureNames, urlIds, courseName, lectureName, parentName, cache);
                    }
                }, "取消", null);
            } else {
                confirmCacheVideos(activity, urls, lectureNames, urlIds, courseName, lectureName, parentName, cache);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.makeText(activity, "下载出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * urls, lectureNames and urlIds are read in parallel by index. The other two lists must be
     * at least as long as urls, or get() throws an exception that is not caught.
     */
    private static void confirmCacheVideos(final BaseActivity activity, final ArrayList<String> urls,
                                           final ArrayList<String> lectureNames,
                                           final ArrayList<String> urlIds,
                                           final String courseName,
                                           final String lectureName,
                                           final String parentName,
                                           final boolean cache) {
        activity.showDialog(null, "确定缓存选中的视频课程么？", "确定",
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(int id, View v) {
                        try {
                            // A DbException stops the loop, so videos before the failing index
                            // stay added and the rest are not. With an empty urls list, nothing is
                            // added after confirmation.
                            for (int i = 0; i < urls.size(); i++) {
                                String url = FormatUtils.normalizeUrl(urls.get(i));
                                // All videos share the group label parentName + "-" + courseName.
                                // The caller's cache flag goes only to index 0 and later indexes
                                // get false, so two urls with cache true pass true, then false.
                                VideoCacheManager.getInstance().addVideo(url, lectureNames.get(i),
                                                                         urlIds.get(i), parentName + "-" + courseName,
                                                                         i == 0 ? cache : false);
                            }
                        } catch (DbException ex) {
                            ex.printStackTrace();
                            ToastUtils.makeText(activity, "下载出错", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, "取消", null);
    }
}
