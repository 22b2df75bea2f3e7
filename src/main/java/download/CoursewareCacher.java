/*
 * Queues a single courseware file for offline caching through CourseCacheManager and tells whether
 * a file is already in that cache. The URL-based entry point decodes its URL and takes the course
 * title from the app's selected course, then joins the same path as direct calls. That path stops
 * with a toast if the file is already cached. Otherwise it shows a mobile-data prompt when not on
 * WiFi and then a confirmation dialog. The entry is added only when the final confirm button is
 * clicked.
 */
package download;

import util.FormatUtils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.offline.CourseCacheManager;
import com.prisavan.view.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.ex.DbException;

import com.prisavan.activities.BaseActivity;
import com.prisavan.view.CommonDialog;

public class CoursewareCacher {

    public static void cacheLectureFromUrl(BaseActivity activity,
                                           boolean isWIFI, String url,
                                           String lecture_name, String file_name,
                                           String zip_name, String zip_id,
                                           boolean cache) {
        try {
            // url must use valid percent escapes, since URLDecoder throws IllegalArgumentException
            // for a malformed escape and that is not caught here. If UTF-8 were unsupported, the
            // undecoded url would be used.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        CoursewareCacher.cacheLecture(activity, isWIFI, url,
                lecture_name, file_name, App.getInstance().selectedCourse.getTitle(),
                zip_name, zip_id, cache);
    }

    public static void cacheLecture(final BaseActivity activity, final boolean isWIFI,
                               final String url, final String lecture_name,
                               final String file_name, final String course_title,
                               final String zip_name, final String zip_id,
                               final boolean cache) {
        final String normalizedUrl = FormatUtils.normalizeUrl(url);
        // The duplicate check uses file_name as the cache key, not the URL. With alert true, it
        // shows a toast before this method returns.
        if (isLectureCached(activity, file_name, true)) {
            return;
        }
        try {
            if (!isWIFI) {
                activity.showDialog(null, "当前处于移动数据网络，确定继续？", "确定", new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(int id, View v) {
                        confirmCacheLecture(activity, normalizedUrl, lecture_name, file_name, course_title, zip_name, zip_id, cache);
                    }
                }, "取消", null);
            } else {
                confirmCacheLecture(activity, normalizedUrl, lecture_name, file_name, course_title, zip_name, zip_id, cache);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.makeText(activity, "下载出错", Toast.LENGTH_SHORT).show();
        }
    }

    private static void confirmCacheLecture(final BaseActivity activity,
                                             final String url, final String lectureName,
                                             final String fileName, final String courseTitle,
                                             final String zipName, final String zipId,
                                             final boolean cache) {
        activity.showDialog(null, "确定缓存该课件么？", "确定", new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(int id, View v) {
                    try {
                        // The entry's group label is courseTitle + "-" + zipId, for example
                        // "Math-12". A DbException from the add is caught in the callback and
                        // reported with a short toast.
                        CourseCacheManager.getInstance().addCourse(url, lectureName, fileName, courseTitle + "-" + zipId, cache);
                    } catch (DbException ex) {
                        ex.printStackTrace();
                        ToastUtils.makeText(activity, "下载出错", Toast.LENGTH_SHORT).show();
                    }
                }
                }, "取消", null);
    }

    public static boolean isLectureCached(Context context, String urlid) {
        return isLectureCached(context, urlid, false);
    }

    /**
     * Returns whether urlid is cached, and also shows a long toast when alert is true and it is
     * cached. The two-argument overload passes false, so it never shows the toast.
     */
    public static boolean isLectureCached(Context context, String urlid, boolean alert) {
        if (CourseCacheManager.getInstance().isCached(urlid) && alert) {
            ToastUtils.makeText(context, "该课件已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG).show();
        }
        return CourseCacheManager.getInstance().isCached(urlid);
    }
}
