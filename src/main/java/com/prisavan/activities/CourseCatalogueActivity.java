/*
 * Shows one course product's detail page, looked up by the commodityId intent extra. onCreate
 * sends the detail request (action 101); a successful response is parsed into commodityData, which
 * bindCommodity shows in the header and setupFragments hands to three tab fragments. Taps on the
 * tabs, buy, continue, collect, consult, download and share are all routed through onClick.
 * Collect and uncollect send actions 102 and 103, and a buy screen opened for result can trigger a
 * reload of the detail. Until the detail has loaded, commodityData and fragments are null, so tab
 * taps are ignored.
 */
package com.prisavan.activities;

import dialog.CustomDialog;

import util.AppStateUtil;
import util.BitmapUtils;
import util.LoginChecker;
import util.NetworkUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.g_2;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CommodityData;
import com.prisavan.fragments.ClassScheduleCardFragment;
import com.prisavan.fragments.CourseIntroductionFragment;
import com.prisavan.fragments.IntroductionTeachersFragment;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ui.PickerOptions;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程目录栏
 */
public class CourseCatalogueActivity extends BaseActivity implements View.OnClickListener {
    /** 上次学习提示 */
    private TextView tipTv;
    /** 咨询 */
    private TextView zixunTv;
    /** 继续学习 */
    private TextView playContinueTv;
    /** 立即购买 */
    private TextView buyTv;
    /** 试听 */
    private TextView tryTv;
    /** 已购买 */
    private RelativeLayout purchasedLayout;
    /** 下载 */
    private ImageView downImage;
    /** 分享 */
    private ImageView shareImage;
    /** 收藏 */
    private CheckBox collectCheckBox;
    /** 课程名称 */
    private TextView titleTv;
    /** 课程名称 */
    private TextView courseTitleTv;
    /** 封面图片 */
    private NetworkImageView coverImage;
    /** 购买人数 */
    private TextView peopleTv;
    /** 课程现价 */
    private TextView priceTv;
    /** 课程原价*/
    private TextView originalPriceTv;

    private RelativeLayout handoutLayout;
    private RelativeLayout catalogLayout;
    private RelativeLayout teacherLayout;
    private View handoutDivider;
    private View catalogDivider;
    private View teacherDivider;

    private LinearLayout llOne;
    /**
     * Obtained in onCreate and used only by onClick to open a transaction on each tap.
     */
    private FragmentManager fragmentManager;

    /** 商品id */
    private String commodityId;


    /**
     * Set in setupFragments and reused by switchTab; switchTab begins a fresh transaction each
     * time because a committed one cannot be reused.
     */
    private FragmentManager supportFragmentManager;
    private FragmentTransaction transaction;
    /**
     * Tab order: index 0 schedule card, 1 course introduction, 2 teachers; the onClick tab cases
     * depend on this order.
     */
    private Fragment[] fragments;

    private TextView handoutTv;
    private TextView catalogTv;
    private TextView teacherTv;

    /**
     * Null until the detail response succeeds; buy, continue and the collection requests all read
     * it.
     */
    private CommodityData commodityData;

    /* 跳转意图 */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_catalogue);
        commodityId = getIntent().getStringExtra("commodityId");

        fragmentManager = getSupportFragmentManager();
        this.initViews();
        this.initData();
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // The fixed status bar color is applied only when switching the status bar text to dark
        // does not succeed.
        if (!AppStateUtil.setStatusBarTextDark(this, true)) {
            AppStateUtil.setStatusBarColor(this, 1426063360);
        }
    }

    private void initData() {
        requestCommodityDetail();
    }

    private void initViews() {
        zixunTv = (TextView) findViewById(R.id.zixun_tv);
        zixunTv.setOnClickListener(this);
        purchasedLayout = (RelativeLayout) findViewById(R.id.purchased_rl);
        llOne=(LinearLayout) findViewById(R.id.id_ll_one);
        shareImage = (ImageView) findViewById(R.id.id_share);
        shareImage.setOnClickListener(this);

        // With this fixed value none of the listed cases match, so the share icon is hidden.
        switch ("1003"){
            case "10":
            case "1183":
            case "1218":
                break;
            default:
                shareImage.setVisibility(View.GONE);
                break;
        }

        buyTv = (TextView) findViewById(R.id.id_to_buy);
        buyTv.setOnClickListener(this);

        collectCheckBox = (CheckBox) findViewById(R.id.collection_cb);
        collectCheckBox.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.id_title);
        downImage = (ImageView) findViewById(R.id.id_down);
        downImage.setOnClickListener(this);
        coverImage = (NetworkImageView) findViewById(R.id.id_tv);
        coverImage.setOnClickListener(this);
        priceTv = (TextView) findViewById(R.id.id_tv_money);

        courseTitleTv = (TextView) findViewById(R.id.coursetitle_tv);
        originalPriceTv = (TextView) findViewById(R.id.id_original_price);
        originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        handoutLayout=(RelativeLayout) findViewById(R.id.handout_rl);
        handoutLayout.setOnClickListener(this);
        catalogLayout=(RelativeLayout) findViewById(R.id.catalog_rl);
        catalogLayout.setOnClickListener(this);
        teacherLayout=(RelativeLayout) findViewById(R.id.teacher_rl);
        teacherLayout.setOnClickListener(this);

        handoutTv = (TextView) findViewById(R.id.handout_tv);
        catalogTv = (TextView) findViewById(R.id.catalog_tv);
        teacherTv = (TextView) findViewById(R.id.teacher_tv);
        handoutDivider=findViewById(R.id.handout_v);
        catalogDivider=findViewById(R.id.catalog_v);
        teacherDivider=findViewById(R.id.teacher_v);


        peopleTv = (TextView) findViewById(R.id.id_tv_people);

        playContinueTv = (TextView) findViewById(R.id.play_contiune_tv);
        playContinueTv.setOnClickListener(this);
        tipTv = (TextView) findViewById(R.id.id_tv_tip);

        tryTv = (TextView) findViewById(R.id.try_tv);

    }

    /**
     * Every fragment gets the same Bundle holding commodityData. replace first clears whatever is
     * in the container and adds the first fragment, then the other two are added on top and
     * hidden, so only the schedule card shows. commitAllowingStateLoss lets this commit run from a
     * network callback even if the state was already saved, where a plain commit would throw.
     */
    private void setupFragments() {
        Fragment classScheduleCardFragment = new ClassScheduleCardFragment();
        Fragment courseIntroductionFragment = new CourseIntroductionFragment();
        Fragment introductionTeachersFragment = new IntroductionTeachersFragment();

        Bundle bundle=new Bundle();
        bundle.putSerializable("commodityData",commodityData);
        classScheduleCardFragment.setArguments(bundle);
        courseIntroductionFragment.setArguments(bundle);
        introductionTeachersFragment.setArguments(bundle);

        fragments = new Fragment[]{classScheduleCardFragment,courseIntroductionFragment,introductionTeachersFragment};
        supportFragmentManager = getSupportFragmentManager();
        transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.catalog_fl, classScheduleCardFragment);
        transaction.add(R.id.catalog_fl, courseIntroductionFragment);
        transaction.add(R.id.catalog_fl, introductionTeachersFragment);
        transaction.show(classScheduleCardFragment).hide(courseIntroductionFragment).hide(introductionTeachersFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment at index and hides the others in a single faded transaction, for example
     * index 2 shows the teachers fragment and hides 0 and 1.
     */
    private void switchTab(int index) {
        if (fragments == null) {
            return;
        }
        transaction = supportFragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        for (int i = 0; i < fragments.length; i++) {
            if (index == i) {
                transaction.show(fragments[index]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    /**
     * Assumes getModuleList() and getRecentVodStudy() are non-null. The try label appears only
     * when the study state is "0" and at least one module has type "课程"; the loop stops at the
     * first match.
     */
    private void bindCommodity(CommodityData commodityData) {
        for (int i = 0; i < commodityData.getModuleList().size(); i++) {
            if (commodityData.getModuleList().get(i).getType().equals("课程")&&"0".equals(commodityData.getStudyState())){
                tryTv.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Study state "0" shows the buy button; any other value hides buy, collect and consult.
        if ("0".equals(commodityData.getStudyState())) {
            buyTv.setVisibility(View.VISIBLE);
        } else {
            buyTv.setVisibility(View.GONE);
            collectCheckBox.setVisibility(View.GONE);
            zixunTv.setVisibility(View.GONE);
        }
        if (commodityData.getRecentVodStudy().getVideoid() != null) {
            purchasedLayout.setVisibility(View.VISIBLE);
        } else{
            purchasedLayout.setVisibility(View.GONE);
        }
        // Collection state is bound from the server only when debugMode is off; in debug mode the
        // box keeps its layout default.
        if (!App.debugMode) {
            if (commodityData.getIsCollect()==0) {
                collectCheckBox.setChecked(false);
            } else {
                collectCheckBox.setChecked(true);
            }
        }
        titleTv.setText(commodityData.getCoursename()+commodityData.getTitle());
        coverImage.setImageUrl(commodityData.getCover(), App.imageLoader);
        priceTv.setText(commodityData.getPrice());
        courseTitleTv.setText(commodityData.getCoursename()+commodityData.getTitle());
        originalPriceTv.setText(commodityData.getCostprice());
        if (commodityData.getRecentVodStudy().getTitle() != null) {
            tipTv.setText("上次学到“" + commodityData.getRecentVodStudy().getTitle() + "”");
        } else {
            purchasedLayout.setVisibility(View.GONE);
        }
        peopleTv.setText(commodityData.getBuynumber());
    }

    @Override
    public void showNeedBuyDialog(String message) {
        View customView = View.inflate(context, R.layout.dialog_need_buy, null);
        TextView messageTv = (TextView) customView.findViewById(R.id.id_message);
        messageTv.setText(message);
        final CustomDialog dialog = new CustomDialog(
                context, 0, 0, customView,
                R.style.MyDialogStyle);
        dialog.show();
        View cancelView = dialog.findViewById(R.id.id_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        View commitView = dialog.findViewById(R.id.id_commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            // The account's uid is sent as sdk_token and also passed as the last argument;
            // nickname and username go as custom headers. Without a network connection only an
            // error toast is shown.
            case R.id.zixun_tv://咨询
                if (NetworkUtils.isNetworkAvailable(CourseCatalogueActivity.this)) {
                    String userid = App.getAccount(context).getUid();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sdk_token", userid);
                    params.put("nick_name", App.getAccount(context).getNickname());
                    params.put("cellphone", App.getAccount(context).getUsername());
                    params.put("description", "用户");
                    PickerOptions.Builder builder = new PickerOptions.Builder();
                    builder.setHeaders(params);//设置自定义用户信息
                    g_2.a().a(getApplicationContext(), builder.build(), userid);
                }else {
                    showToast(R.string.network_error);
                }
                break;
            // Each tab case colors its own label, shows its own divider, greys and hides the other
            // two, then shows the matching fragment index.
            case R.id.handout_rl://讲义
                handoutTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                handoutDivider.setVisibility(View.VISIBLE);
                catalogTv.setTextColor(getResources().getColor(R.color.g333333));
                catalogDivider.setVisibility(View.GONE);
                teacherTv.setTextColor(getResources().getColor(R.color.g333333));
                teacherDivider.setVisibility(View.GONE);
                switchTab(0);
                break;
            case R.id.catalog_rl://目录
                handoutTv.setTextColor(getResources().getColor(R.color.g333333));
                handoutDivider.setVisibility(View.GONE);
                catalogTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                catalogDivider.setVisibility(View.VISIBLE);
                teacherTv.setTextColor(getResources().getColor(R.color.g333333));
                teacherDivider.setVisibility(View.GONE);
                switchTab(1);
                break;
            case R.id.teacher_rl://讲师简介
                handoutTv.setTextColor(getResources().getColor(R.color.g333333));
                handoutDivider.setVisibility(View.GONE);
                catalogTv.setTextColor(getResources().getColor(R.color.g333333));
                catalogDivider.setVisibility(View.GONE);
                teacherTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                teacherDivider.setVisibility(View.VISIBLE);
                switchTab(2);
                break;
            case R.id.id_to_buy://立即购买
                if (NetworkUtils.isNetworkAvailable(CourseCatalogueActivity.this)) {
                    // Request code 0 is matched in onActivityResult, which reloads the detail when
                    // result code 40055 comes back.
                    intent=new Intent(CourseCatalogueActivity.this, ConfirmationOrdersActivity.class);
                    intent.putExtra("commodityData",commodityData);
                    intent.putExtra("fromid", 6);
                    startActivityForResult(intent,0);
                }else {
                    showToast(R.string.network_error);
                }
                break;
            case R.id.id_share://分享
                // Runs 100 ms later on a new Handler. It writes the bundled share image to the
                // "/SignShare.png" path and shares it with empty title and description, which
                // selects the image branch of shareToWeChat; scene 0 sends it to a chat session.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null);
                        String path = BitmapUtils.saveBitmap(bitmap, "/SignShare.png");
                        shareToWeChat(0,path, "", "", 0);
                    }
                }, 100);
                break;
            case R.id.collection_cb:
                if (NetworkUtils.isNetworkAvailable(CourseCatalogueActivity.this)) {
                    if (!App.debugMode) {
                        // The checkbox has already toggled when this listener runs, so checked
                        // means the user just asked to collect and unchecked means uncollect. In
                        // debug mode the box is reset to unchecked and a login check runs instead.
                        if (collectCheckBox.isChecked()){
                            addCollection();
                        }else {
                            removeCollection();
                        }
                    } else {
                        collectCheckBox.setChecked(false);
                        LoginChecker.checkLogin(context);
                    }
                }else {
                    showToast(R.string.network_error);
                }
                break;
            case R.id.id_down:
                showNeedBuyDialog("该课程报名后才可下载~~");
                break;
            case R.id.play_contiune_tv:
                if (NetworkUtils.isNetworkAvailable(CourseCatalogueActivity.this)) {
                    intent=new Intent(CourseCatalogueActivity.this, PlayCourseScheduleActivity.class);
                    // Continue-learning resumes the recent study: its module goes as model and its
                    // video id as kpid, along with the course id, isClass 1 and the whole
                    // commodityData.
                    intent.putExtra("model",commodityData.getRecentVodStudy().getModule());
                    intent.putExtra("courseid",commodityData.getCourseid());
                    intent.putExtra("isClass",1);
                    intent.putExtra("kpid", commodityData.getRecentVodStudy().getVideoid());
                    intent.putExtra("commodityData",commodityData);
                    startActivity(intent);
                }else {
                    showToast(R.string.network_error);
                }
                break;
        }

        transaction.commit();
    }

    /**
     * Scene 0 targets a chat session and any other value the timeline. With both title and
     * description empty, image is read as a file path and sent as an image; otherwise image is
     * used as the webpage URL, and the thumbnail comes from drawableid or the app logo when
     * drawableid is 0. The transaction id is the current time in milliseconds.
     */
    public void shareToWeChat(int scene, String image, String title, String description, int drawableid) {
        if (!isWeChatInstalled()) {
            ToastUtils.makeText(context, "安装微信可分享", Toast.LENGTH_LONG).show();
            return;
        }

        WXMediaMessage msg;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            msg = new WXMediaMessage();
            setShareImage(msg, image);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = image;

            msg = new WXMediaMessage(webpage);
            if (drawableid == 0) {
                Bitmap thumb = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.mipmap.applog);
                msg.setThumbImage(thumb);
                // Each decoded thumbnail is recycled right after being set on the message.
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(
                        context.getResources(),
                        drawableid);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 设置分享的图片
     */
    private void setShareImage(WXMediaMessage msg, String path) {
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        WXImageObject imgObj = new WXImageObject(bitmap);
        msg.mediaObject = imgObj;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

        msg.setThumbImage(thumb);
        bitmap.recycle();
    }

    /**
     * 是否安装了微信
     *
     * @return true 安装了微信
     */
    private boolean isWeChatInstalled() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(wxAppId);
        return api.isWXAppInstalled();
    }

    /**
     * 收藏
     */
    private void addCollection(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("commodityid", commodityData.getId());
        params.put("categoryId",App.getInstance().homeSelectCourse.getCategoryId()+"");
        request(App.baseUrl + "/commodity/commodityCollect", params, 102);
    }

    /**
     * 取消收藏
     */
    private void removeCollection() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("commodityid", commodityData.getId());
        params.put("categoryId",App.getInstance().homeSelectCourse.getCategoryId()+"");
        request(App.baseUrl + "/commodity/deleteCommodityCollect", params, 103);
    }

    /**
     * Action 101; also re-sent from onActivityResult to refresh the page after returning from the
     * buy flow.
     */
    public void requestCommodityDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", commodityId);
        params.put("uid", App.getAccount(context).getUid());
        request(App.baseUrl + "/commodity/commoditydetail", params, 101);
    }

    @Override
    protected void onEmptyData(int action) {
        showDialog("该课程未有相关内容！", new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(int which, View view) {
                dismissDialog();
                CourseCatalogueActivity.this.finish();
            }
        });
    }

    @Override
    protected void handleResponse(String response, int action) throws Exception {
        super.handleResponse(response, action);

        switch (action) {
            case 101:
                JSONObject jsonObject = new JSONObject(response);
                commodityData = new Gson().fromJson(jsonObject.toString(), CommodityData.class);
                // setupFragments runs only after a successful parse, which keeps fragments null
                // until there is data to hand to the tabs.
                if (commodityData != null && Integer.parseInt(commodityData.getErrcode()) == 0 && commodityData.getErrmsg().equals("ok")) {
                    bindCommodity(commodityData);
                    setupFragments();
                }
                break;
            case 102:
                jsonObject = new JSONObject(response);
                if (jsonObject!=null&&(jsonObject.getInt("errcode") == 0) && (jsonObject.getString("errmsg").equals("ok"))) {
                    ToastUtils.makeText(context,"收藏成功",Toast.LENGTH_SHORT).show();
                }
                break;
           case 103:
                jsonObject = new JSONObject(response);
                if (jsonObject!=null&&(jsonObject.getInt("errcode") == 0) && (jsonObject.getString("errmsg").equals("ok"))) {
                    ToastUtils.makeText(context,"取消成功",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requires both the buy screen's request code 0 and result code 40055; any other result
        // leaves the page as it is.
        if (resultCode==40055&&requestCode==0)
            requestCommodityDetail();
    }
}
