/*
 * A row of dots paired with a banner ViewPager. Call initPager, then setData, then refresh.
 * refresh snapshots the banners into a new FragmentStatePagerAdapter that creates one
 * BannerItemFragment per banner, and redraws one dot per banner. The page listener marks the dot
 * of the selected page. buildDots is shared with ViewPagerIndicatorADM.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisavan.R;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.BannerItemFragment;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

/** Dots under a banner pager; fills the pager with one BannerItemFragment per banner. */
public class ViewPagerIndicator extends LinearLayout {

    private FragmentManager fragmentManager;
    private ViewPager pager;
    private final List<ViewPagerBanner> banners = new ArrayList<>();
    private int layoutRes;
    private String source;
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initPager(FragmentManager fragmentManager, ViewPager pager) {
        this.fragmentManager = fragmentManager;
        this.pager = pager;
        // Removing before adding keeps a single registration if initPager is called again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
    }

    public void setData(List<ViewPagerBanner> list, int layoutRes, String source) {
        banners.clear();
        // A null list leaves the indicator empty.
        if (list != null) {
            banners.addAll(list);
        }
        this.layoutRes = layoutRes;
        this.source = source;
    }

    public void refresh() {
        // Snapshot, so later setData calls do not change what the current adapter reports until
        // refresh runs again.
        final List<ViewPagerBanner> items = new ArrayList<>(banners);
        pager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return BannerItemFragment.newInstance(items.get(position), layoutRes, source);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and recreate every page when the data set
                // changes, so old fragments are not kept.
                return PagerAdapter.POSITION_NONE;
            }
        });
        // The selected dot follows the pager's current item. If that index is past the count, no
        // dot is selected.
        buildDots(this, items.size(), pager.getCurrentItem());
    }

    public void setVisible(boolean visible) {
        // Each dot is hidden or shown on its own; the row's own visibility is left unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Dot i matches page i, because buildDots adds dots in page order.
            getChildAt(i).setSelected(i == position);
        }
    }

    static void buildDots(LinearLayout row, int count, int selected) {
        row.removeAllViews();
        // Each dot is sized from 6 with a margin from 3 on each side, so neighbouring dots are two
        // margins apart.
        int size = DensityUtil.dip2px(row.getContext(), 6);
        int margin = DensityUtil.dip2px(row.getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(row.getContext());
            dot.setImageResource(R.drawable.indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            dot.setSelected(i == selected);
            row.addView(dot);
        }
    }
}
