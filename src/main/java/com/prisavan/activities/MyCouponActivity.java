/*
 * Shows the user's coupons in a three-page pager for unused, used and expired coupons, keeping a
 * tab row in step with the current page. Each page is a MyCouponFragment given its state 0, 1 or 2
 * in a bundle. The activity itself makes one request, only to get the three counts it writes into
 * the tab titles.
 */
package com.prisavan.activities;

import adapter.FragmentAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.fragments.MyCouponFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentAdapter pagerAdapter;
    private List<TextView> titleTexts = new ArrayList<>();
    private List<View> lineViews = new ArrayList<>();
    /**
     * These three values are sent once by loadCoupons and nothing here changes them, so the count
     * request always asks for page 1, size 8, state 0.
     */
    private int pageIndex = 1;
    private int pageSize = 8;
    private int couponState = 0;//0 未使用  1 已使用  2 已过期


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_activity_layout);
        initFragments();
        initViews();
        loadCoupons();
    }

    private void initFragments() {
        // Fragment order is the page order: index 0 gets state 0 (unused), 1 used and 2 expired,
        // matching the tab lists built in initViews.
        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", i);
            fragments.add(MyCouponFragment.newInstance(bundle));
        }

    }

    @SuppressLint("FindViewByIdCast")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.id_title);
        titleText.setText("我的优惠券");
        findViewById(R.id.unused_ll).setOnClickListener(this);
        findViewById(R.id.used_ll).setOnClickListener(this);
        findViewById(R.id.expired_ll).setOnClickListener(this);
        // Titles and lines are added in page order so updateTabs can index both lists by page
        // position.
        titleTexts.add((TextView) findViewById(R.id.my_coupon_title1));
        lineViews.add(findViewById(R.id.my_coupon_line1));
        titleTexts.add((TextView) findViewById(R.id.my_coupon_title2));
        lineViews.add(findViewById(R.id.my_coupon_line2));
        titleTexts.add((TextView) findViewById(R.id.my_coupon_title3));
        lineViews.add(findViewById(R.id.my_coupon_line3));
        viewPager = findViewById(R.id.my_coupon_vp);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

        // The pager gets an adapter over the same fragment list; getItem returns the prebuilt
        // instance for each position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes keep the tab row in step with the page.
                updateTabs(position);
            }



            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 3 covers both other pages, so all three stay alive once created.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Highlights exactly one tab: the title at the given position gets the dark color with its
     * line shown, and the others get the light color with lines hidden. For example, position 1
     * highlights only the used tab.
     */
    private void updateTabs(int position) {
        for (int j = 0; j < titleTexts.size(); j++) {
            if(position==j){
               titleTexts.get(j).setTextColor(getResources().getColor(R.color.g333333));
               lineViews.get(j).setVisibility(View.VISIBLE);
            }else {
                titleTexts.get(j).setTextColor(getResources().getColor(R.color.g999999));
                lineViews.get(j).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onFinishRequest() {
        super.onFinishRequest();
    }

    /**
     * Requests the first page of unused coupons for the home-selected course's category under code
     * 2306, with a loading indicator shown. Only the counts in the reply are used here.
     */
    private void loadCoupons() {
        HashMap<String, String> couponsParam = new HashMap<>();
        couponsParam.put("sessionid", App.getAccount(context).getSessionid());
        couponsParam.put("uid", App.getAccount(context).getUid());
        couponsParam.put("pageIndex", String.valueOf(pageIndex));
        couponsParam.put("pageSize", String.valueOf(pageSize));
        couponsParam.put("state", String.valueOf(couponState));
        couponsParam.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        showLoading(false);
        request(App.baseUrl + "/coupon/myCoupon", couponsParam, 2306);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void handleResponse(JSONObject objResult, int requestCode) {
        switch (requestCode) {
            case 2306:
                // Titles change only when errcode is 0. Counts missing from the reply become 0
                // through optInt; unUseCount 3 gives "未使用(3)".
                int error = objResult.optInt("errcode");
                int useCount = objResult.optInt("useCount");
                int unUseCount = objResult.optInt("unUseCount");
                int expireCount = objResult.optInt("expireCount");
                if (error == 0) {
                    titleTexts.get(0).setText("未使用(" + unUseCount + ")");
                    titleTexts.get(1).setText("已使用(" + useCount + ")");
                    titleTexts.get(2).setText("已过期(" + expireCount + ")");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unused_ll:
                // setCurrentItem also fires onPageSelected when the page changes, so updateTabs
                // may run twice with the same result. The direct call also covers tapping the tab
                // that is already current.
                viewPager.setCurrentItem(0);
                updateTabs(0);
                break;
            case R.id.used_ll:
                viewPager.setCurrentItem(1);
                updateTabs(1);
                break;
            case R.id.expired_ll:
                viewPager.setCurrentItem(2);
                updateTabs(2);
                break;

        }
    }
}
