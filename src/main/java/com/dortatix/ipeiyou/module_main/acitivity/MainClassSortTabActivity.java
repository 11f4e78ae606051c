/*
 * Shows three ranking tabs in a ViewPager driven by a SegmentTabLayout. Each tab holds a
 * MainClassSortFragment built with codes 100, 101 and 102. mTitles and mFragments are
 * index-aligned: tab i, page title i and fragment i go together. Tapping a tab moves the pager,
 * and swiping a page moves the tab highlight, so the two stay in step.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dortatix.ipeiyou.libcomm.utils.ViewFindUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.fragment.MainClassSortFragment;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainClassSortTabActivity extends BaseActivity {
    private View mDecorView;
    private SegmentTabLayout mTabLayout;
    /**
     * One title per fragment, in the same order as mFragments. getPageTitle indexes this array
     * directly.
     */
    private String[] mTitles = {"今日时长","打卡天数","学币排行"};

    /**
     * Filled in onCreate before the adapter is set, because getCount reads its size.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_class_sort_vp);
        mDecorView = getWindow().getDecorView();
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The numeric codes go into the fragments unchanged, and each one's order fixes which tab
        // shows it.
        mFragments.add(MainClassSortFragment.getInstance(100, this));
        mFragments.add(MainClassSortFragment.getInstance(101, this));
        mFragments.add(MainClassSortFragment.getInstance(102, this));
        // Searched inside mDecorView, so mDecorView must be set before this line and before
        // initTabLayout.
        mTabLayout = ViewFindUtils.find(mDecorView, R.id.tl_tab);
        initTabLayout();
    }

    private void initTabLayout() {
        final ViewPager viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // The tab count comes from mTitles and the page count from mFragments. Both are three
        // here.
        mTabLayout.setTabData(mTitles);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab to pager direction of the two-way sync.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager to tab direction, so swipes also update the highlighted segment.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * Returns the prebuilt fragments from mFragments instead of creating new ones in getItem.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
