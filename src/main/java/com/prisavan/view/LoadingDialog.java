/*
 * A dialog inflated from dialog_loading in the app's dialog style, obtained through create().
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;

/** A spinner dialog with an optional message. */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_loading);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String msg) {
        TextView text = findViewById(R.id.loading_msg_tv);
        text.setText(msg);
        // The message view is made visible only here, so no text shows until setMessage is called.
        text.setVisibility(View.VISIBLE);
    }
}
