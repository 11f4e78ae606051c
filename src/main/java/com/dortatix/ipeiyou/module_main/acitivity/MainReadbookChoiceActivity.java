/*
 * Lets the user pick a textbook edition from a tabbed pager of ReadBookChoiceFragment pages. When
 * the screen is opened with the "add" extra, it also confirms that pick by posting it to the
 * py_opstudybook endpoint. onCreate clears the selection held in CommonUtil, builds the page list
 * according to the build channel, and links the SlidingTabLayout and the ViewPager so each follows
 * the other. The confirm button reads whatever selection CommonUtil holds at tap time. A server
 * result of 0 closes the screen with RESULT_OK; any other result leaves it open.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.ViewFindUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.ReadBookChoiceFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainReadbookChoiceActivity extends BaseActivity {

    private ReadBookChoiceFragment readBookChoiceFragmentA;
    private ReadBookChoiceFragment readBookChoiceFragmentB;
    private ReadBookChoiceFragment readBookChoiceFragmentC;
    private SlidingTabLayout mTabLayout;
    /**
     * Tab titles looked up by page position; the huawei branch overwrites slot 0 so its single
     * page gets the third title.
     */
    private String[] mTitles = {"人教版", "外研版", "马承英语"};
    private View mDecorView;
    /**
     * Read from the "add" extra; it shows or hides the confirm button and is handed to every
     * fragment.
     */
    private Boolean addBook = false;

    /**
     * Pages actually shown; the adapter takes its count and items from here, so it must be filled
     * before the adapter is attached.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app status is -1, onCreate stops here, so no layout, listeners or pages are set
        // up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_readbook_choice);

        addBook = getIntent().getBooleanExtra("add", false);
        // Clears any earlier pick, so confirming without choosing a book on this screen just
        // closes it.
        CommonUtil.setBooksItemEntity(null);

        ImageView btBack = findViewById(R.id.iv_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvOK = findViewById(R.id.tv_ok);
        tvOK.setVisibility(addBook ? View.VISIBLE: View.GONE);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pick, confirm closes without a result; otherwise the pick's bid is
                // posted with type "2" and act "add".
                if (CommonUtil.getBooksItemEntity() == null)
                    finish();
                else
                    py_opstudybook(MainReadbookChoiceActivity.this,
                            CommonUserUtil.getUid(),
                            CommonUserUtil.getToken(),
                            "2",
                            CommonUtil.getBooksItemEntity().getBid() + "",
                            "add",
                            CommonUtil.getBooksItemEntity());
            }
        });

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("全日制系列教材");

        // All three fragments are built with their index and the add flag, though only some are
        // added to the pager below.
        readBookChoiceFragmentA = ReadBookChoiceFragment.getInstance(0, addBook);
        readBookChoiceFragmentB = ReadBookChoiceFragment.getInstance(1, addBook);
        readBookChoiceFragmentC = ReadBookChoiceFragment.getInstance(2, addBook);

        // Any channel other than "huawei" shows pages A and B with titles 0 and 1; "huawei" shows
        // only page C, whose title is copied into slot 0 because titles are read by position.
        if (MeDefineUtil.channel.compareTo("huawei") != 0) {
            mFragments.add(readBookChoiceFragmentA);
            mFragments.add(readBookChoiceFragmentB);
        } else {
            mFragments.add(readBookChoiceFragmentC);
            mTitles[0] = "马承英语";
        }

        mDecorView = getWindow().getDecorView();
        mTabLayout = ViewFindUtils.find(mDecorView, R.id.tl_tab);

        final ViewPager viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);

        viewPager.setAdapter(new MyPagerAdapter(this.getSupportFragmentManager()));
        mTabLayout.setViewPager(viewPager);

        //set default fragment
        viewPager.setCurrentItem(0);

        // Tab taps move the pager, and the page listener below moves the tab after swipes, keeping
        // the two in step.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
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
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Serves pages and titles by position; because the count comes from mFragments (1 or 2
     * entries), positions never run past the three-entry title array.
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
            return  mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Posts the study-book operation as JSON with the user id, token, type, bid and act. On
     * success, a result of 0 sets RESULT_OK and finishes, and any other result shows a toast.
     * onError and onFailure only call the base listener, so the screen stays open.
     */
    private void py_opstudybook(Context context, String userid, String token, String type, String bid, String act,
                                BooksItemEntity booksItemEntity) {

        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_opstudybook")
                .params("userid", userid)
                .params("token", token)
                .params("type", type)
                .params("bid", bid)
                .params("act", act)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();
        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);
                if (result.getResult() == 0) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }
}
