/*
 * A centred horizontal row holding a fixed label and a red badge. setCacheCount puts a number in
 * the badge and shows it; clearCacheCount hides it. The badge starts hidden.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The download screen's bottom bar: "查看已缓存" and a badge with the number of finished videos. */
public class SelectdwBottomBar extends LinearLayout {
    private final TextView badge;

    public SelectdwBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TextView label = new TextView(context);
        label.setText("查看已缓存");
        // Neither child is clickable, so taps go to the bar's own click handling.
        label.setClickable(false);
        addView(label);
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setClickable(false);
        badge.setVisibility(View.GONE);
        addView(badge);
    }

    public void setCacheCount(int count) {
        // A count of 0 still shows "0"; only clearCacheCount hides the badge.
        badge.setText(String.valueOf(count));
        badge.setVisibility(View.VISIBLE);
    }

    public void clearCacheCount() {
        badge.setVisibility(View.GONE);
    }
}
