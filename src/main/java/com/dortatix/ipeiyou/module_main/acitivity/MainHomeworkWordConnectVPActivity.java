/*
 * Shows a fixed list of sentences as pages of HomeworkWordConnectFragment in a ViewPager, with an
 * "n/total" counter for progress. onCreate reads the title, tips and test flag from the launching
 * intent. It then builds every fragment up front with its index, its sentence, one AnswerEntity
 * and a callback, and initLayout binds them to the pager. When a page calls nextPager, the
 * activity moves to the following page, or after the last one opens MainHomeworkReportActivity and
 * finishes. The back icon, onBackPressed and the back key each open MainHomeworkExitActivity with
 * request code 5000, and only a RESULT_OK reply to that request closes the activity.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.ViewFindUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.AnswerEntity;
import com.dortatix.ipeiyou.module_main.fragment.HomeworkWordConnectFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainHomeworkWordConnectVPActivity extends BaseActivity {

    private View mDecorView;

    /**
     * Filled in onCreate with one fragment per entry of arrayList, in the same order, so a page
     * index is also an index into arrayList.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> arrayList = new ArrayList<>();

    NoScrollHorizontalViewPager viewPager;
    private TextView tv_index,tv_title,tv_tips;

    String content;
    String inputBlock;
    Boolean isTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A status of -1 ends onCreate right after super.onCreate, so this instance gets no
        // layout, views, fragments or adapter.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_homework_vp);
        mDecorView = getWindow().getDecorView();

        content = getIntent().getStringExtra("content");
        inputBlock = getIntent().getStringExtra("inputBlock");
        isTest = getIntent().getBooleanExtra("test",false);

        String title = getIntent().getStringExtra("title");
        String tips = getIntent().getStringExtra("tips");
        tv_title = findViewById(R.id.tv_title);
        tv_tips = findViewById(R.id.tv_tips);
        tv_title.setText(title);
        tv_tips.setText(tips);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeworkWordConnectVPActivity.this, MainHomeworkExitActivity.class);
                startActivityForResult(intent, 5000);
            }
        });

        arrayList.add(new String("Eric was running from seven o'clock to eight o'clock this morning ."));
        arrayList.add(new String("What will the weather be like tomorrow ?"));
        arrayList.add(new String("Did Andy finish making his ice cream ?"));
        arrayList.add(new String("There are five pieces of biscuits on the shelf ."));

        CommonUtil.getHomeworkContentListEntity();
        // The same AnswerEntity instance is handed to every page.
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),CommonUtil.getHwid()+"","","",CommonUtil.getHomeworkType(),"",4,"","","0");

        for (int i = 0; i < arrayList.size(); i++) {

            // The callback reads viewPager, which is assigned only in initLayout at the end of
            // onCreate, so a page must not call nextPager before onCreate returns.
            mFragments.add(HomeworkWordConnectFragment.getInstance(isTest,i, arrayList.get(i),answerEntity,"","",new HomeworkWordConnectFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int nPosition,AnswerEntity answerEntity) {
                    // With four sentences, nPosition 3 is the last page and opens the report;
                    // nPosition 1 selects item 2, which onPageSelected shows as 3/4.
                    if (nPosition == arrayList.size() - 1){
                        //跳转到成绩报告
                        Intent intent = new Intent(MainHomeworkWordConnectVPActivity.this,MainHomeworkReportActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (nPosition < arrayList.size()) {
                        viewPager.setCurrentItem(nPosition + 1);
                    }
                }
            }));
        }

        tv_index = findViewById(R.id.tv_index);
        // The counter starts at 1/N because initLayout selects item 0, and onPageSelected rewrites
        // it afterwards, so tv_index has to be found before initLayout attaches that listener.
        tv_index.setText(1+"/"+arrayList.size());

        initLayout();
    }

    private void initLayout() {
        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_index.setText((position + 1)+"/"+arrayList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        MeDefineUtil.setIsZoom(false);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainHomeworkWordConnectVPActivity.this, MainHomeworkExitActivity.class);
        startActivityForResult(intent, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED from the exit screen, leaves the exercise open
        // on its current page.
        if (5000 == requestCode && Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key and sends it to the exit screen instead of closing
        // the activity; every other key keeps the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent(MainHomeworkWordConnectVPActivity.this, MainHomeworkExitActivity.class);
            startActivityForResult(intent, 5000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt fragments by position, and its count is mFragments.size(), so pages
     * exist only for the sentences added in onCreate; page titles are empty.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
