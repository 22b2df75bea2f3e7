/*
 * Shows the titles of the courses in App's current category. A tap opens CourseGoodsActivity with
 * the category id as text, plus the tapped course's title and id. The courses field and the titles
 * list are filled in the same order, so one list position indexes both.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CourseGoodsActivity;
import com.prisavan.bean.HomeSelectCourse;

import java.util.ArrayList;
import java.util.List;

/** Tab 3, featured courses: the courses of the user's category. */
public class FeaturedCourseFragment extends Fragment {

    private final List<HomeSelectCourse.CourseListBean> courses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_featured_course, container, false);
        // When App holds no category, or the category has no course list, nothing is added and the
        // list shows no rows.
        final HomeSelectCourse category = App.getInstance().homeSelectCourse;
        if (category != null && category.getCourseList() != null) {
            courses.addAll(category.getCourseList());
        }
        List<String> titles = new ArrayList<>();
        for (HomeSelectCourse.CourseListBean c : courses) {
            titles.add(c.getTitle());
        }
        ListView list = root.findViewById(R.id.featured_course_lv);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        // bigClass carries the course id, and the category id is sent as a string: category 12 is
        // sent as "12".
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(getActivity(), CourseGoodsActivity.class)
                .putExtra("categoryId", String.valueOf(category.getCategoryId()))
                .putExtra("courseName", courses.get(position).getTitle())
                .putExtra("bigClass", courses.get(position).getId())));
        return root;
    }
}
