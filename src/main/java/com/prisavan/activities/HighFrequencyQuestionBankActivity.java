/*
 * Lists high-frequency question sets for the selected course with an optional ad banner, and lets
 * the user switch subject type with a spinner. onCreate binds the banner views, sets up the
 * spinner and calls requestUnitList; the response, tagged 1, is parsed with Gson into
 * highQuestions. buildQuestionList then builds up to two list rows and a new adapter. When ads
 * exist it copies them into listBanner and posts BANNER_HAS_DATA, so handleMessage shows and fills
 * the banner. onResume reloads the list once highQuestions has been loaded.
 */
package com.prisavan.activities;

import adapter.QuestionListAdapter;

import util.CollectionUtil;

import settings.CourseSettings;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HighFrequencyQuestionBankData;
import com.prisavan.bean.HighQuestion;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.ViewPagerIndicator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 高频题库
 */
public class HighFrequencyQuestionBankActivity extends BaseActivity {

    private ListView questionListView;
    private QuestionListAdapter questionAdapter;
    private List<HighFrequencyQuestionBankData> listData;
    private HighQuestion highQuestions;
    //bannner区域
    private ViewPager vpBanner;
    private ViewPagerIndicator vpIndicator;
    private FrameLayout bannerFrameLayout;
    /**
     * Handler message posted when listBanner has just been refilled with ads.
     */
    private final int BANNER_HAS_DATA = 32;
    private ArrayList<ViewPagerBanner> listBanner = new ArrayList<ViewPagerBanner>();
    /**
     * Counts banner setups so initPager runs only for the first BANNER_HAS_DATA message.
     */
    private int initBanner = 0;
    /**
     * Subject type saved through CourseSettings: "2" for the first spinner item and "3" for the
     * second.
     */
    public String subjectType = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_frequency_question_bank);
        ((TextView) findViewById(R.id.id_title)).setText("高频题库");

        vpBanner = (ViewPager) findViewById(R.id.vp_banner);
        vpIndicator = (ViewPagerIndicator) findViewById(R.id.vp_banner_indicator);
        bannerFrameLayout = (FrameLayout) findViewById(R.id.banner_fl);

        initSpinner();

        requestUnitList();
    }

    private void setBannerVisible(boolean requestSuc) {
        if (requestSuc) {
            bannerFrameLayout.setVisibility(View.VISIBLE);
        } else {
            bannerFrameLayout.setVisibility(View.GONE);
        }
    }

    private void initSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.id_spinner);
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.spinner_titles, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_item_down);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Positions other than 0 and 1 leave subjectType unchanged but still save it.
                if (position == 0) {
                    subjectType = "2";
                } else if (position == 1) {
                    subjectType = "3";
                }
                CourseSettings.getInstance().saveCourseId(HighFrequencyQuestionBankActivity.this, subjectType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the saved type; any value other than "2" selects the second item.
        subjectType = CourseSettings.getInstance().getCourseId(this);
        if (subjectType.equals("2")) {
            spinner.setSelection(0, true);
        } else {
            spinner.setSelection(1, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // highQuestions is null until the first response, so the resume that follows onCreate
        // sends no second request; later resumes refresh the list.
        if (highQuestions != null) {
            requestUnitList();
        }
    }

    @Override
    public void onDestroyAction() {
        super.onDestroyAction();
    }

    private void requestUnitList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", App.getInstance().selectedCourse.getId());
        params.put("type", "5");
        params.put("market", App.channel);
        params.put("isPageing", "0");
        // Request code 1 routes the reply to the Gson branch of handleResponse; other codes fall
        // through to the base class.
        request(App.baseUrl + "/study/getUnitlist", params, 1);
    }

    @Override
    protected void handleResponse(JSONObject json, int requestCode) {
        switch (requestCode) {
            case 1:
                // The whole response is mapped onto HighQuestion, replacing the previous result.
                highQuestions = new Gson().fromJson(json.toString(), HighQuestion.class);
                onQuestionLoaded();
                break;
            default:
                super.handleResponse(json, requestCode);
                break;
        }
    }

    private void onQuestionLoaded() {
        buildQuestionList();
    }

    private void buildQuestionList() {
        // Rebuilt on each load: row type 1 for a non-empty knowledge-point list and type 2 for a
        // non-empty error list, so zero to two rows are shown.
        listData = new ArrayList<>();
        if (!CollectionUtil.isEmpty(highQuestions.getKnowPointList()) && highQuestions.getKnowPointList().size() > 0) {
            listData.add(new HighFrequencyQuestionBankData("高频考点", "（有效期：2019.12.12 12：11）", "购买", 1));
        }
        if (!CollectionUtil.isEmpty(highQuestions.getErrList()) && highQuestions.getErrList().size() > 0) {
            listData.add(new HighFrequencyQuestionBankData("高频易错", "（有效期：2019.12.12 12：11）", "购买", 2));
        }
        questionListView = (ListView) findViewById(R.id.id_list_question_bank_title);
        // A new adapter is set on every load, so the list always matches the latest highQuestions.
        questionAdapter = new QuestionListAdapter(this, highQuestions, listData);
        questionListView.setAdapter(questionAdapter);
        // Without ads the banner keeps its current visibility. Only onRequestError hides it.
        if (highQuestions != null && highQuestions.getAdList() != null && highQuestions.getAdList().size() > 0) {
            listBanner.clear();
            listBanner.addAll(highQuestions.getAdList());
            handler.sendEmptyMessage(BANNER_HAS_DATA);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case BANNER_HAS_DATA:
                setBannerVisible(true);
                // initPager attaches the pager to the fragment manager once; later messages only
                // replace the data and refresh.
                if (initBanner == 0) {
                    vpIndicator.initPager(getSupportFragmentManager(), vpBanner);
                    initBanner++;
                }
                vpIndicator.setData(listBanner, R.layout.item_fragment_banner, "2");
                vpIndicator.refresh();
                vpIndicator.setVisibility(View.GONE);
                // With a single ad the page indicator is turned off; two or more ads turn it on.
                if (listBanner.size() == 1) {
                    vpIndicator.setVisible(false);
                } else {
                    vpIndicator.setVisible(true);
                }

                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    protected void onRequestError(int requestCode) {
        // Does not call super; it clears loading, shows the load error and hides the banner.
        dismissLoading();
        showLoadError();
        setBannerVisible(false);
    }
}
