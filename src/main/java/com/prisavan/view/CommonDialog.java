/*
 * Fills the dialog layout: the title is hidden when empty, the message gets the given gravity, and
 * one equal-width text button is added per label. The constructor is package-private, so
 * DialogBuilder is the way to create one.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;

import java.util.List;

/** The app's message dialog: optional title, message and a row of buttons. */
public class CommonDialog extends Dialog {

    public interface ButtonClickListener {
        void onClick(int which, View v);
    }

    /**
     * buttons and listeners are parallel lists, with listener i serving button i. listeners must
     * be at least as long as buttons or get(i) throws. A null listener only closes the dialog.
     */
    CommonDialog(Context context, String title, String message, int gravity, List<String> buttons,
                 List<ButtonClickListener> listeners) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_common);
        TextView titleView = findViewById(R.id.common_title_tv);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = findViewById(R.id.common_message_tv);
        messageView.setText(message);
        messageView.setGravity(gravity);
        LinearLayout row = findViewById(R.id.common_buttons_ll);
        for (int i = 0; i < buttons.size(); i++) {
            // Copied into a final local so each button reports its own index, for example 0 for
            // the first.
            final int which = i;
            final ButtonClickListener listener = listeners.get(i);
            TextView button = new TextView(context);
            button.setText(buttons.get(i));
            button.setGravity(android.view.Gravity.CENTER);
            button.setPadding(0, 24, 0, 24);
            // Zero width with weight 1 splits the row evenly; three buttons each take a third.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            button.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onClick(which, v);
                }
            });
            row.addView(button);
        }
    }
}
