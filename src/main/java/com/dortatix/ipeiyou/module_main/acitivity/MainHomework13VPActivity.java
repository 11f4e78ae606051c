/*
 * Runs one listen-and-answer homework session as a row of pages, one page per item. onCreate reads
 * the type, test flag, title and tips from the launching Intent and fills arrayList through the
 * init method chosen by type. It then builds one Homework13Fragment per item, all sharing one
 * AnswerEntity, and initLayout attaches the pager and keeps the "n/total" counter in step with it.
 * Each fragment moves the session on through its nextPager callback, and the last one opens the
 * report screen and closes this one. The header back icon, onBackPressed and the back key all open
 * an exit screen with request code 5000, and only a RESULT_OK reply closes this screen.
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
import com.dortatix.ipeiyou.module_main.entity.ListenAndRepeatItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.Homework13Fragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainHomework13VPActivity extends BaseActivity {

    /**
     * The window's root view, set in onCreate. initLayout looks the pager up inside it, so it must
     * be set before initLayout runs.
     */
    private View mDecorView;
    private TextView tv_title;
    private TextView tv_tips;
    private TextView tv_index;
    /**
     * Pages in item order. The adapter reads its count and its pages from this list, so the list
     * must be full before initLayout sets the adapter.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Assigned only in initLayout. The nextPager callback reads it later, once a page asks to
     * advance after onCreate has finished.
     */
    NoScrollHorizontalViewPager viewPager;

    /**
     * The items for this session. Its size sets the page count, the counter's total and which
     * index counts as the last page.
     */
    private ArrayList<ListenAndRepeatItemEntity> arrayList = new ArrayList<ListenAndRepeatItemEntity>();
    /**
     * Chooses which init method fills arrayList. A value other than 1301, 1302 or 1303 matches no
     * case, so no pages are built and the counter reads "1/0".
     */
    int nType = 1301;
    /**
     * Passed unchanged into each fragment.
     */
    Boolean isTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status is -1, onCreate returns before setContentView, so the screen gets no
        // layout and no pages.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework_vp);

        mDecorView = getWindow().getDecorView();

        // Falls back to 1301 when the Intent carries no "type" extra.
        nType = getIntent().getIntExtra("type", 1301);
        isTest = getIntent().getBooleanExtra("test", false);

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
                // The icon does not finish the screen itself. It opens the exit screen, and
                // onActivityResult decides whether to close.
                Intent intent = new Intent(MainHomework13VPActivity.this, MainHomeworkExitActivity.class);
                MainHomework13VPActivity.this.startActivityForResult(intent, 5000);
            }
        });


        // There is no default branch, so an unknown type leaves arrayList empty.
        switch (nType) {
            case 1301:
                init1301();
                break;
            case 1302:
                init1302();
                break;
            case 1303:
                init1303();
                break;
        }

        // This must run after the init method so every item gets a page. Each fragment receives
        // its own index i, which comes back in nextPager, and records its answer in the one
        // AnswerEntity built here.
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(), CommonUtil.getHwid() + "", "", "",
                CommonUtil.getHomeworkType(), "", 13, "", "", "0");
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setAnswerEntity(answerEntity);
            mFragments.add(Homework13Fragment.getInstance(isTest,
                    false,
                    nType,
                    i,
                    arrayList.get(i),
                    100,
                    new Homework13Fragment.OnNextPagerListener() {
                        @Override
                        public void nextPager(int i, ListenAndRepeatItemEntity listenAndRepeatItemEntity) {
                            // With five items, i runs from 0 to 4. nextPager(2) moves the pager to
                            // index 3 and the counter to "4/5". nextPager(4) matches the last
                            // index, so it opens the report and finishes, and the report takes
                            // this screen's place.
                            if (i == (arrayList.size() - 1)) {
                                Intent intent = new Intent(MainHomework13VPActivity.this, MainHomeworkReportActivity.class);
                                startActivity(intent);
                                MainHomework13VPActivity.this.finish();
                            } else if (i < arrayList.size()) {
                                // Moving the pager fires onPageSelected, which updates the
                                // counter.
                                viewPager.setCurrentItem(i + 1);
                            }
                        }
                    },
                    new Homework13Fragment.OnSubHomeworkListener() {
                        @Override
                        public void subHomework(AnswerEntity answerEntity) {
                        }
                    }));
        }

        tv_index = findViewById(R.id.tv_index);
        // The counter starts at 1 whatever the list holds, so an empty list shows "1/0".
        tv_index.setText("1/" + arrayList.size());
        initLayout();
    }

    /**
     * Five items with every string empty. Only the trailing number differs: 87, -1, 75, 65 and 35,
     * in that order.
     */
    private void init1301() {
        arrayList.add(new ListenAndRepeatItemEntity("", "", "", "", "", 87));
        arrayList.add(new ListenAndRepeatItemEntity("", "", "", "", "", -1));
        arrayList.add(new ListenAndRepeatItemEntity("", "", "", "", "", 75));
        arrayList.add(new ListenAndRepeatItemEntity("", "", "", "", "", 65));
        arrayList.add(new ListenAndRepeatItemEntity("", "", "", "", "", 35));
    }

    /**
     * Five items, each with an HTML question, a "|"-separated answer list and an empty fifth
     * string. The trailing numbers follow the same order as in init1301.
     */
    private void init1302() {
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p style=\"text-align: center;\"><img src=\"https://media.example/data/upload/ueditor/20200207/5e3d6b93e2513.jpg\" title=\"02.jpg\" alt=\"02.jpg\" width=\"283\" height=\"202\" style=\"width: 283px; height: 202px;\"/></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "",
                87));
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p><span style=\"font-size: 18px;\">听录音，回答屏幕上所显示问题。</span></p><p><span style=\"font-size: 18px;\">What does June do on Sundays?</span><br/><span style=\"font-size: 18px;\"></span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "",
                -1));
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p style=\"text-align: justify;\"><span style=\"font-size: 18px;\">听录音，回答屏幕上显示的问题。</span></p><p><span style=\"font-size: 18px;\">Where did the woman go yesterday?</span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "",
                75));
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p><span style=\"font-size: 18px;\"></span></p><p><span style=\"font-size: 18px;\">听录音，回答屏幕上所显示问题。</span></p><p><span style=\"font-size: 18px;\">Is Jane at home on Saturdays?</span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "",
                65));
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p><span style=\"font-size: 18px;\"></span></p><p><span style=\"font-size: 18px;\">听录音，回答屏幕上所显示问题。</span></p><p><span style=\"font-size: 18px;\">Is Jane at home on Saturdays?</span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "",
                35));
    }

    /**
     * Same questions, answer list and trailing-number order as init1302, but the fifth string is
     * non-empty for every item.
     */
    private void init1303() {
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p><span style=\"font-size: 18px;\"></span></p><p><span style=\"font-size: 18px;\">听录音，回答屏幕上所显示问题。</span></p><p><span style=\"font-size: 18px;\">Is Jane at home on Saturdays?</span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "http://xx",
                87));
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p><span style=\"font-size: 18px;\">听录音，回答屏幕上所显示问题。</span></p><p><span style=\"font-size: 18px;\">What does June do on Sundays?</span><br/><span style=\"font-size: 18px;\"></span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "http://xx",
                -1));
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p style=\"text-align: justify;\"><span style=\"font-size: 18px;\">听录音，回答屏幕上显示的问题。</span></p><p><span style=\"font-size: 18px;\">Where did the woman go yesterday?</span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "http://xx",
                75));
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p><span style=\"font-size: 18px;\"></span></p><p><span style=\"font-size: 18px;\">听录音，回答屏幕上所显示问题。</span></p><p><span style=\"font-size: 18px;\">Is Jane at home on Saturdays?</span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "http://xx",
                65));
        arrayList.add(new ListenAndRepeatItemEntity("", "",
                "<p><span style=\"font-size: 18px;\"></span></p><p><span style=\"font-size: 18px;\">听录音，回答屏幕上所显示问题。</span></p><p><span style=\"font-size: 18px;\">Is Jane at home on Saturdays?</span></p>",
                "No. | No, she doesn't. | No, she never plays football. | No, she never plays it. |  No, the girl's mother never plays football. | No, the girl's mother never plays it. | The girl's mother never plays it. | She never plays it. | She never plays football. | The girl's mother never plays football.",
                "http://xx",
                35));
    }

    private void initData() {

    }

    /**
     * Must run after onCreate has set mDecorView and filled mFragments. It sets the adapter, the
     * counter listener and the zoom flag, then selects the first page.
     */
    private void initLayout() {
        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Only onPageSelected acts. Selecting position 2 of five items shows "3/5".
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tv_index.setText((position + 1) + "/" + arrayList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        MeDefineUtil.setIsZoom(false);

        viewPager.setCurrentItem(0);
    }


    /**
     * Hands the pages already built in mFragments to the pager by position instead of creating
     * fragments on demand. Pages carry no title.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets an empty title.
            return "";
        }

        @Override
        public int getCount() {
            // Returns the number of built pages, which is one per item in arrayList.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * A back press opens the exit screen instead of closing the session directly.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainHomeworkExitActivity.class);
        startActivityForResult(intent, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 5000 finishes the session. Any other result leaves the
        // current page in place.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it opens the exit screen and the default back
        // handling does not run on this path. Every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, MainHomeworkExitActivity.class);
                startActivityForResult(intent, 5000);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
