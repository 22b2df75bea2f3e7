/*
 * Works like ViewPagerIndicator, but the pages are AMFragments for ad items and each page can
 * report an index back. That index is removed from this indicator's live list, and the rest is
 * handed to the host HomeFragment through showAdBanners. Call initPager, then setData, then
 * refresh.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisavan.bean.ADMData;
import com.prisavan.fragments.AMFragment;
import com.prisavan.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/** Dots under the home page's middle ad pager; fills it with closable AMFragment pages. */
public class ViewPagerIndicatorADM extends LinearLayout {

    private FragmentManager fragmentManager;
    private ViewPager pager;
    private final List<ADMData.ListBean> list = new ArrayList<>();
    private int layoutRes;
    /**
     * Called from a page's listener, so setData must supply it before any page reports an index.
     */
    private HomeFragment host;
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
        }
    };

    public ViewPagerIndicatorADM(Context context) {
        this(context, null);
    }

    public ViewPagerIndicatorADM(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initPager(FragmentManager fragmentManager, ViewPager pager) {
        this.fragmentManager = fragmentManager;
        this.pager = pager;
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
    }

    public void setData(List<ADMData.ListBean> data, int layoutRes, HomeFragment host) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        this.layoutRes = layoutRes;
        this.host = host;
    }

    public void refresh() {
        final List<ADMData.ListBean> items = new ArrayList<>(list);
        pager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // Each fragment receives its position, which is the value its listener hands back.
                AMFragment fragment = AMFragment.newInstance(items.get(position), layoutRes, position);
                fragment.setListener(index -> {
                    // Checked against the live list, not the snapshot. An out-of-range index
                    // removes nothing, but the host is still called. Example: closing index 1 of
                    // three ads leaves ads 0 and 2.
                    if (index >= 0 && index < list.size()) {
                        list.remove(index);
                    }
                    // The host gets its own copy of the remaining items.
                    host.showAdBanners(new ArrayList<>(list));
                });
                return fragment;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE forces every page to be rebuilt when the data set changes.
                return PagerAdapter.POSITION_NONE;
            }
        });
        ViewPagerIndicator.buildDots(this, items.size(), pager.getCurrentItem());
    }

    public void setVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
