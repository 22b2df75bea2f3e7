/*
 * Shows the hot exam papers of the selected course and starts an exam when one is tapped. onCreate
 * sets up an empty PaperListAdapter and calls requestPaperList, which posts with request code 21.
 * handleResponse parses each unitlist entry into a HotPaper with Gson and posts message 21. On
 * that message, handleMessage either fills the adapter or swaps the list for the tips view.
 */
package com.prisavan.activities;

import adapter.PaperListAdapter;

import util.ExamLauncher;
import util.LogUtil;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HotPaper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotPaperActivity extends BaseActivity {

    private ListView paperListView;
    private PaperListAdapter paperAdapter;
    /**
     * Set only by handleResponse; it stays null until a response arrives.
     */
    private List<HotPaper> paperLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hot_paper);

        paperListView = (ListView) findViewById(R.id.hot_examin_lv);
        paperAdapter = new PaperListAdapter();
        paperListView.setAdapter(paperAdapter);
        // A tap launches the exam for the tapped paper's unitid, passing 294, the hot-paper title
        // and the current course id.
        paperListView.setOnItemClickListener((parent, view, position, id) ->
                new ExamLauncher(this, 294, "热门试卷",
                        App.getInstance().selectedCourse.getId()).launch(paperLists.get(position).getUnitid()));

        requestPaperList();
    }

    @Override
    public void onDestroyAction() {
        super.onDestroyAction();
    }

    public void requestPaperList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", App.getInstance().selectedCourse.getId());
        params.put("type", "7");
        params.put("isPageing", "0");
        // Code 21 tags this request and is reused as the handler message that updates the list.
        request(App.baseUrl + "/study/getUnitlist", params, 21);
    }

    @Override
    protected void handleResponse(JSONObject json, int requestCode) {
        switch (requestCode) {
            case 21://热门试卷表
                JSONArray paperArray = json.optJSONArray("unitlist");
                if (paperArray != null && paperArray.length() > 0) {
                    paperLists = new ArrayList<>();
                    for (int i = 0; i < paperArray.length(); i++) {
                        HotPaper paper = new Gson().fromJson(paperArray.optJSONObject(i)
                                .toString(), HotPaper.class);
                        // Entries that Gson maps to null are skipped; if all are skipped the list
                        // stays empty, no message is sent and the screen is left as it was.
                        if (paper != null) {
                            paperLists.add(paper);
                        }
                    }
                    // With at least one paper the message shows the list. An empty or missing
                    // unitlist is logged and sends it with no papers, so the tips are shown.
                    if (paperLists != null && paperLists.size() > 0) {
                        handler.obtainMessage(21).sendToTarget();
                    }
                } else {
                    LogUtil.w(tag, "服务返回 unitlist 为空~（返回热门试卷为空）");
                    paperLists = new ArrayList<>();
                    handler.obtainMessage(21).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                // Runs on the handler after handleResponse has set paperLists, so it is not null
                // when message 21 arrives.
                if (paperLists.size() > 0) {
                    paperAdapter.setData(paperLists);
                } else {
                    findViewById(R.id.tips_ll).setVisibility(View.VISIBLE);
                    paperListView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
