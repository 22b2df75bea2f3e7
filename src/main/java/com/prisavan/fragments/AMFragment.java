/*
 * Shows one advertisement page. newInstance packs the ad item, a layout resource and a position
 * into the arguments Bundle, onCreate reads them back, and onCreateView inflates that layout and
 * wires its image and close views. A tap on the image either opens an external link in
 * AdvertisementActivity or moves somewhere inside the app, depending on the item's URL type. A tap
 * on the close view reports the stored index to the OnAdCloseListener given through setListener.
 * The click paths cast getActivity() to MainActivity, so the host must be one.
 */
package com.prisavan.fragments;

import listener.OnAdCloseListener;

import util.ClickCallback;
import util.ModuleLauncher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.view.HomePageViewImageView;

import java.util.Objects;

/**
 * 广告Fragment
 */

public class AMFragment extends Fragment implements View.OnClickListener {
    /**
     * Ad item from the "data" argument; its image, URL type, link and app page drive both
     * bindViews and the click handler.
     */
    private ADMData.ListBean listBean;

    private View contentView;
    /**
     * layoutRes is the layout inflated in onCreateView and must contain id_image and id_close;
     * index is the position handed back when the ad is closed.
     */
    private int layoutRes, index;
    /**
     * Set through setListener; onClick calls it with no null check, so it must be set before the
     * close view can be tapped.
     */
    private OnAdCloseListener listener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keys must match the ones written in newInstance.
            listBean = (ADMData.ListBean) getArguments().getSerializable("data");
            layoutRes = getArguments().getInt("LayoutRes");
            index = getArguments().getInt("index");
        }
    }

    public void setListener(OnAdCloseListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_am, null, false);
        contentView = inflater.inflate(layoutRes, null);
        // bindViews looks up views in contentView, so it has to run after contentView is assigned.
        bindViews();
        return contentView;
    }

    public static AMFragment newInstance(ADMData.ListBean listBean, @LayoutRes int layoutRes, int index) {
        AMFragment fragment = new AMFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", listBean);
        bundle.putInt("LayoutRes", layoutRes);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews() {
        HomePageViewImageView imageView = (HomePageViewImageView) contentView.findViewById(R.id.id_image);
        imageView.setImageUrl(listBean.getImg(), App.imageLoader);
        contentView.findViewById(R.id.id_close).setOnClickListener(this);
        imageView.setOnClickListener(clickListener);
    }

    ClickCallback clickListener = new ClickCallback() {
        @Override
        public void onViewClick(View v) {
            // URL type "1" means an external link, "2" an in-app target; any other value does
            // nothing.
            if (listBean.getUrlType().equals("1")) {

                //----------以下执行外链操作----------
                if (!listBean.getLink().isEmpty()) {
                    String link = listBean.getLink();
                    if (!link.contains("http")) {
                        link = "https://" + link;
                    }
                    ((MainActivity) Objects.requireNonNull(getActivity())).startActivity(new Intent(Objects.requireNonNull(getActivity())
                            , AdvertisementActivity.class)
                            .putExtra("link", link).putExtra("state", "1"));
                }

            } else if (listBean.getUrlType().equals("2")) {
                //---------应用内操作--------------------
                if (listBean.getAppPage().getAdType().equals("1")) {//模块跳转
                    if (!listBean.getAppPage().getModule().equals("")) {
                        // The module string is parsed as an int, so a non-numeric module throws
                        // NumberFormatException here.
                        int moduleType = Integer.parseInt(listBean
                                .getAppPage().getModule());
                        //进入模块
                        ModuleLauncher launcher = new ModuleLauncher(moduleType, "",
                                (MainActivity)getActivity());
                        // Ad type "2" switches MainActivity to tab 3, type "4" to tab 2, and type
                        // "3" does nothing.
                        launcher.launch();
                    }
                } else if (listBean.getAppPage().getAdType().equals("2")) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).switchTab(3);

                } else if (listBean.getAppPage().getAdType().equals("3")) {

                } else if (listBean.getAppPage().getAdType().equals("4")) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).switchTab(2);
                }


            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the close view reaches this listener; the image uses clickListener instead.
        if (v.getId() == R.id.id_close) {
            listener.onClose(index);
        }
    }
}
