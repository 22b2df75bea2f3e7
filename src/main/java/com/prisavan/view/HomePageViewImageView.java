/*
 * Every constructor chains to the three-argument one. That one sets FIT_XY, which stretches the
 * image to the view's size whatever its aspect ratio.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** A banner image: a network image stretched to fill its bounds. */
public class HomePageViewImageView extends NetworkImageView {

    public HomePageViewImageView(Context context) {
        this(context, null);
    }

    public HomePageViewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageViewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_XY);
    }
}
