/*
 * Sets the status bar's icon shade and colour on the versions that support them, and checks or
 * requests the phone-state and storage permissions. Both permission methods share one array, and
 * the index lookups depend on its order.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

/** Status bar look and the phone/storage permissions. */
public class AppStateUtil {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean setStatusBarTextDark(Activity activity, boolean dark) {
        // Light status bar icons need API 23, so false tells the caller that nothing changed.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared, and the other system UI flags are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static boolean checkPermissions(Activity activity, boolean withStorage) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Phone state is always required. Storage is checked only when withStorage is true, and
        // then both read and write must be granted.
        return !withStorage
                || (ContextCompat.checkSelfPermission(activity, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestPermissions(Activity activity, int code) {
        // Asks for all three permissions whatever withStorage was. The answer arrives in the
        // activity's onRequestPermissionsResult with this code.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, code);
    }
}
