/*
 * Builds the exam page URL from App.baseUrl, the paper type, the unit id, the course id given at
 * construction and the uid of the logged-in account. It then opens that URL in
 * AdvertisementActivity under the "link" extra. With a null activity, launch does nothing.
 */
package util;

import android.content.Intent;

import com.prisavan.App;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Opens a paper (unit) of a course: the server's exam page in the web screen. */
public class ExamLauncher {

    private final BaseActivity activity;
    private final int type;
    private final String title;
    private final String courseId;

    public ExamLauncher(BaseActivity activity, int type, String title, String courseId) {
        this.activity = activity;
        this.type = type;
        this.title = title;
        this.courseId = courseId;
    }

    public void launch(String unitId) {
        if (activity == null) {
            return;
        }
        // type is an int and goes in as it is. The three text values are URL-encoded.
        String link = App.baseUrl + "/exam/paper.html?type=" + type + "&unitid=" + enc(unitId)
                + "&courseid=" + enc(courseId) + "&uid=" + enc(App.getAccount(activity).getUid());
        activity.startActivity(new Intent(activity, AdvertisementActivity.class).putExtra("link", link));
    }

    /**
     * Encodes with UTF-8, which turns spaces into "+", and null gives "". The checked exception
     * cannot occur because every Java platform supports UTF-8.
     */
    private static String enc(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
