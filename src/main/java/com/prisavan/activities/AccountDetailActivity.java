/*
 * Shows the user's account records in two tabs that share one list. onCreate adds both fragments
 * to one container with the withdrawal tab hidden and loads page 1; onRefresh resets the page and
 * onLoadMore advances it, each calling requestList. Replies fill dataList and update whichever
 * fragment views exist. Empty data, server errors and network errors all go through loadFailed,
 * which rolls the page back.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.AccountRecord;
import com.prisavan.fragments.AccountAllFragment;
import com.prisavan.fragments.AccountWithdrawalFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 账户明细: tabs 全部 / 提现明细 over one paged list of rebate records (/fanli/getAccountList). */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by both tabs; page 1 replaces its contents and later pages append.
     */
    public List<AccountRecord> dataList = new ArrayList<>();
    private AccountAllFragment allFragment;
    private AccountWithdrawalFragment withdrawalFragment;
    private TextView allTv;
    private TextView withdrawalTv;
    /**
     * One-based page being requested.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        allTv = findViewById(R.id.account_all_tv);
        withdrawalTv = findViewById(R.id.account_withdrawal_tv);
        allTv.setOnClickListener(this);
        withdrawalTv.setOnClickListener(this);
        allFragment = new AccountAllFragment();
        withdrawalFragment = new AccountWithdrawalFragment();
        // Both fragments stay attached and are only shown or hidden, so switching tabs keeps their
        // state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.account_detail_fl, allFragment)
                .add(R.id.account_detail_fl, withdrawalFragment)
                .hide(withdrawalFragment)
                .commit();
        requestList();
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the 全部 tab selects the withdrawal tab.
        boolean all = v.getId() == R.id.account_all_tv;
        allTv.setTextColor(getResources().getColor(all ? R.color.theme_title_tab_checked : R.color.theme_title_tab_unchecked));
        withdrawalTv.setTextColor(getResources().getColor(all ? R.color.theme_title_tab_unchecked : R.color.theme_title_tab_checked));
        getSupportFragmentManager().beginTransaction()
                .show(all ? allFragment : withdrawalFragment)
                .hide(all ? withdrawalFragment : allFragment)
                .commit();
    }

    public void onRefresh() {
        page = 1;
        requestList();
    }

    public void onLoadMore() {
        page++;
        requestList();
    }

    private void requestList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("pagesize", "10");
        params.put("pagecurrent", String.valueOf(page));
        request(App.baseUrl + "/fanli/getAccountList", params, 1);
    }

    @Override
    protected void handleResponse(JSONObject json, int code) {
        if (page == 1) {
            dataList.clear();
        }
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            dataList.add(new Gson().fromJson(list.optJSONObject(i).toString(), AccountRecord.class));
        }
        // More pages remain while page is below pagecount: page 2 of 3 enables load-more and page
        // 3 of 3 turns it off. A missing pagecount reads as 0, giving false.
        boolean more = page < json.optInt("pagecount");
        // listView is null until a fragment has built its view, so unbuilt tabs are skipped.
        if (allFragment.listView != null) {
            allFragment.adapter.notifyDataSetChanged();
            allFragment.listView.setPullLoadEnable(more);
            allFragment.finishRefresh(true);
        }
        if (withdrawalFragment.listView != null) {
            withdrawalFragment.adapter.notifyDataSetChanged();
            withdrawalFragment.listView.setPullLoadEnable(more);
            withdrawalFragment.finishRefresh(true);
        }
    }

    private void loadFailed() {
        // Undoes the advance from onLoadMore so the next load-more asks for the same page again: a
        // failed page 3 sets page back to 2. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        if (allFragment.listView != null) {
            allFragment.finishRefresh(false);
        }
        if (withdrawalFragment.listView != null) {
            withdrawalFragment.finishRefresh(false);
        }
    }

    @Override
    protected void onEmptyData(int code) {
        loadFailed();
    }

    @Override
    protected void onRequestError(int code) {
        loadFailed();
    }

    /**
     * BaseActivity calls this after a nonzero errcode, so server errors also roll the page back.
     */
    @Override
    protected void onRequestFinished(int code) {
        loadFailed();
    }
}
