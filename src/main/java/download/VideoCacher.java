/*
 * Queues one video for offline caching through VideoCacheManager and reports whether a video is
 * already cached. cacheVideoFromUrl decodes a URL-encoded address and supplies the selected
 * course's title before delegating to cacheVideo. cacheVideo rejects an already cached file with a
 * toast and asks about mobile data when not on WiFi. It then asks for final confirmation, and the
 * video is added only from that last confirm button.
 */
package download;

import util.FormatUtils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.offline.VideoCacheManager;
import com.prisavan.view.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.ex.DbException;

import com.prisavan.activities.BaseActivity;
import com.prisavan.view.CommonDialog;

public class VideoCacher {

    public static void cacheVideoFromUrl(BaseActivity activity,
                                         boolean isWIFI, String url,
                                         String video_name, String file_name,
                                         String zip_name, String zip_id,
                                         boolean cache) {
        try {
            // A malformed percent escape makes URLDecoder throw IllegalArgumentException, which
            // reaches the caller. The UnsupportedEncodingException branch keeps the still-encoded
            // url.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // The course title comes from App.getInstance().selectedCourse, so a course must be
        // selected first.
        VideoCacher.cacheVideo(activity, isWIFI, url,
                               video_name, file_name, App.getInstance().selectedCourse.getTitle(),
                               zip_name, zip_id, cache);
    }

    public static void cacheVideo(final BaseActivity activity, final boolean isWIFI,
                                  final String url, final String video_name,
                                  final String file_name, final String course_title,
                                  final String zip_name, final String zip_id,
                                  final boolean cache) {
        // The URL is normalized once here, so both the WiFi and the mobile-data branches pass the
        // same value to the add step.
        final String normalizedUrl = FormatUtils.normalizeUrl(url);
        // The cached check is keyed by file_name. With alert true, it shows a toast when this
        // method returns early.
        if (isVideoCached(activity, file_name, true)) {
            return;
        }
        // This try covers the immediate dialog calls. The add step catches its own DbException
        // inside the click callback.
        try {
            if (!isWIFI) {
                activity.showDialog(null, "当前处于移动数据网络，确定继续？", "确定",
                             new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(int id, View v) {
                                    confirmCacheVideo(activity, normalizedUrl, video_name, file_name,
                                                      course_title, zip_name, zip_id, cache);
                                }
                            }, "取消", null);
            } else {
                confirmCacheVideo(activity, normalizedUrl, video_name, file_name,
                                  course_title, zip_name, zip_id, cache);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.makeText(activity, "下载出错", Toast.LENGTH_SHORT).show();
        }
    }

    private static void confirmCacheVideo(final BaseActivity activity,
                                         final String url, final String videoName,
                                         final String fileName, final String courseTitle,
                                         final String zipName, final String zipId,
                                         final boolean cache) {
        activity.showDialog(null, "确定缓存该视频课程么？", "确定", new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(int id, View v) {
                    try {
                        // The video is stored under the label courseTitle + "-" + zipId, for
                        // example "Math-7". A DbException from the add is reported with a short
                        // toast.
                        VideoCacheManager.getInstance().addVideo(url, videoName, fileName, courseTitle + "-" + zipId, cache);
                    } catch (DbException ex) {
                        ex.printStackTrace();
                        ToastUtils.makeText(activity, "下载出错", Toast.LENGTH_SHORT).show();
                    }
                }
                }, "取消", null);
    }

    public static boolean isVideoCached(Context context, String urlid) {
        return isVideoCached(context, urlid, false);
    }

    /**
     * Returns true when urlid is in VideoCacheManager's cache. A long toast appears only when
     * alert is also true, and the two-argument form passes false.
     */
    public static boolean isVideoCached(Context context, String urlid, boolean alert) {
        if (VideoCacheManager.getInstance().isCached(urlid) && alert) {
            ToastUtils.makeText(context, "该视频已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG).show();
        }
        return VideoCacheManager.getInstance().isCached(urlid);
    }

}
