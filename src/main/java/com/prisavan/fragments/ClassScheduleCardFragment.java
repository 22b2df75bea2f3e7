/*
 * Lists the modules of a serialized CommodityData passed under the argument key commodityData, one
 * plain-text row per module written as type, a space, then title. With no arguments, no data or no
 * module list, the list stays empty.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisavan.R;
import com.prisavan.bean.CommodityData;

import java.util.ArrayList;
import java.util.List;

/** The course's modules of arg "commodityData", one row each ("type title"). */
public class ClassScheduleCardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_schedule_card, container, false);
        // A missing argument bundle and a missing key both give null, which the next check turns
        // into an empty list.
        CommodityData data = getArguments() == null ? null : (CommodityData) getArguments().getSerializable("commodityData");
        List<String> rows = new ArrayList<>();
        if (data != null && data.getModuleList() != null) {
            for (CommodityData.ModuleList module : data.getModuleList()) {
                // For example, type "1" and title "Intro" give the row "1 Intro".
                rows.add(module.getType() + " " + module.getTitle());
            }
        }
        ((ListView) view.findViewById(R.id.class_schedule_lv))
                .setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        return view;
    }
}
