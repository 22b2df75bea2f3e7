/*
 * Reads and writes a few strings in the private preferences file "course_settings". It does this
 * through one shared instance that holds no state of its own, and each call reopens the file from
 * the context it is given. Writes use apply(), so they take effect in memory at once and reach
 * disk later.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/** Small stored settings (prefs file "course_settings"): WeChat profile, push id, course id. */
public class CourseSettings {

    private static final CourseSettings INSTANCE = new CourseSettings();

    public static CourseSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("course_settings", Context.MODE_PRIVATE);
    }

    public void saveWxInfo(Context context, String openid, String nickname, String headimg) {
        prefs(context).edit().putString("wx_openid", openid).putString("wx_nickname", nickname)
                .putString("wx_headimg", headimg).apply();
    }

    /**
     * Returns openid, nickname and head image in that order, with "" for any value never saved.
     */
    public String[] getWxInfo(Context context) {
        SharedPreferences preferences = prefs(context);
        return new String[]{preferences.getString("wx_openid", ""), preferences.getString("wx_nickname", ""), preferences.getString("wx_headimg", "")};
    }

    public void saveRegistrationId(Context context, String id) {
        prefs(context).edit().putString("registration_id", id).apply();
    }

    public void saveCourseId(Context context, String courseId) {
        prefs(context).edit().putString("course_id", courseId).apply();
    }

    public String getCourseId(Context context) {
        // Gives "2" until a course id has been saved.
        return prefs(context).getString("course_id", "2");
    }
}
