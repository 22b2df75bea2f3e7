/*
 * Lists the goods of one course. onCreateView reads the category, course name and course id from
 * the arguments, shows the name unless standalone is set, and requests the goods list with the uid
 * and App.channel as market. handleJson parses each good into goods and a formatted row into rows
 * in step, so a tapped position opens CourseCatalogueActivity with that good's id. Missing
 * argument keys become empty strings.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.bean.CommodityData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The goods of a course (args categoryId, courseName, bigClass = the course id); a tap opens the good's catalogue. */
public class SelectCourse2OtherSplitFragment extends BaseFragmentNew {

    /** Standalone: the host's title already shows the course name. */
    private boolean standalone;
    private final List<CommodityData> goods = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static SelectCourse2OtherSplitFragment newInstance(boolean standalone) {
        SelectCourse2OtherSplitFragment fragment = new SelectCourse2OtherSplitFragment();
        // standalone is a plain field, not an argument, so only this factory sets it.
        fragment.standalone = standalone;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_course_split, container, false);
        // A missing argument bundle is replaced by an empty one, so every getString below falls
        // back to its default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView courseText = view.findViewById(R.id.split_course_tv);
        courseText.setText(args.getString("courseName", ""));
        // When standalone, the course name is hidden here to avoid showing it twice.
        courseText.setVisibility(standalone ? View.GONE : View.VISIBLE);
        ListView list = view.findViewById(R.id.split_goods_lv);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setEmptyView(view.findViewById(R.id.split_empty_tv));
        list.setOnItemClickListener((parent, v, position, id) -> startActivity(new Intent(context, CourseCatalogueActivity.class)
                .putExtra("commodityId", goods.get(position).getId())));
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", args.getString("categoryId", ""));
        params.put("courseId", args.getString("bigClass", ""));
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channel);
        // Request code 1; the list shows the empty view until handleJson fills it.
        request(App.baseUrl + "/commodity/getCommodityList", params, 1);
        return view;
    }

    @Override
    protected void handleJson(JSONObject object, int requestCode) throws Exception {
        JSONArray list = object.optJSONArray("list");
        // Both lists are cleared together. Clearing only one would misalign them, so a tap would
        // open a different good than the row shows.
        goods.clear();
        rows.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            CommodityData good = new Gson().fromJson(list.getJSONObject(i).toString(), CommodityData.class);
            goods.add(good);
            // The row text is the course_goods_row string resource formatted with the good's title
            // and price.
            rows.add(getString(R.string.course_goods_row, good.getTitle(), good.getPrice()));
        }
        adapter.notifyDataSetChanged();
    }
}
