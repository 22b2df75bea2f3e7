/*
 * Lists agreements of one signing state with a custom empty text; each row is the title and the
 * add time on two lines. onCreateView passes the unsigned state "0" to load, which inflates the
 * list, binds the adapter to rows and starts the request. handleJson later rebuilds rows and total
 * from the response's list.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 未签署 agreements: the user's unsigned agreements (title and time) from /agreement/getAgreementList. */
public class NotSigneFragment extends BaseFragmentNew {

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int total = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return load(inflater, container, "暂无待签署协议", "0");
    }

    /** Inflates the list with its empty text and asks for the agreements of state ("0" unsigned, "1" signed). */
    View load(LayoutInflater inflater, ViewGroup container, String emptyText, String state) {
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        TextView empty = view.findViewById(R.id.agreement_empty_tv);
        empty.setText(emptyText);
        ListView list = view.findViewById(R.id.agreement_lv);
        // The adapter wraps the rows list itself, so clearing and refilling rows and then
        // notifying the adapter is enough to refresh the screen.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setEmptyView(empty);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("state", state);
        // The response arrives later in handleJson, so rows are empty when the view first appears
        // and the empty text shows until then.
        request(App.baseUrl + "/agreement/getAgreementList", params, 0);
        return view;
    }

    @Override
    protected void handleJson(JSONObject object, int requestCode) throws Exception {
        JSONArray list = object.optJSONArray("list");
        // The list is replaced, not appended, so a repeated response does not duplicate rows.
        rows.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            rows.add(list.getJSONObject(i).optString("title") + "\n" + list.getJSONObject(i).optString("addTime"));
        }
        // total counts only the rows of the last response: three entries give 3. Before any
        // response it is 0.
        total = rows.size();
        adapter.notifyDataSetChanged();
    }

    /** Number of unsigned agreements held. */
    public int getTotal() {
        return total;
    }
}
