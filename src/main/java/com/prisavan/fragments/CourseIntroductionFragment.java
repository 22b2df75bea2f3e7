/*
 * Renders a course introduction as HTML in one text view. It prefers the string argument
 * commodityDetails and falls back to the courseDetail of a serialized CommodityData under
 * commodityData.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.CommodityData;

/** The course introduction (HTML): arg "commodityDetails" (text) or "commodityData" (its courseDetail). */
public class CourseIntroductionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_introduction, container, false);
        String html = null;
        Bundle args = getArguments();
        if (args != null) {
            html = args.getString("commodityDetails");
            CommodityData data = (CommodityData) args.getSerializable("commodityData");
            // The object is used only when the string is absent; an empty string counts as present
            // and wins.
            if (html == null && data != null) {
                html = data.getCourseDetail();
            }
        }
        ((TextView) view.findViewById(R.id.course_introduction_tv)).setText(Html.fromHtml(html == null ? "" : html));
        return view;
    }
}
