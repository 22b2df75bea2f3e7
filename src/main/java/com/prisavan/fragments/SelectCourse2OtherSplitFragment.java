package com.prisavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;

/** Shows the goods split of a course: args categoryId, courseName, bigClass. */
public class SelectCourse2OtherSplitFragment extends Fragment {

    /** Standalone: the host's title already shows the course name. */
    private boolean standalone;

    public static SelectCourse2OtherSplitFragment newInstance(boolean standalone) {
        SelectCourse2OtherSplitFragment fragment = new SelectCourse2OtherSplitFragment();
        fragment.standalone = standalone;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_course_split, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.split_big_class_tv)).setText(args.getString("bigClass", ""));
        TextView courseText = view.findViewById(R.id.split_course_tv);
        courseText.setText(args.getString("courseName", ""));
        courseText.setVisibility(standalone ? View.GONE : View.VISIBLE);
        return view;
    }
}
