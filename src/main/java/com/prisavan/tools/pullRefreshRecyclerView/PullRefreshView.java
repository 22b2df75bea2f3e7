/*
 * Turns a vertical drag over the scrolling child into a pull-down or pull-up callback.
 * onInterceptTouchEvent records where the touch started. Once a move passes the touch slop in an
 * allowed direction, it takes the gesture away from the child. onTouchEvent then waits for the
 * lift and fires the matching listener if the drag reached pullDistance. The two handlers share
 * downY and dragging. The header hint is added first and the footer hint after inflation, so the
 * content child sits between them.
 */
package com.prisavan.tools.pullRefreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around one scrolling child: a drag down while the child cannot scroll up
 * (pull-down on) calls onPullDown(); a drag up while it cannot scroll down (pull-up on) calls
 * onPullUp(). A hint row shows while refreshing; finishRefresh() hides it. Both pulls start off.
 */
public class PullRefreshView extends LinearLayout {

    public interface OnPullDownRefreshListener {
        void onPullDown();
    }

    public interface OnPullUpRefreshListener {
        void onPullUp();
    }

    private OnPullDownRefreshListener pullDownListener;
    private OnPullUpRefreshListener pullUpListener;
    private boolean pullDownEnabled;
    private boolean pullUpEnabled;
    /**
     * Added in the constructor, so it comes before any children inflated from XML.
     */
    private final TextView headerHint;
    private final TextView footerHint;
    private final int touchSlop;
    /**
     * Minimum distance between the down and lift positions for a pull to count.
     */
    private final int pullDistance;
    private float downY;
    private boolean dragging;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 40 dp in pixels, for example 80 px at density 2.0.
        pullDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
        headerHint = hint(context, "正在刷新...");
        footerHint = hint(context, "正在加载...");
        addView(headerHint);
    }

    private static TextView hint(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Appended here rather than in the constructor so it follows the children inflated from
        // the layout.
        addView(footerHint);
    }

    public void setOnPullDownRefreshListener(OnPullDownRefreshListener listener) {
        pullDownListener = listener;
    }

    public void setOnPullUpRefreshListener(OnPullUpRefreshListener listener) {
        pullUpListener = listener;
    }

    public void setPullDownEnabled(boolean enabled) {
        pullDownEnabled = enabled;
    }

    public void setPullUpEnabled(boolean enabled) {
        pullUpEnabled = enabled;
    }

    /** Hides the refreshing hint. */
    public void finishRefresh() {
        headerHint.setVisibility(GONE);
        footerHint.setVisibility(GONE);
    }

    /** The scrolling child (the first one that is not a hint row). */
    private View content() {
        // Skips both hint rows. Returns null when only hints are present, and canPull then treats
        // the edge as already reached.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != headerHint && v != footerHint) {
                return v;
            }
        }
        return null;
    }

    /**
     * Positive dy means the finger moved down; canScrollVertically(-1) being false means the child
     * is at its top. A dy of zero always returns false.
     */
    private boolean canPull(float dy) {
        View child = content();
        if (dy > 0) {
            return pullDownEnabled && (child == null || !child.canScrollVertically(-1));
        }
        return dy < 0 && pullUpEnabled && (child == null || !child.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Cleared on each new gesture so an earlier drag does not carry over.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Example: with a 16 px slop, a 20 px downward move while the child is at its top
                // and pull-down is on sets dragging.
                if (Math.abs(dy) > touchSlop && canPull(dy)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, so later events arrive in
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down, so the start point is recorded here
                // instead.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                dragging = false;
                // Only the distance at lift counts, not the farthest point reached, and canPull is
                // checked again at that moment.
                if (Math.abs(dy) >= pullDistance && canPull(dy)) {
                    if (dy > 0) {
                        // Stays visible until finishRefresh is called.
                        headerHint.setVisibility(VISIBLE);
                        if (pullDownListener != null) {
                            pullDownListener.onPullDown();
                        }
                    } else {
                        footerHint.setVisibility(VISIBLE);
                        if (pullUpListener != null) {
                            pullUpListener.onPullUp();
                        }
                    }
                }
                return true;
            default:
                // A cancel or any other action ends the drag without firing a listener.
                dragging = false;
                return true;
        }
    }
}
