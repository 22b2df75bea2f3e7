/*
 * Shows a focusable, full-width popup of the course titles in a HomeSelectCourse, with the current
 * title checked. Picking an item stores the course in App, in MainActivity and in per-user
 * preferences as JSON. If the home fragment exists, it also updates that fragment's selection and
 * title and calls onCourseSelected with the course id. The popup then dismisses itself.
 */
package com.prisavan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;

import java.util.ArrayList;
import java.util.List;

/** The home title's course switcher: lists the category's courses; a tap makes one current. */
public class CourseDropdownPopup extends PopupWindow {

    public CourseDropdownPopup(final MainActivity activity, HomeSelectCourse course, String currentTitle) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_course_dropdown, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A null course or a null course list gives an empty popup. Positions in titles match
        // positions in courses, so a clicked position indexes courses directly.
        final List<HomeSelectCourse.CourseListBean> courses = new ArrayList<>();
        if (course != null && course.getCourseList() != null) {
            courses.addAll(course.getCourseList());
        }
        List<String> titles = new ArrayList<>();
        for (HomeSelectCourse.CourseListBean c : courses) {
            titles.add(c.getTitle());
        }
        ListView listView = getContentView().findViewById(R.id.course_dropdown_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, titles));
        // indexOf compares with equals. A missing or null title leaves nothing checked, and with
        // duplicate titles the first match is checked.
        int current = titles.indexOf(currentTitle);
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            HomeSelectCourse.CourseListBean chosen = courses.get(position);
            App.getInstance().selectedCourse = chosen;
            activity.currentCourse = chosen;
            // The file name includes the account uid, so each account keeps its own
            // default_course.
            activity.getSharedPreferences("user_" + App.getAccount(activity).getUid(), Context.MODE_PRIVATE).edit()
                    .putString("default_course", new Gson().toJson(chosen)).apply();
            if (activity.homeFragment != null) {
                activity.homeFragment.selectedCourse = chosen;
                activity.homeFragment.titleView.setText(chosen.getTitle());
                activity.homeFragment.onCourseSelected(chosen.getId());
            }
            dismiss();
        });
    }
}
