/*
 * Shows a paged list of the account's purchase and recharge records in a pull-to-refresh list.
 * Every load goes through requestList, which sends the current pageIndex. handleResponse replaces
 * the list for page 1 and appends for later pages, then posts message 1584 so that handleMessage
 * hands the accumulated list to the adapter. Refresh resets pageIndex to 1 and load-more advances
 * it before requesting, while the error and empty callbacks step it back so the same page is asked
 * for again.
 */
package com.prisavan.activities;

import adapter.ConsumptionDetailAdapter;

import util.FormatUtils;

import android.os.Bundle;
import android.os.Message;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.bean.ConsumptionDetail;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumptionDetailsActivity extends BaseActivity implements XListView.XListViewListener {

    private XListView listView;
    /**
     * 1-based page cursor; it is changed before each request, so it names the page being fetched
     * or the last one fetched.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private Account account = null;
    private ConsumptionDetailAdapter adapter;

    /**
     * Accumulates rows across pages; the adapter is given this same list instance on each update.
     */
    private List<ConsumptionDetail> details = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
        setContentView(R.layout.consumption_details_activity_layout);
        account = App.getAccount(this);

        initViews();
        loadData();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.consumption_details_lv);
        adapter = new ConsumptionDetailAdapter(context);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setEmptyView(findViewById(R.id.no_data));

    }

    private void loadData(){
        requestList();
    }

    private void requestList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", account.getUid());
        params.put("sessionid", account.getSessionid());
        params.put("pagesize", String.valueOf(pageSize));
        // Keeps a zero or negative page from being sent; such a value is reset to 1.
        pageIndex = pageIndex > 0 ? pageIndex : 1;
        params.put("pagecurrent", String.valueOf(pageIndex));
        // Action 1584 tags this request so that handleResponse and handleMessage can match it.
        request(App.baseUrl + "/order/buyAndRechargeList", params, 1584);
    }

    private void onLoadComplete(boolean hasData) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (hasData) {
            listView.setRefreshTime(FormatUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void handleResponse(JSONObject response, int action) {
        // Runs before the action switch, so both loading indicators stop and the refresh time is
        // stamped for any action.
        onLoadComplete(true);
        switch (action) {
            case 1584:
                int pageCount = response.optInt("pagecount");
                // Load-more stays on only while pages remain: with pagecount 3, pages 1 and 2 keep
                // it on and page 3 turns it off; a missing pagecount reads as 0 and turns it off.
                if (pageIndex >= 1 && pageIndex < pageCount) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                JSONArray array = response.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    // Page 1 means a fresh load, so old rows are dropped before the new ones are
                    // appended; later pages only append.
                    if (1 == pageIndex) {
                        details.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        ConsumptionDetail consumptionDetail = new Gson().fromJson(item.toString(), ConsumptionDetail.class);
                        details.add(consumptionDetail);
                    }
                } else if (1 == pageIndex) {
                    details.clear();
                }
                handler.sendEmptyMessage(1584);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1584:
                adapter.setData(details);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(int action) {
        // Undoes the increment from onLoadMore so the next pull retries the same page; page 1 is
        // never stepped below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        onLoadComplete(false);
    }

    @Override
    protected void onEmptyData(int action) {
        if (pageIndex > 1) {
            pageIndex--;
        }
        onLoadComplete(false);
    }

    @Override
    public void onRefresh() {
        //刷新
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        //加载更多
        pageIndex++;
        loadData();
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
    }
}
