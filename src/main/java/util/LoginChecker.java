/*
 * When App.debugMode is true, shows a centred prompt asking the user to log in, with a cancel
 * button and a login button. The login button opens WxLoginActivity flagged as a trial user. When
 * debugMode is false, the method returns at once.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.prisavan.App;
import com.prisavan.loginandregister.WxLoginActivity;
import com.prisavan.view.DialogBuilder;

/** The trial-account gate: asks a trial user to log in first. */
public class LoginChecker {

    public static void checkLogin(final Context context) {
        if (!App.debugMode) {
            return;
        }
        DialogBuilder.create(context).setContent(null, "试用账号需登录后使用，是否去登录？", Gravity.CENTER)
                .setButton("取消", null)
                .setButton("去登录", (which, v) -> {
                    Intent intent = new Intent(context, WxLoginActivity.class).putExtra("isTryUser", true);
                    if (!(context instanceof Activity)) {
                        // Starting an activity from a context that is not an activity needs a new
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }).show();
    }
}
