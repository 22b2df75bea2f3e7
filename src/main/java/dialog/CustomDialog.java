/*
 * Wraps a view the caller built in a dialog of the given style and centres its window. Width and
 * height, in pixels, are applied only when they are positive.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** A dialog around a given layout, with an optional fixed size, centred. */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // A value of zero or less keeps the style's size, so MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) cannot be passed through here.
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            window.setAttributes(params);
        }
    }
}
