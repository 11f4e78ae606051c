/*
 * Runs a fixed three-question picture quiz, one Homework02picFragment per question, shown in a
 * pager. onCreate builds the question list and one fragment for each item before initLayout sets
 * the adapter, because the adapter serves those prebuilt fragments. Pages move forward when a
 * fragment calls nextPager with its own index, and the last index opens the report screen. The
 * back icon, the back key and onBackPressed all open the exit screen under code 5000, and only an
 * OK result from it closes the quiz.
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
import com.dortatix.ipeiyou.module_main.entity.WordStudyItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.Homework02picFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainHomework02picVPActivity extends BaseActivity {

    private View mDecorView;
    TextView tv_title;
    TextView tv_tips;
    NoScrollHorizontalViewPager viewPager;
    private TextView tv_index;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<WordStudyItemEntity> arrayList = new ArrayList<WordStudyItemEntity>();
    /**
     * Overwritten from the "type" extra, which defaults to 0, so the initial 1 never reaches a
     * fragment. Every fragment receives this value along with isTest.
     */
    int nType = 1;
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
                // Back is not taken directly: the exit screen decides, and its result arrives in
                // onActivityResult.
                Intent intent = new Intent(MainHomework02picVPActivity.this,MainHomeworkExitActivity.class);
                startActivityForResult(intent,5000);
            }
        });

        // The questions are fixed, and list order is page order. Each answer (1 to 4) is the right
        // picture, and every page records its choice in the one AnswerEntity built here.
        String media = MeDefineUtil.HTTP_MEDIA_URL + "hw/";
        arrayList.add(new WordStudyItemEntity("apple", media + "word.mp3", "", "苹果", 1,
                media + "apple.png", media + "cat.png", media + "dog.png", media + "egg.png", "", "", "", ""));
        arrayList.add(new WordStudyItemEntity("cat", "", "", "猫", 2,
                media + "apple.png", media + "cat.png", media + "dog.png", media + "egg.png", "", "", "", ""));
        arrayList.add(new WordStudyItemEntity("egg", "", "", "鸡蛋", 4,
                media + "apple.png", media + "cat.png", media + "dog.png", media + "egg.png", "", "", "", ""));
        // The session and homework ids come from CommonUtil's current values. hwid is concatenated
        // with an empty string to make it a String.
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(), CommonUtil.getHwid() + "", "", "",
                CommonUtil.getHomeworkType(), "", 2, "", "", "0");

        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setAnswerEntity(answerEntity);
            // Each fragment receives its position i, which it passes back as index in nextPager.
            mFragments.add(Homework02picFragment.getInstance(isTest, nType, i, arrayList.get(i), new Homework02picFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int index, WordStudyItemEntity wordStudyItemEntity) {
                    // Index -1 finishes without a report. The last index, 2 of 3 here, opens the
                    // report and finishes. A lower index moves one page ahead, so index 0 shows
                    // page 1.
                    if (index == -1) {
                        finish();
                    } else {
                        if (index == arrayList.size() - 1) {
                            Intent intent = new Intent(MainHomework02picVPActivity.this, MainHomeworkReportActivity.class);
                            MainHomework02picVPActivity.this.startActivity(intent);
                            MainHomework02picVPActivity.this.finish();

                        } else if (index < arrayList.size()) {
                            // viewPager is read when the callback runs. It is assigned in
                            // initLayout, which runs in onCreate after this loop.
                            viewPager.setCurrentItem(index + 1);
                        }
                    }
                }
            }));
        }

        tv_index = findViewById(R.id.tv_index);
        // The counter starts as "1/3", and onPageSelected keeps it in step with the page.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the exit screen keeps the quiz open on its current
        // page.
        if(requestCode==5000&&resultCode==RESULT_OK){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainHomework02picVPActivity.this,MainHomeworkExitActivity.class);
        startActivityForResult(intent,5000);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and opens the same exit screen as onBackPressed and the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MainHomework02picVPActivity.this,MainHomeworkExitActivity.class);
            startActivityForResult(intent,5000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Serves the prebuilt fragments from mFragments, so its count always equals the number of
     * questions.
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
