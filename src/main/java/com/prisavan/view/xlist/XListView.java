/*
 * Pull-down refresh works by resizing headerContent with the drag. Releasing past headerHeight
 * starts a refresh; releasing earlier collapses the header. Load-more starts from a footer tap or
 * from pulling up at the bottom past loadDistance. The refreshing and loading flags allow a single
 * refresh or load at a time until stopRefresh or stopLoadMore. lastY and pulledUp carry the touch
 * state from one event to the next.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and load-more. The header row is always added in the
 * constructor (row position = adapter index + 1); the footer "查看更多" shows only while load-more
 * is enabled. Header and footer are built in code.
 */
public class XListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag movement is divided by this, so a 90 px drag grows the header by 50 px.
     */
    private static final float DRAG_RATE = 1.8f;

    private XListViewListener listener;
    private LinearLayout header;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private LinearLayout footer;
    private TextView footerHint;
    /**
     * 60 dp: the release threshold for a refresh and the height held while refreshing.
     */
    private int headerHeight;
    /**
     * 50 dp of accumulated upward drag at the bottom starts a load.
     */
    private int loadDistance;
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no tracked position, so the next move seeds it instead of producing a jump.
     */
    private float lastY = -1;
    /**
     * Upward movement accumulated during one gesture at the bottom of the list.
     */
    private float pulledUp;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        loadDistance = (int) (50 * density);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        // headerContent starts at height 0, so the header row is collapsed until dragged. It is
        // added as a non-selectable header.
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerHint = new TextView(context);
        footerHint.setText("查看更多");
        footerHint.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        footerHint.setPadding(pad, pad, pad, pad);
        footer.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true).
        footerHint.setVisibility(GONE);
        addFooterView(footer, null, false);
        setFooterDividersEnabled(false);
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable) {
            // Collapses the header at once if refresh is turned off mid-pull.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        if (enable) {
            // Re-enabling also clears an unfinished load state.
            loading = false;
            footerHint.setText("查看更多");
        }
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh: the header collapses. */
    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /** Ends a load: the footer shows "查看更多" again. */
    public void stopLoadMore() {
        loading = false;
        footerHint.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private int visibleHeaderHeight() {
        // Reads the layout-param height that setHeaderHeight writes, not the measured height.
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Clamped at 0 so an upward drag cannot make the height negative.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        refreshing = true;
        headerHint.setText("正在刷新...");
        setHeaderHeight(headerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored while disabled, already loading or refreshing, so a footer tap or pull-up cannot
        // start a second request.
        if (!loadEnabled || loading || refreshing) {
            return;
        }
        loading = true;
        footerHint.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atBottom() {
        // True once the last row is visible; the count includes the header and footer rows.
        return getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the delta stable while the header resizes and the
                // list content moves.
                lastY = ev.getRawY();
                pulledUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header resizes only when the list is at its top and the header is either
                // already open or being dragged down. An upward drag on an open header shrinks it.
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (visibleHeaderHeight() > 0 || delta > 0)) {
                    // Example: a 30 px header with an 18 px downward move becomes 30 + 10 = 40 px.
                    setHeaderHeight(visibleHeaderHeight() + (int) (delta / DRAG_RATE));
                    headerHint.setText(visibleHeaderHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the header row at the top so the list does not scroll while the header
                    // grows.
                    setSelection(0);
                    // Consumed, so ListView does not also scroll for this move.
                    return true;
                }
                if (loadEnabled && atBottom() && delta < 0) {
                    // delta is negative here, so subtracting adds its size.
                    pulledUp -= delta;
                }
                break;
            default:
                // Covers up, cancel and any other action, each of which ends the gesture.
                lastY = -1;
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && visibleHeaderHeight() > 0) {
                    // Example: with a 120 px threshold, releasing at 130 px refreshes and
                    // releasing at 100 px collapses.
                    if (visibleHeaderHeight() > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                // Example: with a 100 px loadDistance, 150 px of accumulated upward drag while at
                // the bottom starts a load.
                if (pulledUp > loadDistance && atBottom()) {
                    startLoadMore();
                }
                pulledUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
