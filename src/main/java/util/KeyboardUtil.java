/*
 * Shows, hides or tests the soft keyboard through the input method service. When the service is
 * null, each call returns false or does nothing.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Soft keyboard helpers. */
public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isSoftInputActive(Context context, View view) {
        InputMethodManager imm = imm(context);
        return imm != null && imm.isActive(view);
    }

    public static void showSoftInput(Context context, View view) {
        // The keyboard attaches only to a focused view, so the view takes focus first.
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Activity activity) {
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left as it is.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = imm(activity);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
