/*
 * setList loads the titles and shows the first. startScroll schedules the runnable, which advances
 * the index cyclically and reposts itself every 3000 ms. Detaching removes any pending run.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prisavan.bean.ScrollInfo;

import java.util.ArrayList;
import java.util.List;

/** A one-line marquee: shows the titles of its list one after another, every 3 s. */
public class ScrrollTextView extends TextView {

    private final List<ScrollInfo> list = new ArrayList<>();
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the loop without reposting.
            if (list.isEmpty()) {
                return;
            }
            // The index wraps: with three items it goes 0, 1, 2, 0.
            index = (index + 1) % list.size();
            setText(list.get(index).getTitle());
            postDelayed(this, 3000);
        }
    };

    public ScrrollTextView(Context context) {
        this(context, null);
    }

    public ScrrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setList(List<ScrollInfo> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        // Reset so the next tick shows the second item.
        index = 0;
        setText(list.isEmpty() ? "" : list.get(0).getTitle());
    }

    public void startScroll() {
        // Removing first keeps a single loop when startScroll is called more than once.
        removeCallbacks(next);
        postDelayed(next, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
