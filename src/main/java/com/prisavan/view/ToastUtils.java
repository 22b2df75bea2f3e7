/*
 * Builds the Toast on the application context rather than the caller's. The caller still has to
 * call show().
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

/** Toasts on the application context. */
public class ToastUtils {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
