/*
 * Shows picture books in six level tabs, each a DrawBookChoiceFragment given its level and the
 * "add" flag. When opened with add set to true, an OK button appears. Pressing it posts the book
 * held in CommonUtil to the server with type "4" and act "add". A result of 0 returns RESULT_OK to
 * the caller and finishes. The tab strip and the pager move each other in both directions.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dortatix.ipeiyou.module_main.fragment.DrawBookChoiceFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainDrawbookChoiceActivity extends BaseActivity {
    private SlidingTabLayout mTabLayout;
    /**
     * getPageTitle indexes this array, so it must have one entry per fragment in mFragments, six
     * here.
     */
    private String[] mTitles = {"Level1", "Level2", "Level3", "Level4","Level5","Level6"};

    private View mDecorView;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private DrawBookChoiceFragment drawBookChoiceFragment0,drawBookChoiceFragment1,drawBookChoiceFragment2,drawBookChoiceFragment3,drawBookChoiceFragment4,drawBookChoiceFragment5;

    /**
     * Read from the "add" extra; it shows the OK button and is passed on to every fragment.
     */
    private Boolean addBook = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_readbook_choice);

        addBook = getIntent().getBooleanExtra("add",false);

        // Clears any earlier selection so the OK button starts from no chosen book.
        CommonUtil.setBooksItemEntity(null);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setVisibility(addBook ? View.VISIBLE:View.GONE);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no book chosen, the screen closes without setting a result, so the caller
                // gets the default canceled result.
                if( CommonUtil.getBooksItemEntity() == null){
                    finish();
                }else {
                    // The chosen book's bid is sent as a string, together with type "4" and act
                    // "add".
                    py_opstudybook(MainDrawbookChoiceActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), "4", CommonUtil.getBooksItemEntity().getBid()+"", "add",CommonUtil.getBooksItemEntity());
                }
            }
        });
            ((TextView)findViewById(R.id.tv_title)).setText("故事绘本");

            // Levels are 1-based while tabs are 0-based: tab 0 holds level 1 and tab 5 holds level
            // 6.
            drawBookChoiceFragment0 = DrawBookChoiceFragment.getInstance(1,addBook);
            drawBookChoiceFragment1 = DrawBookChoiceFragment.getInstance(2,addBook);
            drawBookChoiceFragment2 = DrawBookChoiceFragment.getInstance(3,addBook);
            drawBookChoiceFragment3 = DrawBookChoiceFragment.getInstance(4,addBook);
            drawBookChoiceFragment4 = DrawBookChoiceFragment.getInstance(5,addBook);
            drawBookChoiceFragment5 = DrawBookChoiceFragment.getInstance(6,addBook);

        mFragments.add(drawBookChoiceFragment0);
        mFragments.add(drawBookChoiceFragment1);
        mFragments.add(drawBookChoiceFragment2);
        mFragments.add(drawBookChoiceFragment3);
        mFragments.add(drawBookChoiceFragment4);
        mFragments.add(drawBookChoiceFragment5);

        mDecorView = getWindow().getDecorView();
        mTabLayout = ViewFindUtils.find(mDecorView, R.id.tl_tab);
        final ViewPager viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(myPagerAdapter);

        mTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        // A tab click moves the pager, and a page change below moves the tab back, keeping both on
        // the same index.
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
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }
        });
    }
    /**
     * Posts the book action as JSON and handles the reply on the same screen.
     */
    private void py_opstudybook(final Context context, String userid, String token, String type,String bid,String act, BooksItemEntity booksItemEntity) {

        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_opstudybook")
                .params("userid", userid)
                .params("token", token)
                .params("type", type)
                .params("bid",bid )
                .params("act", act)
                .postJson().bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();

        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                super.onSuccess(resultEntity);

                // On result 0, an empty intent is returned with RESULT_OK and the screen finishes;
                // on any other result a toast is shown and the screen stays open.
                if(resultEntity.getResult() == 0){

                    Intent intent = new Intent();

                    setResult(RESULT_OK,intent);
                    finish();

                }else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }

            @Override
            public void onFailure(String reason) {
                super.onFailure(reason);
            }
        });
    }

    /**
     * Pages and titles both come from the outer lists, matched by index.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() { return mFragments.size(); }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
        @Override
        public Fragment getItem(int position) { return mFragments.get(position); }
    }
}
