/*
 * Shows one banner image as a ViewPager page and acts on a tap. newInstance stores the banner, the
 * page layout and a source code in the arguments, onCreate reads them, and onCreateView inflates
 * the layout, loads the image and attaches the click handler. On a tap with the network available,
 * the banner's URL type picks an action. An external action either makes a call built from account
 * data or opens a web link in AdvertisementActivity. An in-app action launches a module, switches
 * a MainActivity tab, or sets App.loginState and finishes a non-main host. Without a network it
 * dismisses loading and shows a toast.
 */
package com.prisavan.fragments;

import util.ClickCallback;
import util.ModuleLauncher;
import util.NetworkUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.PickerOptions;

import cn.udesk.g_2;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.HomePageViewImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * ViewPager Item
 */

public class BannerItemFragment extends BaseFragmentNew {

    /**
     * Banner read from the "url" argument; its image, URL type, link and app page drive the view
     * and the click handling.
     */
    private ViewPagerBanner banner;
    private int layoutRes;
    /**
     * Host code from the "isMainAct" argument: "1", "2" or "3", as listed at newInstance.
     */
    private String source;

    /**
     * source names the host: "1" MainActivity, "2" HighFrequencyQuestionBankActivity, "3"
     * PreexamQuestionsActivity.
     */
    public static BannerItemFragment newInstance(ViewPagerBanner banner, @LayoutRes int layoutRes, String source) {
        BannerItemFragment fragment = new BannerItemFragment();
        Bundle bundle = new Bundle();
        // The "url" key carries the whole banner object, not only its address, and "isMainAct"
        // carries the source code; onCreate reads back the same keys.
        bundle.putSerializable("url", banner);
        bundle.putInt("LayoutRes", layoutRes);
        bundle.putString("isMainAct", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            banner = (ViewPagerBanner) getArguments().getSerializable("url");
            //noinspection ResourceType
            layoutRes = getArguments().getInt("LayoutRes");
            source = getArguments().getString("isMainAct");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.imageView, because the image and the click handler are both
        // attached to it.
        View view = inflater.inflate(layoutRes, null);
        HomePageViewImageView imageView = (HomePageViewImageView) view.findViewById(R.id.imageView);
        imageView.setOnClickListener(clickListener);
        // With an empty image URL the view keeps whatever the layout shows.
        if (!TextUtils.isEmpty(banner.getImg()))
            imageView.setImageUrl(banner.getImg(), App.imageLoader);
        return view;
    }

    ClickCallback clickListener = new ClickCallback() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.imageView) {

                if (NetworkUtils.isNetworkAvailable(getActivity())) {

                    BaseActivity activity = null;

                    // For any source other than "1" to "3", activity stays null. The module launch
                    // then receives null, and the tab branches guard it with requireNonNull.
                    if (source.equals("1")) {
                        activity = (MainActivity) getActivity();
                    } else if (source.equals("2")) {
                        activity = (HighFrequencyQuestionBankActivity) getActivity();
                    } else if (source.equals("3")) {
                        activity = (PreexamQuestionsActivity) getActivity();
                    }

                    if (banner.getUrlType().equals("1")) {

                        //----------以下执行外链操作----------

                        if (banner.getLink().equals("1")) {
                            String uid = App.getAccount(context).getUid();

                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("sdk_token", uid);
                            headers.put("nick_name", App.getAccount(context).getNickname());// 昵称
                            headers.put("cellphone", App.getAccount(context).getUsername());// 电话号码
                            headers.put("description", "用户");// 描述
                            PickerOptions.Builder builder = new PickerOptions.Builder();
                            builder.setHeaders(headers);
                            g_2.a().a(context, builder.build(), uid);

                        } else if (banner.getLink().length() > 5) {
                            String link = banner.getLink();
                            if (!link.contains("http")) {
                                link = "https://" + link;
                            }
                            Intent intent = new Intent(context, AdvertisementActivity.class);
                            intent.putExtra("link", link);
                            startActivity(intent);
                        }

                    } else if (banner.getUrlType().equals("2")) {
                        //---------应用内操作--------------------
                        if (banner.getAppPage() == null) return;

                        // Ad type "1" launches a module, "2" and "4" change tab or set loginState,
                        // and "3" does nothing.
                        if (banner.getAppPage().getAdType().equals("1")) {//模块跳转
                            if (!banner.getAppPage().getModule().equals("")) {
                                // A non-numeric module string throws NumberFormatException here.
                                int moduleType = Integer.parseInt(banner
                                        .getAppPage().getModule());
                                //进入模块
                                ModuleLauncher launcher = new ModuleLauncher(moduleType, "",
                                        activity);
                                launcher.launch();
                            }
                        } else if (banner.getAppPage().getAdType().equals("2")) {
                            // On MainActivity, type "2" switches to tab 3. On any other host it
                            // sets App.loginState to 1 and finishes that host.
                            if (source.equals("1"))
                                ((MainActivity) Objects.requireNonNull(getActivity())).switchTab(3);
                            else {
                                App.loginState = 1;
                                Objects.requireNonNull(activity).finish();
                            }

                        } else if (banner.getAppPage().getAdType().equals("3")) {

                        } else if (banner.getAppPage().getAdType().equals("4")) {
                            // On MainActivity, type "4" switches to tab 2. On any other host it
                            // sets App.loginState to 4 and finishes it.
                            if (source.equals("1"))
                                ((MainActivity) Objects.requireNonNull(getActivity())).switchTab(2);
                            else {
                                App.loginState = 4;
                                Objects.requireNonNull(activity).finish();
                            }

                        }


                    }

                } else {
                    // With no network, any loading dialog is closed and a network error toast is
                    // shown.
                    dismissLoading();
                    showToast(R.string.network_error);
                }
            }
        }
    };
}
