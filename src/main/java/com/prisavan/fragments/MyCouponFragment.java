/*
 * Pages through the user's coupons of one state, with pull-to-refresh and load-more. onCreateView
 * reads the state, wires the XListView and fetches page 1. onRefresh resets pageIndex to 1 and
 * onLoadMore advances it, and both then call loadPage. handleJson replaces the list on page 1,
 * appends on later pages and enables load-more only while more pages remain. The error and
 * finished callbacks lower pageIndex by one when it is above 1 and stop the pull indicators.
 */
package com.prisavan.fragments;

import adapter.CouponAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.UseableCoupon;
import com.prisavan.view.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of My coupons: the coupons of arg "state" (0 unused, 1 used, 2 expired), 8 a page. */
public class MyCouponFragment extends BaseFragmentNew implements XListView.XListViewListener {

    private static final int PAGE_SIZE = 8;
    private final List<UseableCoupon> coupons = new ArrayList<>();
    private XListView listView;
    private CouponAdapter adapter;
    private int state;
    /**
     * The 1-based page sent to the server. It also decides whether a response replaces the coupons
     * or extends them.
     */
    private int pageIndex = 1;

    public static MyCouponFragment newInstance(Bundle args) {
        MyCouponFragment fragment = new MyCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coupon, container, false);
        state = getArguments() == null ? 0 : getArguments().getInt("state");
        listView = view.findViewById(R.id.my_coupon_xlv);
        adapter = new CouponAdapter(coupons, null, context);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.no_coupon_tv));
        listView.setPullRefreshEnable(true);
        // Load-more stays off until the first response shows that more than one page exists.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        loadPage();
        return view;
    }

    private void loadPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("state", String.valueOf(state));
        // homeSelectCourse must be set in App before a page is requested, or this line throws
        // NullPointerException.
        params.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        request(App.baseUrl + "/coupon/myCoupon", params, 2306, true, false);
    }

    @Override
    protected void handleJson(JSONObject object, int requestCode) throws Exception {
        int count = object.optInt("count");
        JSONArray list = object.optJSONArray("couponList");
        // Page 1 comes from the first load or a refresh, so old rows are dropped; later pages
        // append.
        if (pageIndex == 1) {
            coupons.clear();
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            // Each JSON object is turned back into text and mapped onto UseableCoupon by field
            // name.
            coupons.add(new Gson().fromJson(list.getJSONObject(i).toString(), UseableCoupon.class));
        }
        adapter.refresh();
        // The page total is count divided by 8, rounded up. Count 20 gives ceil(2.5) = 3, so
        // load-more stays on for pages 1 and 2 and turns off on page 3. Count 0 gives 0 pages and
        // disables it.
        listView.setPullLoadEnable(pageIndex < (int) Math.ceil(count / (double) PAGE_SIZE));
        stopLoading();
    }

    @Override
    protected void onRequestError(int requestCode) {
        stepBack();
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        stepBack();
    }

    /**
     * Undoes the increment from onLoadMore so that the next load-more asks for the same page
     * again; page 1 is never lowered.
     */
    private void stepBack() {
        if (pageIndex > 1) {
            pageIndex--;
        }
        stopLoading();
    }

    /**
     * Both indicators are stopped, because the same request can come from a pull-down or a
     * load-more.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadPage();
    }
}
