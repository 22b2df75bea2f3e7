/*
 * Shows a teacher's profile, average star rating, per-star breakdown and a paged list of comments.
 * onCreate reads the teacher id and sends two independent requests: 292 for the profile and rating
 * statistics, and 291 for a comment page of 15. handleResponse parses each reply into a field and
 * posts the same code to the handler, and handleMessage then binds it. The replies can arrive in
 * either order, so both binders call bindStarStatistics, which does nothing until the 292 data
 * exists. Pull-to-refresh is set up only when the profile is bound: pull-down clears the list and
 * reloads page 1, and pull-up appends the next page.
 */
package com.prisavan.activities;

import adapter.TeacherCommentAdapter;

import util.FormatUtils;
import util.LogUtil;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.bean.TeacherDetailsData;
import com.prisavan.bean.TeacherEvaluationData;
import com.prisavan.tools.pullRefreshRecyclerView.PullRefreshHelper;
import com.prisavan.tools.pullRefreshRecyclerView.PullRefreshView;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看老师  详情界面
 */
public class TeacherDetailsActivity extends BaseActivity {
    /**
     * Created on the first non-empty comment page and null before it; it shares commentList, which
     * later pages are appended to.
     */
    private TeacherCommentAdapter commentAdapter;
    private LinearLayout noEvaluationLayout;
    private LinearLayout evaluatedLayout;//有评论
    // 头像
    private CircleNetworkImage teacherAvatar;
    private TextView teacherNameView;// 老师姓名
    private TextView mainSpeakView; // 老师口号
    private CheckBox checkOne, checkTwo, checkThree, checkFour, checkFive;//星星
    private TextView gradeView;// 分数
    private TextView introduceView;// 简介
    private MyListView commentListView;// 自定义listView

    private TextView countEstimateView;// 评价条数
    private ProgressBar starProgressOne;//各星级评价占比progressbar
    private ProgressBar starProgressTwo;
    private ProgressBar starProgressThree;
    private ProgressBar starProgressFour;
    private ProgressBar starProgressFive;
    private TextView estimateNumView;//评价分数


    private PullRefreshView refreshView;

    private String teacherId;//老师id
    private Account account;//账号
    private TeacherDetailsData teacherDetails;
    private TeacherEvaluationData teacherEvaluation;
    /**
     * The same list object the adapter displays, so adding to it and calling notifyDataSetChanged
     * is enough to refresh the rows.
     */
    private List<TeacherDetailsData.ListBean> commentList;
    /**
     * Starts false and becomes true on the first non-empty comment page; the 291 branches of
     * onRequestFinished and onRequestError set it back to false.
     */
    private Boolean hasEvaluation = false;
    /**
     * 1-based page index sent as "pagecurrent"; pull-down resets it to 1 and pull-up increments
     * it.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
        setContentView(R.layout.activity_teacher_details);
        account = App.getAccount(context);


        // With no intent, teacherId stays null and is still put into both requests.
        if (getIntent() != null) {
            teacherId = getIntent().getStringExtra("teacher_ID");
        }

        initViews();
        // Both requests go out back to back with no ordering between their replies.
        loadData();
    }

    /**
     * 加载
     */
    private void loadData() {
        requestTeacherEvaluation();
        requestEvaluationList();
    }

    private void initViews() {
        commentListView = findViewById(R.id.xlv_comment);
        // 获取无评价控件并隐藏
        noEvaluationLayout = findViewById(R.id.tv_noEva);
        evaluatedLayout = findViewById(R.id.ll_isEva);
        //判断是否有评价
        updateEvaluationVisibility();
        //老师头像
        teacherAvatar = findViewById(R.id.cni_headImg);

        //老师姓名
        teacherNameView = findViewById(R.id.tv_name);

        mainSpeakView = findViewById(R.id.tv_content);
        // Hidden until a non-empty motto arrives in the 292 reply.
        mainSpeakView.setVisibility(View.GONE);

        // 获取星星控件
        checkOne = findViewById(R.id.id_check_one);
        checkTwo = findViewById(R.id.id_check_two);
        checkThree = findViewById(R.id.id_check_three);
        checkFour = findViewById(R.id.id_check_four);
        checkFive = findViewById(R.id.id_check_five);

        //简介
        introduceView = findViewById(R.id.tv_introduce);

        //分数
        gradeView = findViewById(R.id.tv_grade);
        countEstimateView = findViewById(R.id.count_estimate_tv);
        estimateNumView = findViewById(R.id.estimate_num_tv);
        starProgressOne = findViewById(R.id.xing1_progressbar);
        starProgressTwo = findViewById(R.id.xing2_progressbar);
        starProgressThree = findViewById(R.id.xing3_progressbar);
        starProgressFour = findViewById(R.id.xing4_progressbar);
        starProgressFive = findViewById(R.id.xing5_progressbar);

        refreshView = findViewById(R.id.id_mRefreshView);
    }

    /**
     * 判断是否有评价
     */
    private void updateEvaluationVisibility() {
        if (hasEvaluation) {
            noEvaluationLayout.setVisibility(View.GONE);
            evaluatedLayout.setVisibility(View.VISIBLE);
        } else {
            evaluatedLayout.setVisibility(View.GONE);
            noEvaluationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定老师评价
     */
    private void bindTeacherEvaluation() {
        // Returns silently when the 292 reply has not been parsed.
        if (teacherEvaluation == null) return;
        teacherAvatar.setImageUrl(teacherEvaluation.getTeacherIcon(), App.imageLoader);
        teacherNameView.setText(teacherEvaluation.getTeacherName());
        if (!TextUtils.isEmpty(teacherEvaluation.getMainspeak())) {
            mainSpeakView.setVisibility(View.VISIBLE);
            mainSpeakView.setText(teacherEvaluation.getMainspeak());
        }
        //设置星星
        if (teacherEvaluation.getAvgXing() == 0) {
            teacherEvaluation.setAvgXing(5);
        }
        // The cases fall through on purpose: average 3 checks stars three and two, and star one is
        // checked after the switch; average 1 checks only star one; any value outside 1 to 4
        // checks all five. Stars are never unchecked here.
        switch (teacherEvaluation.getAvgXing()) {
            default:
                checkFive.setChecked(true);
            case 4:
                checkFour.setChecked(true);
            case 3:
                checkThree.setChecked(true);
            case 2:
                checkTwo.setChecked(true);
            case 1:
                break;
        }
        checkOne.setChecked(true);

        // 分数
        gradeView.setText(teacherEvaluation.getAvgXing() + ".0分");
        //简介
        introduceView.setText(teacherEvaluation.getTeacherDetail());
        // A comment page that arrived first could not draw the statistics; they are drawn here.
        bindStarStatistics();

        // Pull in both directions is enabled only after the profile is bound, so the comment list
        // can't be paged before it.
        PullRefreshHelper.setPullEnabled(refreshView, true, true);
        refreshView.setOnPullDownRefreshListener(new PullRefreshView.OnPullDownRefreshListener() {
            @Override
            public void onPullDown() {
                // commentList is null until the first non-empty page has arrived.
                if (commentList != null) {
                    commentList.clear();
                    commentAdapter.notifyDataSetChanged();
                }
                // finishRefresh runs right after the request is sent, not when its reply arrives.
                pageNumber = 1;
                requestEvaluationList();
                refreshView.setPullUpEnabled(true);
                if (refreshView != null) {
                    refreshView.finishRefresh();
                }
            }
        });
        refreshView.setOnPullUpRefreshListener(new PullRefreshView.OnPullUpRefreshListener() {
            @Override
            public void onPullUp() {
                // The page number rises even if the previous page was empty; an empty page adds
                // nothing because bindTeacherDetails returns early.
                pageNumber++;
                requestEvaluationList();
                if (refreshView != null) {
                    refreshView.finishRefresh();
                }
            }
        });

    }


    /**
     * 获取老师评价列表
     */
    public void requestEvaluationList() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", account.getSessionid());
        params.put("uid", account.getUid());
        params.put("teacherid", teacherId);
        // Fixed page size of 15; both numbers are sent as strings.
        params.put("pagesize", "15");
        params.put("pagecurrent", "" + pageNumber);
        request(App.baseUrl + "/knowPoint/getEvaluationList", params, 291);
    }


    /**
     * 获取老师评价
     */
    public void requestTeacherEvaluation() {
        Map<String, String> param = new HashMap<>();
        param.put("sessionid", account.getSessionid());
        param.put("uid", account.getUid());
        param.put("teacherid", teacherId);
        request(App.baseUrl + "/commodity/getTeacherEvaluation", param, 292);

    }

    /**
     * 绑定老师评价详情
     */
    private void bindTeacherDetails() {
        // A null or empty list changes nothing: hasEvaluation, visibility and rows from earlier
        // pages stay as they were.
        if (teacherDetails.getList() == null || teacherDetails.getList().size() <= 0) return;
        hasEvaluation = true;
        // Statistics are drawn only if the 292 response has already been parsed. Otherwise
        // bindStarStatistics returns without drawing, and bindTeacherEvaluation draws them later.
        bindStarStatistics();
        // The adapter is built once around commentList; later pages go into the same list.
        if (commentAdapter == null) {
            commentList = new ArrayList<>();
            commentAdapter = new TeacherCommentAdapter(context, commentList);
            commentListView.setAdapter(commentAdapter);
        }
        commentList.addAll(teacherDetails.getList());
        commentAdapter.notifyDataSetChanged();
        updateEvaluationVisibility();
    }

    /**
     * 设置老师的评价统计
     */
    private void bindStarStatistics() {
        if (teacherEvaluation == null) return;
        // The total number of evaluations comes from getXing; the per-star counts below are shares
        // of it.
        countEstimateView.setText(String.format("共%s个评价", teacherEvaluation.getXing()));
        estimateNumView.setText(FormatUtils.formatNumber(Double.valueOf(teacherEvaluation.getAvgXing())));
        // The total is a double so that the divisions below are floating point. Example: total 8
        // with 3 five-star votes gives 3/8 = 0.375, then 37.5 + 0.5 = 38 after the int cast. With
        // total 0, 0/0.0 is NaN, and the int cast turns NaN into 0.
        Double totalCount = (double) teacherEvaluation.getXing();
        int star1Count = teacherEvaluation.getXing1();
        int star2Count = teacherEvaluation.getXing2();
        int star3Count = teacherEvaluation.getXing3();
        int star4Count = teacherEvaluation.getXing4();
        int star5Count = teacherEvaluation.getXing5();
        // Adding 0.5 before the int cast rounds the percentage to the nearest whole number instead
        // of truncating it.
        starProgressOne.setProgress((int) ((star1Count / totalCount) == 0 ? 0 : (((star1Count / totalCount) * 100 + 0.5))));
        starProgressTwo.setProgress((int) ((star2Count / totalCount) == 0 ? 0 : (((star2Count / totalCount) * 100 + 0.5))));
        starProgressThree.setProgress((int) ((star3Count / totalCount) == 0 ? 0 : (((star3Count / totalCount) * 100 + 0.5))));
        starProgressFour.setProgress((int) ((star4Count / totalCount) == 0 ? 0 : (((star4Count / totalCount) * 100 + 0.5))));
        starProgressFive.setProgress((int) ((star5Count / totalCount) == 0 ? 0 : (((star5Count / totalCount) * 100 + 0.5))));
    }

    @Override
    protected void handleMessage(Message msg) {
        // Binding happens here, after handleResponse has stored the parsed reply and posted its
        // code.
        switch (msg.what) {
            case 291:
                //老师列表详情
                bindTeacherDetails();
                break;
            case 292:
                ///老师详情
                bindTeacherEvaluation();
                break;
        }
    }

    @Override
    protected void handleResponse(JSONObject response, int apiCode) {
        super.handleResponse(response, apiCode);
        Gson gson = new Gson();
        switch (apiCode) {
            case 291:
                //获取老师评价
                response.optInt("pagecount");
                // The whole reply root is parsed, and the comments come from its list; the page
                // replaces teacherDetails and is then appended by bindTeacherDetails.
                teacherDetails = gson.fromJson(response.toString(), TeacherDetailsData.class);
                handler.obtainMessage(291).sendToTarget();
                break;
            case 292:
                //老师评价详情
                teacherEvaluation = gson.fromJson(response.toString(), TeacherEvaluationData.class);
                handler.obtainMessage(292).sendToTarget();
                break;
        }
    }

    @Override
    protected void onRequestFinished(int apiCode) {
        // The loading view is dismissed for every code; for 291 the "no evaluation" view is shown,
        // for 292 a dialog closes the screen when confirmed, and other codes go to the base class.
        dismissLoading();
        switch (apiCode) {
            case 291:
                LogUtil.d(tag, "获取教师评价失败！");
                hasEvaluation = false;
                updateEvaluationVisibility();
                break;
            case 292:
                LogUtil.d(tag, "获取教师详情失败！");
                showDialog("温馨提示", "暂无教师详细信息！", "确定", new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(int which, View v) {
                        dismissLoading();
                        finish();
                    }
                });
                break;
            default:
                super.onRequestFinished(apiCode);
                break;
        }
    }

    @Override
    protected void onRequestError(int apiCode) {
        super.onRequestError(apiCode);
        // A 292 error closes the screen at once, without the dialog used in onRequestFinished.
        if (apiCode == 292) {
            LogUtil.d(tag, "获取教师详情失败！");
            finish();
        }
        // A 291 error leaves the profile in place and switches to the "no evaluation" view.
        if (apiCode == 291) {
            LogUtil.d(tag, "获取教师评价失败！");
            hasEvaluation = false;
            updateEvaluationVisibility();
        }
    }

    @Override
    public void performBack() {
        super.performBack();
    }
}
