/*
 * Collects the title, message, gravity and buttons; show() then builds a CommonDialog from them
 * and displays it. Every setter returns the builder, so calls chain.
 */
package com.prisavan.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Builds and shows a CommonDialog. */
public class DialogBuilder {

    private final Context context;
    private String title;
    private String message;
    /**
     * Stays 0 if setContent is never called, while title and message stay null.
     */
    private int gravity;
    private final List<String> buttons = new ArrayList<>();
    private final List<CommonDialog.ButtonClickListener> listeners = new ArrayList<>();

    private DialogBuilder(Context context) {
        this.context = context;
    }

    public static DialogBuilder create(Context context) {
        return new DialogBuilder(context);
    }

    public DialogBuilder setContent(String title, String msg, int gravity) {
        this.title = title;
        this.message = msg;
        this.gravity = gravity;
        return this;
    }

    /**
     * Buttons appear in the order added. Text and listener are stored at the same index.
     */
    public DialogBuilder setButton(String text, CommonDialog.ButtonClickListener listener) {
        buttons.add(text);
        listeners.add(listener);
        return this;
    }

    public CommonDialog show() {
        // The builder's own lists are passed in, and the dialog reads them in its constructor.
        CommonDialog dialog = new CommonDialog(context, title, message, gravity, buttons, listeners);
        dialog.show();
        return dialog;
    }
}
