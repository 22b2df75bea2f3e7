/*
 * Lets the user pick several subjects of a category. start stores the caller's Handler in a static
 * field and opens the screen with categoryId. onCreate requests the user's interest courses with
 * the session pair. handleResponse parses interestExam with Gson and shows the course titles as a
 * multiple-choice list. confirm collects the ticked courses, sends them with isShowUnit to the
 * stored handler, and clears the handler.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Subject selection: the category's courses, several may be ticked; the choice goes to the caller's handler as message 1824. */
public class SelectSubjectActivity extends BaseActivity {

    /**
     * Static because a Handler cannot travel as an Intent extra. start must run before the screen
     * opens, and a second start replaces the first caller's handler.
     */
    private static Handler target;
    private ListView listView;
    /**
     * Row i of the list is courses.get(i). confirm depends on this index match, so the list and
     * the adapter must be replaced together.
     */
    private final List<HomeSelectCourse.CourseListBean> courses = new ArrayList<>();
    /**
     * Read from the reply and sent as arg1 of the message; optInt gives 0 when the field is
     * missing.
     */
    private int isShowUnit;

    public static void start(Context context, Handler handler, String categoryId) {
        target = handler;
        Intent intent = new Intent(context, SelectSubjectActivity.class).putExtra("categoryId", categoryId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_subject);
        listView = findViewById(R.id.select_subject_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.select_subject_ok_tv).setOnClickListener(v -> confirm());
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(this).getSessionid());
        params.put("uid", App.getAccount(this).getUid());
        params.put("categoryId", getIntent().getStringExtra("categoryId"));
        request(App.baseUrl + "/exam/findUserInterestCourse", params, 1);
    }

    @Override
    protected void handleResponse(JSONObject json, int code) {
        isShowUnit = json.optInt("isShowUnit");
        JSONObject exam = json.optJSONObject("interestExam");
        // A missing interestExam or courseList leaves the list empty, so the screen shows no rows
        // instead of failing.
        HomeSelectCourse category = exam == null ? null : new Gson().fromJson(exam.toString(), HomeSelectCourse.class);
        courses.clear();
        if (category != null && category.getCourseList() != null) {
            courses.addAll(category.getCourseList());
        }
        List<String> titles = new ArrayList<>();
        for (HomeSelectCourse.CourseListBean c : courses) {
            titles.add(c.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
    }

    private void confirm() {
        ArrayList<HomeSelectCourse.CourseListBean> chosen = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Walks positions in order, so the chosen courses keep list order: ticks on rows 0 and 2
        // of three send courses 0 and 2. With no checked array nothing is chosen, and the toast
        // below fires.
        for (int i = 0; i < courses.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(courses.get(i));
            }
        }
        if (chosen.isEmpty()) {
            showToast("请至少选择一个科目");
            return;
        }
        if (target != null) {
            // The message is what 1824, arg1 isShowUnit, arg2 0, and obj the ArrayList of chosen
            // courses.
            target.obtainMessage(1824, isShowUnit, 0, chosen).sendToTarget();
        }
        // Cleared after sending, so a later confirm without a fresh start notifies no one.
        target = null;
        finish();
    }
}
