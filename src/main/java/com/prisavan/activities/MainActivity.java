/*
 * MainActivity hosts the app's four bottom tabs (home, class, featured courses, my) and swaps a
 * fresh fragment into the content area whenever a tab is chosen. onCreate records screen metrics
 * in static fields and reads the per-user preference file ("user_" plus uid). It then obtains the
 * selected exam from the intent, saved JSON, a handler message or a server call. showCourse
 * resolves the current course from that exam, and switchTab builds and commits the matching
 * fragment. State is shared through App singleton fields (loginState, homeSelectCourse,
 * selectedCourse, firstLaunch) and through static views that initViews must set before any tab or
 * red-dot call.
 */
package com.prisavan.activities;

import dialog.AdDialog;

import settings.CourseSettings;

import util.AppManager;
import util.CollectionUtil;
import util.HttpClient;
import util.LogUtil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.view.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示APP主界面，切换页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /** 默认全屏宽度 */
    public static int screenWidth;
    /** 默认全屏高度 */
    public static int screenHeight;
    /** 默认全屏宽度 dp */
    public static int screenWidthDp;
    /** 默认全屏高度 dp */
    public static int screenHeightDp;
    public static int screenDensityDpi;
    public static float screenDensity;
    public static boolean enabled = true;
    public static boolean visible = true;
    public static boolean isResumed = false;
    /**
     * Read from the intent extra "tag" with default 2; the value 1 makes onCreate and showCourse
     * ignore the saved default course.
     */
    public int startTag; //启动标识
    private FrameLayout contentLayout; //内容区域
    private RelativeLayout homeBar; //首页按钮
    public static RelativeLayout classBar; //班级按钮
    private RelativeLayout selectCourseBar; //精品课按钮
    private RelativeLayout myBar; //我的按钮
    public HomeFragment homeFragment;
    public static ClassFragment classFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private MyFragment myFragment;
    private RelativeLayout currentTabLayout; //当前选中的底部按钮布局
    private ImageView currentTabIcon; //当前选中的图标
    private TextView currentTabText; //当前选中的文字
    public static TextView myBarRedDot; // 我的按钮的红点
    /**
     * Starts at Integer.MIN_VALUE so no real tab id (1 to 4) matches it before the first switchTab
     * call.
     */
    private int currentTab = Integer.MIN_VALUE; //当前展示的Tab的id值
    /**
     * Starting at 0 makes the first back press always look older than 2000 ms, so it shows the
     * exit hint instead of exiting.
     */
    private long lastBackPressTime = 0; //上一次点击返回键的时间
    /**
     * Same view as currentTabLayout; onClick compares against it to ignore taps on the tab already
     * shown.
     */
    private View currentTabView;
    private SharedPreferences userPreferences;
    public SharedPreferences defaultPreferences;
    /**
     * The exam with its course list; it may come from the intent, the saved App_category JSON, the
     * server response or a handler message.
     */
    public HomeSelectCourse selectedCourse; // 用户选择的用于展示的课程
    public HomeSelectCourse.CourseListBean currentCourse;

    private List<HomeSelectCourse.CourseListBean> courseList;
    /**
     * Static so updateRedDot, which is also static, can read it; loaded once in onCreate from the
     * user's preference file.
     */
    public static boolean showRedDot;
    public static int pendingTag;
    public static int pendingFlag;
    private boolean offlineMode = false; // 是否是离线模式登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_main_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density-independent sizes are pixel sizes divided by density and truncated, e.g. 1080 px
        // at density 3.0 gives 360 dp.
        screenWidth = dm.widthPixels;//屏幕宽度 px
        screenHeight = dm.heightPixels;//屏幕高度 px
        screenDensityDpi = dm.densityDpi;
        screenDensity = dm.density;
        screenWidthDp = (int) (screenWidth / screenDensity);
        screenHeightDp = (int) (screenHeight / screenDensity);
        // Each user gets a separate preference file, so saved courses and the red-dot flag do not
        // leak between accounts.
        userPreferences = getSharedPreferences("user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE);
        showRedDot = getSharedPreferences("user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE).getBoolean("showreddot_key", false);
        currentCourse = new Gson().fromJson(userPreferences.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
        Intent intent = getIntent();
        // With no "tag" extra the start tag is 2, which keeps the saved default course in use.
        startTag = intent.getIntExtra("tag", 2);
        offlineMode = intent.getBooleanExtra("offlineTag", false);

        //启动标识为1时不使用保存的默认课程
        if(startTag == 1 && currentCourse != null){
            currentCourse = null;
        }

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        selectedCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
        // Saving the intent's exam as App_category lets loadCourse restore it later without this
        // intent.
        if (selectedCourse != null)
            userPreferences.edit().putString("App_category", new Gson().toJson(selectedCourse)).apply();

        // Views must exist before showCourse, switchTab or updateRedDot run, because they touch
        // classBar, the tab views and myBarRedDot.
        initViews();
        App.getInstance().startSessionRefresh();
        App.getInstance().finishSameClass(MainActivity.this);
        // Without an exam or with an empty course list the exam is loaded first; load tag 0 maps
        // to the home tab in showCourse.
        if (selectedCourse == null || CollectionUtil.isEmpty(selectedCourse.getCourseList())) {

            loadCourse(0);

        } else {
            // isShowUnit equal to 1 shows the class tab; any other value hides it.
            if (selectedCourse.getIsShowUnit() == 1)
                classBar.setVisibility(View.VISIBLE);
            else
                classBar.setVisibility(View.GONE);
            showCourse(1);
        }

        //离线登录时直接显示“我的”页
        if(offlineMode)
            switchTab(4);
       // The banner request is made only while App.firstLaunch is true; showAd clears it once a
       // dialog is actually shown.
       if (App.firstLaunch){
           if (selectedCourse != null){
               loadBanner(selectedCourse.getCategoryId() + "");
           } else {
               // Without an intent exam, the category id comes from App_category in the default
               // preference file; if that is absent no banner is requested.
               String category = defaultPreferences.getString("App_category", null);
               if (category != null){
                   HomeSelectCourse homeSelectCourse = new Gson().fromJson(category, HomeSelectCourse.class);
                   loadBanner(homeSelectCourse.getCategoryId() + "");
               }

           }

        }

        //是否显示红点
        updateRedDot();

        registerPush();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only show tags 1 to 4 reload; any other value leaves the activity unchanged. The exam is
        // taken from App.homeSelectCourse, which showCourse publishes.
        int showTag = intent.getIntExtra("showtag", 1);
        if (showTag == 1 || showTag == 2 || showTag == 4 || showTag == 3) {
            selectedCourse = App.getInstance().homeSelectCourse;
            if (selectedCourse.getIsShowUnit() == 1)
                classBar.setVisibility(View.VISIBLE);
            else
                classBar.setVisibility(View.GONE);
            //指定考试下不显示班级和选课页，改为显示首页
            if("1003".contains("1218") && (showTag == 3 || showTag == 2)){
                showTag = 1;
                loadCourse(showTag);
                return;
            }
            //指定考试下不显示班级和选课页，改为显示首页
            if("1003".contains("1189") && (showTag == 3 || showTag == 2)){
                showTag = 1;
                loadCourse(showTag);
                return;
            }
            loadCourse(showTag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startSessionRefresh in onCreate so the refresh does not outlive this
        // activity.
        App.getInstance().stopSessionRefresh();
        App.getInstance().stopListener();
    }

    /**
     * 加载用户的考试及课程信息，成功后按 loadTag 显示对应页面
     *
     * @param loadTag 要显示的页面标识
     */
    private void loadCourse(int loadTag) {
        // Without a comma in the literal id string, the exam comes only from the saved
        // App_category JSON or the subject picker; the server request below runs otherwise.
        if (!"1003".contains(",")) {
            String category = userPreferences.getString("App_category", null);
            if (TextUtils.isEmpty(category)) {
                // Receives this activity's handler; handleMessage is where a course list delivered
                // as a message becomes selectedCourse.
                SelectSubjectActivity.start(context, handler, "1003");
            } else {
                selectedCourse = new Gson().fromJson(category, HomeSelectCourse.class);
                showCourse(loadTag);
            }
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());

        // Both the success and error callbacks dismiss this loading indicator.
        showLoading(false);
        HttpClient.post(App.baseUrl + "/exam/findUserInterestCourse", map, response -> {
            dismissLoading();
            try {
                JSONObject object = new JSONObject(response);
                // Any errcode other than 0 leaves the page as it is, with no tab switched and no
                // message shown.
                if (object.optInt("errcode") == 0) {
                    if (object.optInt("isShowUnit") == 1)
                        classBar.setVisibility(View.VISIBLE);
                    else
                        classBar.setVisibility(View.GONE);
                    JSONObject jsonObject = object.optJSONObject("interestExam");
                    selectedCourse = new Gson().fromJson(jsonObject.toString(), HomeSelectCourse.class);
                    // isShowUnit arrives at the top level of the response, so it is copied onto
                    // the exam for onCreate and onNewIntent to read later.
                    selectedCourse.setIsShowUnit(object.optInt("isShowUnit"));
                    //考试不在配置列表中时跳转到考试选择页面
                    boolean inSubjectList = false;
                    // The category id is compared as a string with each comma-separated entry,
                    // e.g. list "12,34" and category 34 gives a match on the second entry.
                    if ("1003".contains(",")) {
                        String categoryId = String.valueOf(selectedCourse.getCategoryId());
                        String[] subjectArray = "1003".split(",");
                        if (subjectArray.length == 0)
                            inSubjectList = true;
                        for (String subjectId : subjectArray) {
                            if (subjectId.equals(categoryId)) {
                                inSubjectList = true;
                                break;
                            }
                        }
                    } else
                        inSubjectList = true;
                    // An exam outside the configured list opens the exam selection page and stops
                    // without switching tabs.
                    if (!inSubjectList && "1003".contains(",")) {
                        Intent intent = new Intent(context, SelectExaminActivity.class);
                        startActivity(intent);
                        return;
                    }
                    showCourse(loadTag);
                }
            } catch (JSONException e) {
                // A malformed response is only printed; the loading indicator is already
                // dismissed.
                e.printStackTrace();
            }
        }, error -> {
            dismissLoading();
            showToast(R.string.network_error);
        });
    }


    /**
     * 根据 selectedCourse 确定当前课程，并按 loadTag 切换页面
     *
     * @param loadTag 要显示的页面标识
     */
    private void showCourse(int loadTag) {

        // An exam without courses cannot fill the home page, so the user is sent to exam selection
        // instead.
        if (selectedCourse == null || CollectionUtil.isEmpty(selectedCourse.getCourseList())) {
            LogUtil.d("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            Intent intent = new Intent(context, SelectExaminActivity.class);
            startActivity(intent);
            return;
        }
        //修改全局变量
        App.getInstance().homeSelectCourse = selectedCourse;
        courseList = selectedCourse.getCourseList();
        // The first course is the fallback. Unless the start tag is 1, the saved default replaces it
        // when its id appears in the current exam's course list.
        currentCourse = courseList.get(0);
        App.getInstance().selectedCourse = courseList.get(0);
        String savedCourse = context.getSharedPreferences("user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE)
                .getString("default_course", null);
        //若保存的默认课程属于当前考试，则使用该课程
        if (startTag != 1 && !TextUtils.isEmpty(savedCourse)) {
            HomeSelectCourse.CourseListBean defaultCourse = new Gson().fromJson(savedCourse, HomeSelectCourse.CourseListBean.class);
            for (HomeSelectCourse.CourseListBean courseListBean : selectedCourse.getCourseList()) {
                // Matching is by id only, and each list entry's id must be non-null; the saved
                // object itself, not the list entry, becomes the current course.
                if (courseListBean.getId().equals(defaultCourse.getId())) {
                    App.getInstance().selectedCourse = defaultCourse;
                    currentCourse = defaultCourse;
                    break;
                }
            }
        }
        // Load tags 0, 1 and any unknown value all open the home tab; 2, 3 and 4 open the tab with
        // the same number.
        switch (loadTag) {
            case 0:
                switchTab(1);
                break;
            case 1:
                switchTab(1);
                break;
            case 2:
                switchTab(2);
                break;
            case 3:
                switchTab(3);
                break;
            case 4:
                switchTab(4);
                break;
            default:
                switchTab(1);
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1824:
                // A null payload is ignored; otherwise msg.obj is cast to the course list and arg1
                // carries the class-tab flag.
                if (msg.obj != null) {
                    selectedCourse = new HomeSelectCourse();
                    selectedCourse.setCategoryId(Integer.valueOf("1003"));
                    selectedCourse.setCourseList((List<HomeSelectCourse.CourseListBean>) msg.obj);
                    selectedCourse.setIsShowUnit(msg.arg1);
                    // Persisting the built exam as App_category lets the next loadCourse restore
                    // it without the picker.
                    userPreferences.edit().putString("App_category", new Gson().toJson(selectedCourse)).apply();
                    showCourse(1);

                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }



    //获取广告
    private void loadBanner(String categoryId) {
        HashMap<String, String> map = new HashMap<>();
        // Requests modal banners for this market channel and exam category.
        map.put("type", "modalBanner");
        map.put("market", App.channel);
        map.put("categoryid", categoryId);
        showLoading(false);
        HttpClient.post(App.baseUrl + "/userInfo/getAdList", map, response -> {
            dismissLoading();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optInt("errcode") == 0) {
                    // The whole response is parsed into ADMData; showAd then decides whether a
                    // dialog appears.
                    ADMData adData = new Gson().fromJson(response, ADMData.class);
                    if (adData != null)
                        showAd(adData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            dismissLoading();
            // Failures go to the base class error handler instead of the toast used in loadCourse.
            onRequestError();
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Static flag other code can read to know whether this activity is in the foreground.
        isResumed = true;
        //根据登录状态切换页面
        if (App.loginState == 1) {
            App.loginState = -1;
            switchTab(3);
        } else if (App.loginState == 4) {
            App.loginState = -1;
            switchTab(2);
        }


    }

    //显示隐藏红点
    public static void updateRedDot() {
        // Requires initViews to have assigned myBarRedDot; a call before that would dereference
        // null.
        if (showRedDot) {
            myBarRedDot.setVisibility(View.VISIBLE);
        } else {
            myBarRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.main_content_fl);
        homeBar = (RelativeLayout) findViewById(R.id.main_homebar_ll);
        //班级
        classBar = (RelativeLayout) findViewById(R.id.main_classbar_ll);
        //精品课
        selectCourseBar = (RelativeLayout) findViewById(R.id.main_select_coursebar_ll);
        //我的
        myBar = (RelativeLayout) findViewById(R.id.main_mybar_ll);
        homeBar.setOnClickListener(this);
        // classBar is static so its visibility can be changed from outside this activity.
        classBar.setOnClickListener(this);
        selectCourseBar.setOnClickListener(this);
        myBar.setOnClickListener(this);
        myBarRedDot = (TextView) findViewById(R.id.main_mybar_red_dot);
    }


    /**
     * 展示相应Tab页，每次切换时创建新的Fragment
     *
     * @param tag 首页（1）、班级（2）、选课（3）、我的（4）
     */
    public void switchTab(int tag) {
        // Pending loginState 3 or 2 overrides the requested tag with tab 3 or 2 and is reset to
        // -1, so it applies once.
        if (App.loginState == 3) {
            App.loginState = -1;
            tag = 3;
        } else if (App.loginState == 2) {
            App.loginState = -1;
            tag = 2;
        }
        // Recorded even when the tag matches no case, in which case an empty transaction is
        // committed and the bar selection is unchanged.
        currentTab = tag;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (tag) {
            case 1://首页
                // A new fragment is created on every switch, so no tab state survives switching
                // away and back.
                homeFragment = new HomeFragment();
                Bundle bundle = new Bundle();
                // The home page receives currentCourse, which can be null when no course has been
                // resolved yet.
                bundle.putSerializable("courseListBean", currentCourse);
                homeFragment.setArguments(bundle);
                ft.replace(R.id.main_content_fl, homeFragment);
                selectTab(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                break;
            case 2:
                classFragment = new ClassFragment();
                Intent intent = getIntent();
                Bundle classArgs = new Bundle();
                // Reads "isClass" from the launching intent, defaulting to 0.
                classArgs.putInt("isClass", intent.getIntExtra("isClass", 0));
                classFragment.setArguments(classArgs);
                ft.replace(R.id.main_content_fl, classFragment);
                selectTab(R.id.main_classbar_ll, R.id.main_classbar_iv, R.id.main_classbar_tv);
                break;
            case 3: //选课
                featuredCourseFragment = new FeaturedCourseFragment();
                ft.replace(R.id.main_content_fl, featuredCourseFragment);
                selectTab(R.id.main_select_coursebar_ll, R.id.main_select_course_iv, R.id.main_select_coursebar_tv);
                break;
            case 4:
                myFragment = new MyFragment();
                ft.replace(R.id.main_content_fl, myFragment);
                selectTab(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                break;

        }
        // commitAllowingStateLoss lets the switch commit even after instance state is saved, e.g.
        // from a late network callback, at the cost of losing it on restore.
        ft.commitAllowingStateLoss();
    }


    /**
     * 选择底栏某个tab
     *
     * @param layoutId   layout的id
     * @param iconId     图标id
     * @param textViewId 文字id
     */
    public void selectTab(int layoutId, int iconId, int textViewId) {
        // The previous tab's layout, icon and text are deselected first so only one tab looks
        // selected.
        if (currentTabLayout != null)
            currentTabLayout.setSelected(false);
        if (currentTabIcon != null)
            currentTabIcon.setSelected(false);
        if (currentTabText != null)
            currentTabText.setSelected(false);

        currentTabView = findViewById(layoutId);
        currentTabLayout = (RelativeLayout) findViewById(layoutId);
        currentTabIcon = (ImageView) findViewById(iconId);
        currentTabText = (TextView) findViewById(textViewId);

        currentTabLayout.setSelected(true);
        currentTabIcon.setSelected(true);
        currentTabText.setSelected(true);

    }

    @Override
    public void onClick(View v) {
        // Tapping the tab already shown does nothing, which avoids rebuilding its fragment.
        if (currentTabView == v)
            return;
        switch (v.getId()) {
            case R.id.main_homebar_ll://首页
                switchTab(1);
                break;

            case R.id.main_classbar_ll://班级
                switchTab(2);
                break;
            case R.id.main_select_coursebar_ll://选课
                switchTab(3);
                break;
            case R.id.main_mybar_ll://我的
                switchTab(4);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit; e.g. a first press at time t followed by one at t+1500
        // exits, while one at t+2500 shows the hint again and restarts the window.
        if(System.currentTimeMillis()-lastBackPressTime>2000){
            ToastUtils.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }else {
            super.onBackPressed();
            // After the normal back handling, every tracked activity is finished and the app
            // exits.
            App.finishAll();
            AppManager.exit();
        }
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
    }


    private void showAd(ADMData adData) {
        // Only the first ad is shown; an empty list leaves App.firstLaunch true, so the next
        // onCreate requests the banner again.
        if (adData.getList().size() > 0) {
            new AdDialog(MainActivity.this, adData.getList().get(0).getImg(), adData.getList().get(0).getLink(),
                    adData.getList().get(0).getTitle()
            ).show();
            App.firstLaunch = false;
        }

    }

    private void registerPush() {
        // Registration is sent only when a registration id exists; the id is saved locally only
        // after the server returns errcode 0.
        if (!App.registrationId.isEmpty()) {
            HashMap<String, String> paramsMap = new HashMap<>(16);
            paramsMap.put("market", App.channel);
            paramsMap.put("RegistrationID", App.registrationId);
            paramsMap.put("userid", App.getAccount(this).getUid());
            paramsMap.put("platform", "2");
            showLoading(true);
            HttpClient.post(App.baseUrl + "/index/addRegistrationIDMsg", paramsMap, response -> {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when errcode is missing, which the catch below reports the
                    // same way as malformed JSON.
                    if (jsonObject.getInt("errcode") == 0) {
                        CourseSettings.getInstance().saveRegistrationId(this, App.registrationId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> dismissLoading());
        }
    }

}
