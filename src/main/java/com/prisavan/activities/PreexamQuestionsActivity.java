/*
 * Shows one course's pre-exam question units in a list, with a banner pager above it, and sends
 * each tap either into an exam or into the purchase and reminder flows. onCreate reads the course
 * id and module type, asks whether the module is open (request 2056), binds the views and loads
 * the unit list (request 21). Each reply comes back through handleResponse, keyed by its request
 * id. The 2056 reply sets isBuy and endTimeId, which the buy buttons, the list click handler and
 * the reminder request read later. Banner entries collect in the shared banners list and are drawn
 * when message 32 reaches handleMessage.
 */
package com.prisavan.activities;

import adapter.UnitListAdapter;

import dialog.CustomDialog;

import util.ExamLauncher;
import util.FormatUtils;
import util.HttpClient;
import util.LoginChecker;
import util.LogUtil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.PreexamQuestionsListContentData;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.ViewPagerIndicator;
import com.prisavan.view.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考前押题
 */
public class PreexamQuestionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows backing the list adapter; addUnitItem appends one per unit and onRestart empties it, so
     * a reload does not stack new units on top of the old ones.
     */
    private List<PreexamQuestionsListContentData> items = new ArrayList<PreexamQuestionsListContentData>();
    private UnitListAdapter adapter;
    /**
     * Row picked in the last tap on a bought unit; its unitid is what gets passed to
     * unitPresenter.launch.
     */
    private PreexamQuestionsListContentData selectedItem;
    private TextView tipText,tipTextTop;
    private TextView timeText;
    private LinearLayout loadingLayout;
    private TextView buyView;
    /**
     * Dialog shown last by showBuyDialog or showTimeLimitDialog; the reminder reply (38183)
     * dismisses whichever one this field holds at that moment.
     */
    private CustomDialog dialog;
    private FrameLayout bannerContainer;
    private ViewPager bannerPager;
    private ViewPagerIndicator bannerIndicator;
    private ViewPagerBanner banner;
    /**
     * Banner entries filled either from the unit-list reply's adList or by loadAdList, then handed
     * to the indicator in handleMessage.
     */
    private ArrayList<ViewPagerBanner> banners = new ArrayList<ViewPagerBanner>();
    private ListView questionListView;
    /**
     * Counts pager setups so initPager runs only on the first banner message, even when banners
     * are reloaded after onRestart.
     */
    private int bannerSetupCount = 0;
    private String courseId;
    private TextView popwButton;
    private ExamLauncher unitPresenter;
    /**
     * Set from the open-state reply (2056): true for state "1" or "2", false otherwise; it stays
     * false until that reply arrives. It picks the purchase path in onBuyClicked and gates exam
     * launches from bought units.
     */
    private boolean isBuy = false;
    /**
     * EndTimeId from the 2056 reply, sent back with the reminder request; it is null until that
     * reply has been handled.
     */
    private String endTimeId;
    /**
     * Module type from the "type" extra, 6 when absent; it also chooses the unit-list type
     * parameter and which click cases launch an exam.
     */
    private int moduleType;

    // 处理Banner加载消息
    @Override
    protected void handleMessage(Message msg) {
        // Message 32 is posted after banners has been filled; any other message goes to the base
        // class.
        switch (msg.what) {
            case 32:
                if (banners.size() > 0) {
                    showBannerContainer(true);
                }
                // The pager is wired to the fragment manager once; later messages only swap the
                // data and refresh.
                if (bannerSetupCount == 0) {
                    bannerIndicator.initPager(getSupportFragmentManager(), bannerPager);
                    ++bannerSetupCount;
                }
                bannerIndicator.setData(banners, R.layout.item_fragment_banner, "3");
                bannerIndicator.refresh();
                bannerIndicator.setVisibility(View.GONE);
                // With exactly one banner the indicator is told not to show, since there is
                // nothing to page between.
                if (banners.size() == 1) {
                    bannerIndicator.setVisible(false);
                } else {
                    bannerIndicator.setVisible(true);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    // 购买处理
    private void onBuyClicked() {
        // With isBuy true the member list is requested straight away (reply 19 opens the order
        // screen); otherwise the reminder-or-buy dialog is shown first.
        if (isBuy)
            requestMembersByModule();
        else
            showBuyDialog();
    }

    /**
     * readIntentExtras must run before bindViews, because bindViews starts loadUnitList with the
     * courseId it sets; unitPresenter is built last, from the resolved moduleType and courseId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preexam_questions_activity);
        readIntentExtras(getIntent());
        bindViews();
        unitPresenter = new ExamLauncher((BaseActivity) context, moduleType, "考前押题", courseId);
    }

    private void showBannerContainer(boolean visible) {
        if (visible) {
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing items and notifying the existing adapter before reloading keeps the list from
     * showing stale rows while request 21 is in flight.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        loadUnitList(courseId);
    }

    /**
     * Fills courseId and moduleType, then fires the open-state request. Example: no "courseId"
     * extra and no selected course gives courseId "", and no "type" extra gives moduleType 6.
     */
    private void readIntentExtras(Intent intent) {
        courseId = intent.getStringExtra("courseId");
        if (courseId == null) {
            courseId = App.getInstance().selectedCourse != null ? App.getInstance().selectedCourse.getId() : "";
        }
        // The open check is sent here, before any view is bound; the 2056 branch of handleResponse
        // later writes to popwButton and the tip views.
        moduleType = intent.getIntExtra("type", 6);
        //查询考前押题是否开启
        requestYaTiOpen(moduleType);
    }

    private void bindViews() {
        tipText = (TextView) findViewById(R.id.id_tip_text);
        tipTextTop= (TextView) findViewById(R.id.id_tip_text_top);
        popwButton= (TextView) findViewById(R.id.popw_btn);
        popwButton.setOnClickListener(this);
        loadingLayout = (LinearLayout) findViewById(R.id.noloading);
        bannerPager = (ViewPager) findViewById(R.id.vp_banner);
        bannerIndicator = (ViewPagerIndicator) findViewById(R.id.vp_banner_indicator);
        bannerContainer = (FrameLayout) findViewById(R.id.banner_fl);
        buyView = (TextView) findViewById(R.id.id_buy);
        timeText = (TextView) findViewById(R.id.id_time);
        buyView.setOnClickListener(this);
        questionListView = (ListView) findViewById(R.id.id_list_question_bank);
        // The unit list is requested only after the list view and the buy and time views are
        // found, because its reply writes to all of them.
        loadUnitList(courseId);
        findViewById(R.id.gobcak_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App.finishSameClass closes this activity instead of a plain finish().
                App.finishSameClass(PreexamQuestionsActivity.this);
            }
        });
    }

    // 加载单元列表
    public void loadUnitList(String courseId) {
        // Posts the unit-list request tagged 21. Module 293 sends type "6" and every other module
        // sends type "2", so the default moduleType 6 asks for type "2". isPageing "0" is sent on
        // each call.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("market", App.channel);
        if (moduleType==293){
            params.put("type", "6");
        }else {
            params.put("type", "2");
        }
        params.put("isPageing", "0");
        request(App.baseUrl + "/study/getUnitlist", params, 21);
    }

    //查询考前押题是否开启
    private void requestYaTiOpen(int type) {
        // Reply is tagged 2056; it uses courseId, so it must be called after courseId has been
        // resolved, as readIntentExtras does.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseId", courseId);
        params.put("moduleId", type + "");
        params.put("market", App.channel);
        request(App.baseUrl + "/index/yaTiIsOpen", params, 2056);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    // 处理返回
    @Override
    protected void handleResponse(JSONObject response, int requestId) {
        // Dispatches on the request id given to request(); each case first checks errcode 0 and
        // otherwise leaves the screen unchanged.
        super.handleResponse(response, requestId);
        switch (requestId) {
            case 21:
                if (response.optInt("errcode") == 0) {
                    // The validity label is filled only when the reply carries a non-empty
                    // validity string.
                    if (!response.optString("validity").equals("") && response.optString("validity") != null) {
                        timeText.setText("(有效期至：" + response.optString("validity") + ")");
                    }
                    // isbuy 1 hides the purchase button and the top tip; any other value shows
                    // them. This mirrors the state "1" and "2" branches of the 2056 reply, so
                    // whichever reply is handled later decides the views.
                    if (response.has("isbuy")) {
                        if (response.optInt("isbuy") == 1) {
                            popwButton.setVisibility(View.GONE);
                            tipTextTop.setVisibility(View.GONE);
                            tipText.setText("考前押题在考前20天推出，及时关注哦！");//购买
                        } else {
                            tipTextTop.setVisibility(View.VISIBLE);
                            popwButton.setVisibility(View.VISIBLE);
                            tipText.setText("考前押题在考前20天推出~");
                        }
                    }
                    LogUtil.i("考前押题validity", response.optString("validity"));
                    if(response.has("unitlist")) {
                        JSONArray jsonArray = response.optJSONArray("unitlist");
                        // The last unit's isbuy decides this: addUnitItem returns 3 for a bought
                        // unit and 2 otherwise, and it stays 2 when no unit parses.
                        int type = 2;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            setLoadingVisible(false);
                        }
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    type = addUnitItem(jsonObject.optInt("isbuy"), jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            LogUtil.d(tag, "IsPurchasePaper:===ACTIONID_GETUNITLIST===== " + items + "\n");
                            // A new adapter is created on every reply rather than reusing the old
                            // one; it takes the same items list that addUnitItem appended to.
                            adapter = new UnitListAdapter(type, items, this);
                            questionListView.setAdapter(adapter);
                        }
                    }else {
                        buyView.setVisibility(View.VISIBLE);
                    }
                    // Banners are reset before this reply's ads are added, so a reload does not
                    // pile up entries.
                    banners.clear();
                    if (response.has("adList")) {
                        try {
                            JSONArray array = response.getJSONArray("adList");
                            // An empty adList falls back to the category saved under
                            // "App_category" in default preferences; the break leaves the whole
                            // switch, and loadAdList posts message 32 itself once its reply
                            // arrives.
                            if (array.length() <= 0) {
                                SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(context);
                                String lastCategorySp = defaultSp.getString("App_category", null);
                                Gson gson = new Gson();
                                // Gson turns the stored JSON into a HomeSelectCourse; when nothing
                                // is stored, the result is null and no ads are loaded.
                                HomeSelectCourse lastCategory = gson.fromJson(lastCategorySp, HomeSelectCourse.class);
                                if (lastCategory != null) {
                                    loadAdList(lastCategory.getCategoryId() + "");
                                }
                                break;
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                Gson gson = new Gson();
                                banner = gson.fromJson(item.toString(), ViewPagerBanner.class);
                                banners.add(banner);
                            }
                            handler.sendEmptyMessage(32);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case 20:
                // Acts only when notBuyCount is non-zero; it takes the first entry of list and
                // passes its fields to the order screen as separate extras.
                if (response.optInt("errcode") == 0 && !(response.optInt("notBuyCount")==0)) {
                    if(response.has("list")){
                        JSONArray jsonArray=response.optJSONArray("list");
                        if(jsonArray!=null && jsonArray.length()>0){
                            Intent buy = new Intent(PreexamQuestionsActivity.this, ConfirmationOrdersActivity.class);
                            try {
                                JSONObject jsonObject= (JSONObject) jsonArray.get(0);
                                buy.putExtra("fromid", 1);
                                buy.putExtra("courseID", courseId);
                                buy.putExtra("nodeid",jsonObject.getString("memberSystemid"));
                                buy.putExtra("price",jsonObject.getDouble("Price"));
                                buy.putExtra("endtime",jsonObject.getString("endtime"));
                                buy.putExtra("title",jsonObject.getString("Title"));
                                startActivity(buy);//跳转购买页面
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case 19:
                // Reply to requestMembersByModule. The first member entry becomes a CommodityData
                // whose price is formatted by FormatUtils and whose coursename is empty, and it is
                // passed to the order screen with fromid 1.
                if (response.optInt("errcode") == 0) {
                    if(response.has("list")){
                        JSONArray jsonArray=response.optJSONArray("list");
                        if(jsonArray!=null && jsonArray.length()>0){
                            Intent intent = new Intent(PreexamQuestionsActivity.this, ConfirmationOrdersActivity.class);
                            try {
                                JSONObject member = (JSONObject) jsonArray.get(0);
                                CommodityData commodityData = new CommodityData();
                                commodityData.setCourseid(courseId);
                                commodityData.setPrice(FormatUtils.formatPrice(member.getDouble("Price")));
                                commodityData.setCoursename("");
                                commodityData.setId(member.getString("memberSystemid"));
                                commodityData.setValidity(member.getString("endtime"));
                                commodityData.setTitle(member.getString("Title"));
                                intent.putExtra("fromid", 1);
                                intent.putExtra("commodityData", commodityData);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case 2056:
                // state "0" shows a toast and closes the screen. "1" and "2" both allow buying and
                // differ only in whether the purchase button and top tip are shown. "3", any other
                // value, or a missing state leaves isBuy false.
                if (response.optInt("errcode") == 0) {
                    endTimeId = response.optString("EndTimeId");
                    if (response.has("state")){
                        if (response.optString("state").equals("0")){
                            ToastUtils.makeText(context,"目前此模块暂无配置，敬请期待。", Toast.LENGTH_SHORT).show();
                            isBuy = false;
                            finish();
                        }else if (response.optString("state").equals("1")){
                            popwButton.setVisibility(View.GONE);
                            tipTextTop.setVisibility(View.GONE);
                            tipText.setText("考前押题在考前20天推出，及时关注哦！");//购买
                            isBuy = true;
                        }else if (response.optString("state").equals("2")){
                            tipTextTop.setVisibility(View.VISIBLE);
                            popwButton.setVisibility(View.VISIBLE);
                            tipText.setText("考前押题在考前20天推出~");
                            isBuy = true;
                        }else if (response.optString("state").equals("3")){
                            isBuy = false;
                        }else {
                            isBuy = false;
                        }
                    }
                }
                break;
            case 38183:
                // Reply to submitReminder; on success it shows a confirmation and closes the
                // dialog held in the dialog field.
                if (response.optInt("errcode") == 0) {
                    ToastUtils.makeText(context, "预约提醒成功!", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * A failed unit-list request (21) shows the loading layout. Any failure whose message mentions
     * "course" also puts the add-course hint in a toast and in the tip text.
     */
    @Override
    protected void onRequestError(int requestId, int statusCode, String errorMsg) {
        super.onRequestError(requestId, statusCode, errorMsg);
        if (requestId == 21) {
            setLoadingVisible(true);
        }
        if (errorMsg.contains("course")){
            ToastUtils.makeText(context,"加载失败，请在首页下拉选择或添加课程后重试~", Toast.LENGTH_SHORT).show();
            tipText.setText("加载失败，请在首页下拉选择或添加课程后重试~");
        }
    }

    /**
     * Runs after every request id and, on each one, hides the banner container and calls
     * showEmptyView.
     */
    @Override
    protected void onRequestFinished(int requestId) {
        dismissLoading();
        showEmptyView();
        showBannerContainer(false);
    }

    // 添加单元条目并设置点击事件
    public int addUnitItem(int isbuy, JSONObject unit) {
        // Builds one list row from a unit and sets the list's click listener for it. Returns 3 for
        // isbuy 1 and 2 otherwise, and also toggles the buy button and validity label to match
        // that unit.
        final PreexamQuestionsListContentData data = new PreexamQuestionsListContentData();
        int type = 0;
        if (isbuy == 1) {
            type = 3;
            buyView.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.VISIBLE);
            data.setTitle(unit.optString("title"));
            // The row text for bought units is the fixed prefix "难度4.7" followed by the
            // studyPeople count. Example: studyPeople 120 gives "难度4.7         120已做".
            data.setStudyPeople("难度4.7         " + unit.optInt("studyPeople") + "已做");
            data.setUnitid(unit.optString("unitid"));
            data.setIsbuy(unit.optInt("isbuy"));
            data.setUnitid(unit.optString("unitid"));
            items.add(data);
            questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A bought unit opens the exam through unitPresenter only when the open-state
                    // reply allowed buying and the module is 6 or 293; every other combination
                    // shows the time-limit dialog instead.
                    if (isBuy && moduleType == 6) {
                        selectedItem= (PreexamQuestionsListContentData)adapterView.getItemAtPosition(i);
                        Log.i(tag, "onItemClick: -----adapterView-----------"+String.valueOf(selectedItem));
                        unitPresenter.launch(selectedItem.getUnitid());
                    } else if(isBuy && moduleType == 293){
                        selectedItem= (PreexamQuestionsListContentData)adapterView.getItemAtPosition(i);
                        Log.i(tag, "onItemClick: -----adapterView-----------"+String.valueOf(selectedItem));
                        unitPresenter.launch(selectedItem.getUnitid());
                    }else {
                        //考前押题限时
                        showTimeLimitDialog();
                    }
                }
            });
        } else {
            type = 2;
            buyView.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            Log.i(tag, "IsPurchasePapers: 还没购买=======  PreexamQuestionsListContentData======== " + data.toString());
            data.setTitle(unit.optString("title"));
            data.setStudyPeople( unit.optInt("studyPeople") + "已做");
            items.add(data);
            // Rows for unbought units open the purchase prompt, which leads on to onBuyClicked.
            questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (unit.optString("unitid")!=null){
                        showPurchaseDialog(unit.optString("unitid"));
                    }else {
                        showPurchaseDialog("");
                    }
                }
            });
        }
        return type;
    }

    // 模块获取会员组
    private void requestMembersByModule() {
        // Reply is tagged 19 and opens the order screen. This request sends uid but no sessionid,
        // unlike the list and open-state requests.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module", moduleType + "");
        params.put("market", App.channel);
        params.put("courseid", courseId);
        params.put("uid", App.getAccount(this).getUid());
        request(App.baseUrl + "/commodity/getMembersByModule", params, 19);
    }

    //考前押题添加App消息
    private void submitReminder() {
        // Reply is tagged 38183. It sends the push registration id and the endTimeId saved from
        // the open-state reply, so that reply should have been handled before this is called.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("registrationID", App.registrationId);
        params.put("courseId", courseId);
        params.put("moduleId", moduleType + "");
        params.put("EndTimeId", endTimeId);
        LogUtil.i("addSendAppMsg----------EndTimeId",endTimeId+"");
        request(App.baseUrl + "/index/addSendAppMsg", params, 38183);
    }

    /**
     * Shows a two-button prompt: the buy button goes to onBuyClicked and the cancel button calls
     * dismissLoading.
     */
    private void showPurchaseDialog(String unitid) {
        showDialog(null, "该试卷需要购买才能做\n题，请先购买", "购买", new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(int which, View view) {
                onBuyClicked();
            }
        }, "取消", new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(int which, View view) {
                dismissLoading();
            }
        });


    }

    //加载Banner集合
    private void loadAdList(String categoryId) {
        // Fetches "yatiBanner" ads for a category through HttpClient.post, not request(), so the
        // reply is handled in these callbacks instead of in handleResponse. The loading indicator
        // is shown first and dismissed in both the success and error callbacks.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "yatiBanner");
        params.put("market", App.channel);
        params.put("categoryid", categoryId);
        showLoading(false);
        HttpClient.post(App.baseUrl + "/userInfo/getAdList", params, response -> {
            dismissLoading();
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("errcode") == 0) {
                    Gson gson = new Gson();
                    ADMData data = gson.fromJson(response, ADMData.class);
                    if (data != null) {
                        // Each ADMData entry is copied field by field, including its appPage type
                        // and module, into a ViewPagerBanner and appended to banners, which case
                        // 21 cleared beforehand.
                        for (int i = 0; i < data.getList().size(); i++) {
                            ViewPagerBanner bean = new ViewPagerBanner();
                            bean.setImg(data.getList().get(i).getImg());
                            bean.setUrlType(data.getList().get(i).getUrlType());
                            bean.setLink(data.getList().get(i).getLink());
                            bean.setTitle(data.getList().get(i).getTitle());
                            bean.setCourseid(data.getList().get(i).getCourseid());
                            bean.setTitle(data.getList().get(i).getTitle());
                            ViewPagerBanner.AppPageBean appPageBean = new ViewPagerBanner.AppPageBean();
                            appPageBean.setAdType(data.getList().get(i).getAppPage().getAdType());
                            appPageBean.setModule(data.getList().get(i).getAppPage().getModule());
                            bean.setAppPage(appPageBean);
                            banners.add(bean);
                        }
                        handler.sendEmptyMessage(32);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, volleyError -> {
            dismissLoading();
            showEmptyView();
        });
    }

    //提示参加预约流程 dialog
    private void showBuyDialog() {
        // The tips button sends the reminder and leaves the dialog open until its reply dismisses
        // it; the go-buy button closes the dialog first and then requests the member list.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_limit_days, null);
        // Each call builds the dialog around its own layout; the field, shared with
        // showTimeLimitDialog, holds the one shown last.
        dialog = new CustomDialog(context, 0, 0,
                layout, R.style.MyDialogStyle);
        layout.findViewById(R.id.text_tips).setOnClickListener((v) -> {
            submitReminder();
        });
        layout.findViewById(R.id.text_go_buy).setOnClickListener((v) -> {
            dialog.dismiss();
            requestMembersByModule();
        });
        dialog.show();
    }

    //提示时间限制 dialog
    private void showTimeLimitDialog() {
        // An information-only dialog whose single button closes it; it replaces whatever the
        // dialog field held.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_limit_time, null);
        dialog = new CustomDialog(context, 0, 0,
                layout, R.style.MyDialogStyle);
        layout.findViewById(R.id.text_know).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        dialog.show();
    }



    /**
     * The bottom buy button and the popup button behave the same. In debug mode both run
     * LoginChecker.checkLogin instead of the purchase flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_buy:
                if (!App.debugMode) {
                   onBuyClicked();
                } else {
                    LoginChecker.checkLogin(context);
                }
                break;
            case R.id.popw_btn:
                if (!App.debugMode) {
                    onBuyClicked();
                } else {
                    LoginChecker.checkLogin(context);
                }
                break;
        }
    }

    /**
     * Adds nothing to the base refresh; in particular it does not reload the unit list.
     */
    @Override
    public void refreshPage() {
        super.refreshPage();
    }



}
