/*
 * Maps a module number to a screen and starts it from the given activity, passing the number as
 * "type" and the selected course's id where that screen takes them. A null activity makes launch
 * do nothing. Numbers without a case show a toast built from the title.
 */
package util;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.HotPaperActivity;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.activities.TopicOfThePastYearsActivity;
import com.prisavan.view.ToastUtils;

/** Opens the screen of a home-page module number; unknown numbers only toast. */
public class ModuleLauncher {

    private final int module;
    private final String title;
    private final BaseActivity activity;

    public ModuleLauncher(int module, String title, BaseActivity activity) {
        this.module = module;
        this.title = title;
        this.activity = activity;
    }

    public void launch() {
        if (activity == null) {
            return;
        }
        // This is null when no course is selected, and the extra is then put as null.
        String courseId = App.getInstance().selectedCourse == null ? null : App.getInstance().selectedCourse.getId();
        switch (module) {
            case 5:
            case 11:
                // 5 and 11 open one screen, which tells them apart by the type extra. 6 and 293 do
                // the same with PreexamQuestionsActivity.
                activity.startActivity(new Intent(activity, TopicOfThePastYearsActivity.class)
                        .putExtra("type", module).putExtra("courseId", courseId));
                break;
            case 294:
                activity.startActivity(new Intent(activity, HotPaperActivity.class));
                break;
            case 6:
            case 293:
                activity.startActivity(new Intent(activity, PreexamQuestionsActivity.class)
                        .putExtra("type", module).putExtra("courseId", courseId));
                break;
            default:
                // An empty or null title falls back to a generic word for the feature.
                ToastUtils.makeText(activity, (TextUtils.isEmpty(title) ? "该功能" : title) + "暂未开放，敬请期待",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
