/*
 * Runs a fixed five-question text-choice quiz, one Homework02txtFragment per question, shown in a
 * pager. onCreate first builds the question list and one fragment for each item, then initLayout
 * attaches an adapter over those fragments. A fragment moves the quiz forward by calling nextPager
 * with its own index. Index -1 closes the quiz, the last index opens the report, and any lower
 * index shows the next page. The back icon, the back key and onBackPressed all open the exit
 * screen under code 5000, and only an OK result closes the quiz.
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
import com.dortatix.ipeiyou.module_main.entity.WordABItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.Homework02txtFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainHomework02txtVPActivity extends BaseActivity {

    private View mDecorView;
    TextView tv_title;
    TextView tv_tips;
    NoScrollHorizontalViewPager viewPager;
    private TextView tv_index;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<WordABItemEntity> arrayList = new ArrayList<WordABItemEntity>();
    /**
     * Overwritten from the "type" extra, which defaults to 0. It is passed with isTest to every
     * fragment.
     */
    int nType = 0;
    Boolean isTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_homework_vp);
        mDecorView = getWindow().getDecorView();

        Intent intent = getIntent();
        nType = intent.getIntExtra("type", 0);
        isTest = getIntent().getBooleanExtra("test", false);
        String title = getIntent().getStringExtra("title");
        String tips = getIntent().getStringExtra("tips");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setText(tips);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon does not finish the quiz. The exit screen decides, and its result
                // arrives in onActivityResult.
                Intent intent = new Intent(MainHomework02txtVPActivity.this,MainHomeworkExitActivity.class);
                startActivityForResult(intent,5000);
            }
        });

        // Each item takes a prompt, which is plain text, HTML or empty, then an integer from 1 to
        // 3 here, then four option labels and two trailing strings. Across the five items, at most
        // one of those two strings is non-empty.
        arrayList.add(new WordABItemEntity("听录音选择答案", 2, "A 观看，注视",
                "B 洗，洗涤", "C 给...浇水，水",
                "D 等，等待", "http://xxx",""));
        arrayList.add(new WordABItemEntity("", 3, "A 观看，注视",
                "B 洗，洗涤", "C 给...浇水，水",
                "D 等，等待", "","https://content.example/data/upload/ueditor/20200207/5e3d6b93e2513.jpg"));
        // The prompt is an HTML fragment with entities such as &nbsp;, so it is passed on
        // unchanged as markup rather than as plain text.
        arrayList.add(
                new WordABItemEntity("<p><span style=\"font-size: 18px;\">Linda always ______ books from my sister&nbsp;on Saturdays.</span></p><p><br/></p>",
                        1, "A 观看，注视",
                        "B 洗，洗涤", "C 给...浇水，水",
                        "D 等，等待", "",""));
        arrayList.add(new WordABItemEntity("", 1, "A 观看，注视",
                "B 洗，洗涤", "C 给...浇水，水",
                "D 等，等待", "","https://content.example/data/upload/ueditor/20200207/5e3d6b93e2513.jpg"));
        arrayList.add(
                new WordABItemEntity("<p>— ______ Bob your brother?&nbsp;</p><p>— No, _________.</p>",
                        1, "A 观看，注视",
                        "B 洗，洗涤", "C 给...浇水，水",
                        "D 等，等待", "http://xxx",""));

        // Every page records its choice in the one AnswerEntity built here.
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(), CommonUtil.getHwid() + "", "", "",
                CommonUtil.getHomeworkType(), "", 2, "", "", "0");
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setAnswerEntity(answerEntity);
            // Each fragment receives its position i, which it passes back as index in nextPager.
            mFragments.add(Homework02txtFragment.getInstance(isTest, nType, i, arrayList.get(i), new Homework02txtFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int index, WordABItemEntity wordABItemEntity) {
                    // Index -1 finishes without a report. Index 4, the last of 5, opens the report
                    // and finishes. Indexes 0 to 3 advance one page, so index 2 shows page 3.
                    if (index == -1) {
                        finish();
                    } else {
                        if (index == arrayList.size() - 1) {
                            Intent intent = new Intent(MainHomework02txtVPActivity.this, MainHomeworkReportActivity.class);
                            MainHomework02txtVPActivity.this.startActivity(intent);
                            MainHomework02txtVPActivity.this.finish();

                        } else if (index < arrayList.size()) {
                            // viewPager is read when the callback runs. It is assigned later in
                            // initLayout, before any fragment can be shown.
                            viewPager.setCurrentItem(index + 1);
                        }
                    }
                }
            }));
        }

        tv_index = findViewById(R.id.tv_index);
        // The counter starts as "1/5", and onPageSelected updates it on each page change.
        tv_index.setText("1/" + arrayList.size());

        initLayout();
    }

    private void initLayout() {
        //初始化控件
        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_index.setText((position + 1) + "/" + arrayList.size());
            }
        });
        // Resets the shared zoom flag in MeDefineUtil before the first page is shown.
        MeDefineUtil.setIsZoom(false);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainHomework02txtVPActivity.this,MainHomeworkExitActivity.class);
        startActivityForResult(intent,5000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the exit screen closes the quiz. Any other result leaves the current
        // page in place.
        if(requestCode==5000&&resultCode==RESULT_OK){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and opens the same exit screen as onBackPressed and the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MainHomework02txtVPActivity.this,MainHomeworkExitActivity.class);
            startActivityForResult(intent,5000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Serves the prebuilt fragments from mFragments in list order, so page i is question i.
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
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
