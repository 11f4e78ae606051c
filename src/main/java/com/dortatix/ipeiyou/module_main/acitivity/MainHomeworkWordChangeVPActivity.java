/*
 * Runs a fixed set of three word-change questions as pages of a view pager, one
 * HomeworkWordChangeFragment per question. onCreate builds the question list and one fragment per
 * item, all sharing a single AnswerEntity, then initLayout attaches the adapter that serves those
 * fragments and keeps the "current/total" counter in sync. Each fragment calls nextPager with its
 * index: the last page opens the report screen and finishes, earlier pages advance by one. The
 * back icon, onBackPressed and onKeyDown each open the exit screen with request code 5000, and
 * this screen finishes only when that returns RESULT_OK.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.ViewFindUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.AnswerEntity;
import com.dortatix.ipeiyou.module_main.entity.WordChangeItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.HomeworkWordChangeFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainHomeworkWordChangeVPActivity extends BaseActivity {
    private View mDecorView;
    /**
     * Assigned in initLayout, so it stays null until onCreate has built the fragments; nextPager
     * reads it when a page is answered.
     */
    NoScrollHorizontalViewPager viewPager;
    /**
     * Filled in onCreate before the adapter is set; the adapter returns these exact instances by
     * position, so the list size is the page count.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<WordChangeItemEntity> arrayList = new ArrayList<>();
    /**
     * Read from the "test" extra, default false, and passed unchanged to every fragment.
     */
    Boolean isTest = false;
    private TextView tv_index, tv_tips;
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework_vp);
        // Kept so initLayout can look up the pager through ViewFindUtils.
        mDecorView = getWindow().getDecorView();
        Intent intent = getIntent();
        isTest = intent.getBooleanExtra("test", false);
        String title = getIntent().getStringExtra("title");
        String tips = getIntent().getStringExtra("tips");
        tv_title = findViewById(R.id.tv_title);
        tv_tips = findViewById(R.id.tv_tips);
        tv_title.setText(title);
        tv_tips.setText(tips);
        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is not immediate: the exit screen decides, and onActivityResult finishes
                // this screen only on RESULT_OK.
                Intent intent = new Intent(MainHomeworkWordChangeVPActivity.this, MainHomeworkExitActivity.class);
                MainHomeworkWordChangeVPActivity.this.startActivityForResult(intent, 5000);
            }
        });

        // Each item pairs HTML question text with its answer string. The answers separate their
        // words with spaces or "; "; a '|' would separate alternative answers.
        arrayList.add(new WordChangeItemEntity("<p style=\"text-align: justify;\"><span style=\"font-size: 18px;\">Lily&#39;s mum is Ms Green. Lucy&#39;s mum is Ms Green.（合并为一句话）</span></p><p style=\"text-align: justify;\"><span style=\"font-size: 18px;\">Ms Green is ______ ______ ______ mum.&nbsp;&nbsp;</span></p><p><br/></p>", "Lily and Lucy's"));
        arrayList.add(new WordChangeItemEntity("<p><span style=\"font-size: 18px;\">I have visited the Summer Palace </span><span style=\"font-size: 18px; text-decoration: underline;\">four times</span><span style=\"font-size: 18px;\">.（对画线部分提问）</span></p><p><span style=\"font-size: 18px;\">______ ______ times ______ you visited the Summer Palace?</span></p>", "How many have"));
        arrayList.add(new WordChangeItemEntity("<p style=\"margin-left: 0px; text-align: center;\"><span style=\"font-size: 18px;\">This is an eraser. (<span style=\"font-family: 宋体;\">改为复数句</span>)</span></p><p style=\"margin-left: 0px; text-align: center;\"><span style=\"font-size: 18px;\">______ ______ ______.</span></p><p><br/></p><p><br/></p>", "These; are; erasers"));
        CommonUtil.getHomeworkContentListEntity();
        // A single AnswerEntity carrying the assignment ids and homework type from CommonUtil is
        // handed to every fragment, not one per page.
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                CommonUtil.getHwid() + "",
                "",
                "",
                CommonUtil.getHomeworkType(),
                "", 5, "", "", "0");
        for (int i = 0; i < arrayList.size(); i++) {
            // Each fragment gets its own page index, which it passes back to nextPager to be
            // compared against the list size.
            HomeworkWordChangeFragment fragment = HomeworkWordChangeFragment.getInstance(isTest, i, 5, arrayList.get(i).getWords(), arrayList.get(i).getAnswer(), answerEntity, "", "", new HomeworkWordChangeFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int position, AnswerEntity answerEntity) {
                    // With three items, position 2 opens the report and finishes, while positions
                    // 0 and 1 move to pages 1 and 2.
                    if (position == arrayList.size() - 1) {
                        // The report screen is started with no extras.
                        Intent intent = new Intent(MainHomeworkWordChangeVPActivity.this, MainHomeworkReportActivity.class);
                        MainHomeworkWordChangeVPActivity.this.startActivity(intent);
                        finish();
                    } else if (position < arrayList.size()) {
                        MainHomeworkWordChangeVPActivity.this.viewPager.setCurrentItem(position + 1);
                    }
                }
            });
            mFragments.add(fragment);
        }
        tv_index = findViewById(R.id.tv_index);
        // Set to page 1 before the pager exists; onPageSelected keeps it current afterwards, e.g.
        // "2/3" after moving to index 1.
        tv_index.setText("1/" + arrayList.size());
        initLayout();
    }

    private void initLayout() {
        // Must run after mFragments is filled, since the adapter's count and items come straight
        // from that list.
        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        //设置页面切换时的监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //切换页面时调用（参数position：页面的position）
            @Override
            public void onPageSelected(int position) {
                //更新页码显示
                tv_index.setText((position + 1) + "/" + arrayList.size());
            }

            //页面的滚动状态发生变化时调用
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            //当页面被滚动时候调用多次
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // Zoom is turned off before the first page is shown.
        MeDefineUtil.setIsZoom(false);
        //默认选中第一页
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // The system back path and the back icon both go through the exit screen with the same
        // request code 5000.
        Intent intent = new Intent(MainHomeworkWordChangeVPActivity.this, MainHomeworkExitActivity.class);
        MainHomeworkWordChangeVPActivity.this.startActivityForResult(intent, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and any non-OK result leave this screen open, so leaving the exit
        // screen without OK returns to the current question.
        if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                MainHomeworkWordChangeVPActivity.this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //实现按返回键
            Intent intent = new Intent(MainHomeworkWordChangeVPActivity.this, MainHomeworkExitActivity.class);
            MainHomeworkWordChangeVPActivity.this.startActivityForResult(intent, 5000);
            // Returning true consumes the back key here instead of passing it to the default
            // handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Serves the prebuilt fragments by index with an empty title for every page.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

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
