/*
 * Presents three word items as pages of HomeworkWordFragment in a ViewPager, with progress shown
 * as "n/total". onCreate reads the type, test flag, title and tips from the launching intent. It
 * attaches one AnswerEntity to every WordsItemEntity and builds a fragment for each item from that
 * item's fields plus the item itself. When a page calls nextPager, the pager advances, or after
 * the last item MainHomeworkReportActivity opens and this activity finishes. The back icon,
 * onBackPressed and the back key each open MainHomeworkExitActivity for request code 5000, and
 * only a RESULT_OK reply closes the activity.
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
import com.dortatix.ipeiyou.module_main.entity.WordsItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.HomeworkWordFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainHomeworkWordVPActivity extends BaseActivity {

    private View mDecorView;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Holds the items in page order; nextPager and the counter both rely on a page's position
     * being its index here.
     */
    private ArrayList<WordsItemEntity> arrayList = new ArrayList<>();

    NoScrollHorizontalViewPager viewPager;
    private TextView tv_index,tv_title,tv_tips;


    int nType = 0;
    Boolean isTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A status of -1 ends onCreate right after super.onCreate, leaving this instance without
        // layout, pages or adapter.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_homework_vp);
        mDecorView = getWindow().getDecorView();

        Intent intent = getIntent();
        // nType is 0 when the intent has no "type" extra, and it is passed unchanged to every
        // page.
        nType = intent.getIntExtra("type",0);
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
                Intent intent = new Intent(MainHomeworkWordVPActivity.this, MainHomeworkExitActivity.class);
                startActivityForResult(intent, 5000);
            }
        });

        arrayList.add(new WordsItemEntity(1,"o___n","orign","原始的","nacdrdiwgxyo",""));
        arrayList.add(new WordsItemEntity(16,"________","fragment","听录音，填写单词","rsdaetgfdmtn","https://files.example/data/upload/topic/video/20191225/11804901.mp3"));
        arrayList.add(new WordsItemEntity(15,"_______","student","学生","tsdutedghesn",""));

        // Every page records its answer in the one AnswerEntity built here.
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(), CommonUtil.getHwid() + "", "", "",
                CommonUtil.getHomeworkType(), "", 1, "", "", "0");
        for (int i=0; i < arrayList.size(); i++) {
            // The item gets the AnswerEntity before its fragment is built, so the item passed to
            // getInstance already carries it.
            arrayList.get(i).setAnswerEntity(answerEntity);
            // Each fragment receives the test flag, nType, its page index, the item's separate
            // fields and the item object itself.
            mFragments.add(HomeworkWordFragment.getInstance(isTest,nType,i,arrayList.get(i).getWord(),
                    arrayList.get(i).getAnswer(),  arrayList.get(i).getChinese(),
                    arrayList.get(i).getVoice(),  arrayList.get(i).getArrayList(),
                    arrayList.get(i),"","",new HomeworkWordFragment.OnNextPagerListener() {
                        @Override
                        public void nextPager(int nPosition,WordsItemEntity entity) {
                            // With three items, nPosition 2 opens the report and finishes this
                            // activity; nPosition 0 moves to item 1, which onPageSelected shows as
                            // 2/3.
                            if (nPosition == arrayList.size() - 1){
                                //跳转到成绩报告
                                Intent intent = new Intent(MainHomeworkWordVPActivity.this,MainHomeworkReportActivity.class);
                                startActivity(intent);
                                finish();
                            }else if (nPosition < arrayList.size()) {
                                // viewPager is assigned in initLayout, which onCreate calls after
                                // building the pages, so this line needs no page to call back
                                // before onCreate returns.
                                viewPager.setCurrentItem(nPosition + 1);
                            }
                        }
                    }));
        }

        tv_index = findViewById(R.id.tv_index);
        // Starts at 1/3 to match item 0 selected in initLayout; tv_index is looked up first
        // because onPageSelected writes to it.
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
        Intent intent = new Intent(MainHomeworkWordVPActivity.this, MainHomeworkExitActivity.class);
        startActivityForResult(intent, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the exit screen finishes the activity; any other result returns to
        // the current page unchanged.
        if (5000 == requestCode && Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so that it opens the exit screen instead of going
        // back; other keys fall through to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent(MainHomeworkWordVPActivity.this, MainHomeworkExitActivity.class);
            startActivityForResult(intent, 5000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands the ViewPager the prebuilt fragments by index, so its count equals the number of items
     * built in onCreate; page titles are left empty.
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
