/*
 * Paints a Volley network image through a circular clip. The circle is rebuilt on every draw from
 * the current size before the image is drawn.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** A network image drawn clipped to a circle. */
public class CircleNetworkImage extends NetworkImageView {

    private final Path path = new Path();

    public CircleNetworkImage(Context context) {
        super(context);
    }

    public CircleNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleNetworkImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius is half the shorter side. A 100×60 view gets radius 30, centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save/restore limits the clip to this draw, so nothing drawn afterwards is clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
