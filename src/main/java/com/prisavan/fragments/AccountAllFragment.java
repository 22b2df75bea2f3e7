/*
 * Shows the overall account record list inside AccountDetailActivity, which owns both the data and
 * the loading. The fragment sets up an XListView with pull-to-refresh and load-more, and passes
 * both gestures on to the activity's onRefresh and onLoadMore. It builds an AccountListAdapter in
 * mode 1 over the activity's shared dataList. The activity calls finishRefresh when a load ends,
 * so that the list's indicators stop.
 */
package com.prisavan.fragments;

import adapter.AccountListAdapter;

import util.FormatUtils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.R;
import com.prisavan.activities.AccountDetailActivity;
import com.prisavan.view.xlist.XListView;

/**
 * 账户记录详细总览界面
 */

public class AccountAllFragment extends Fragment implements XListView.XListViewListener {

    private AccountDetailActivity activity;

    private View view;

    public XListView listView;

    public AccountListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (AccountDetailActivity) getActivity();
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_account, null);
        initViews();
        return view;
    }

    private void initViews() {
        listView = (XListView) view.findViewById(R.id.id_list_view);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        if (adapter == null) {
            // The adapter is built once and kept across view recreations. It wraps
            // activity.dataList itself, so changes the activity makes to that list show here once
            // the adapter is notified.
            adapter = new AccountListAdapter(getActivity(), activity.dataList, 1);
        }
        listView.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh turns load-more back on before the activity reloads the first page.
        listView.setPullLoadEnable(true);
        activity.onRefresh();
    }

    @Override
    public void onLoadMore() {
        activity.onLoadMore();
    }

    public void finishRefresh(boolean refreshTime) {
        // Both indicators stop whichever load finished; only a true refreshTime updates the shown
        // last-refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();

        if (refreshTime)
            listView.setRefreshTime(FormatUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
    }
}
