package com.prisavan.tools.pullRefreshRecyclerView;

/** Switches a PullRefreshView's pulls on or off together. */
public class PullRefreshHelper {

    public static void setPullEnabled(PullRefreshView view, boolean down, boolean up) {
        view.setPullDownEnabled(down);
        view.setPullUpEnabled(up);
    }
}
