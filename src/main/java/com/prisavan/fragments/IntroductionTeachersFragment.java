/*
 * Renders the teacher-introduction HTML of a serialized CommodityData argument and makes the text
 * tappable. A tap opens TeacherDetailsActivity with the teacher id under the extra key teacher_ID.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.TeacherDetailsActivity;
import com.prisavan.bean.CommodityData;

/** The teachers' introduction (HTML) of arg "commodityData"; a tap opens the teacher's details when the item names its teacher. */
public class IntroductionTeachersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction_teachers, container, false);
        CommodityData data = getArguments() == null ? null : (CommodityData) getArguments().getSerializable("commodityData");
        String html = data == null ? null : data.getTeacherDetail();
        ((TextView) view.findViewById(R.id.teacher_intro_tv)).setText(Html.fromHtml(html == null ? "" : html));
        // Captured once by the listener below, so the id is fixed when the view is built.
        String teacherId = data == null ? null : data.getTeacherId();
        // The listener is set unconditionally, but the id is checked at tap time; a null or empty
        // id makes the tap do nothing.
        view.findViewById(R.id.teacher_intro_tv).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(teacherId)) {
                startActivity(new Intent(getActivity(), TeacherDetailsActivity.class).putExtra("teacher_ID", teacherId));
            }
        });
        return view;
    }
}
