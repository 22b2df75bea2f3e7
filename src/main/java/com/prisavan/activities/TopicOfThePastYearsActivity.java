/*
 * Lists the exam units of one course, either mock papers or past papers, and opens the tapped unit
 * through ExamLauncher. The intent's "type" sets the title and the unitType sent to the server: 5
 * gives 3 and 11 gives 4. The list is requested again on every onResume: examList is cleared,
 * request 1 is sent, and handleResponse fills the list the adapter reads and then refreshes it.
 * For past papers the list is reversed when the first two titles show that the first year is
 * earlier than the second.
 */
package com.prisavan.activities;

import adapter.PastExamAdapter;

import util.ExamLauncher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SimulationPastExam;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历年真题和模拟试题的列表
 */
public class TopicOfThePastYearsActivity extends BaseActivity {
    /**
     * Set from the tapped row; its unit id is passed to ExamLauncher.
     */
    private SimulationPastExam selectedExam;//选中对象
    private TextView titleView;//title
    private String courseId;//课程id
    private String typeTitle;
    private PastExamAdapter topicAdapter;
    private ListView topicListView;
    private List<SimulationPastExam> examList = new ArrayList<>();
    /**
     * Stays 3 for types other than 5 and 11, and typeTitle then stays null.
     */
    private int unitType = 3;//3 模拟试题 4 历年真题
    private int examType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_topic_of_the_past_years_layout);
        // 读取intentExtra
        readIntentParams(getIntent());
        initViews();
    }

    /**
     * 读取intent跳转参数
     *
     * @param intent
     */
    private void readIntentParams(Intent intent) {
        courseId = intent.getStringExtra("courseId");
        // Without a "courseId" extra, the globally selected course is used if there is one.
        if (courseId == null && App.getInstance().selectedCourse != null) {
            courseId = App.getInstance().selectedCourse.getId();
        }

        // A missing "type" extra defaults to 5, the mock-paper list.
        examType = intent.getIntExtra("type", 5);
        switch (examType) {
            case 5://模拟试题
                typeTitle = "模拟试题";
                unitType = 3;
                break;
            case 11://历年真题
                typeTitle = "历年真题";
                unitType = 4;
                break;
        }
    }

    @Override
    public void performBack() {
        super.performBack();
    }

    private void initViews() {
        // title
        titleView = findViewById(R.id.tetle_tv);
        // The adapter holds examList itself, so the list is changed in place and
        // notifyDataSetChanged refreshes it.
        topicAdapter = new PastExamAdapter(context, examList);
        // 课题
        topicListView = findViewById(R.id.topic_past_years_lv);
        topicListView.setAdapter(topicAdapter);
        titleView.setText(typeTitle);
        topicListView.setOnItemClickListener((parent, view, position, id) -> {
            selectedExam = (SimulationPastExam) parent.getItemAtPosition(position);
            // The launcher receives the intent's examType (5 or 11), not the unitType sent to the
            // server.
            new ExamLauncher(this, examType,typeTitle,courseId).launch(selectedExam.getUnitid());
        });

    }

    /**
     * 请求试题单元列表
     */
    public void requestUnitList() {
        // Cleared before each request so a later resume doesn't append the same units a second
        // time.
        examList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("isPageing", "0");
        params.put("type", unitType + "");
        showLoading(true);
        request(App.baseUrl + "/study/getUnitlist", params, 1);
    }

    @Override
    protected void handleResponse(JSONObject response, int apiCode) {
        super.handleResponse(response, apiCode);
        if (apiCode == 1) {
            if (response.has("unitlist")) {
                JSONArray jsonArray = response.optJSONArray("unitlist");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SimulationPastExam unit = null;
                        try {
                            Gson gson = new Gson();
                            unit = gson.fromJson(jsonArray.get(i).toString(), SimulationPastExam.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        examList.add(unit);
                    }
                }

                // 历年真题按年份从新到旧排列
                if (unitType == 4 && examList.size() > 1) {
                    String title1 = examList.get(0).getTitle();
                    String title2 = examList.get(1).getTitle();
                    String splitTitle1 = title1.substring(0, Math.min(6, title1.length()));
                    String splitTitle2 = title2.substring(0, Math.min(6, title2.length()));
                    if (splitTitle1.contains("年") && splitTitle2.contains("年")) {
                        String year1Str = title1.substring(0, title1.indexOf("年"));
                        String year2Str = title2.substring(0, title2.indexOf("年"));
                        if (year1Str.length() >= 4 && year2Str.length() >= 4) {
                            Integer year1 = Integer.parseInt(year1Str);
                            Integer year2 = Integer.parseInt(year2Str);

                            if (year1 < year2) {
                                Collections.reverse(examList);
                            }
                        }
                    }
                }

            }
            // Runs even when there is no "unitlist", so a cleared list is redrawn as empty.
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list, including the first one right after onCreate.
        requestUnitList();
    }
}
