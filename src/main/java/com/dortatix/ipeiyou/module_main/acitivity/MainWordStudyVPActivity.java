/*
 * Runs one word-study session. onCreate asks the server for the unit's words through
 * py_getwordstudy, and only after that succeeds are the parallel lists arrayList and mFragments
 * filled and the pager built by initLayout. Each WordStudyFragment reports through its next-page
 * callback: that callback moves the pager forward, or on the last word sends the session record
 * through py_subwordstudy, which opens the report screen and finishes this activity. The back
 * arrow, onBackPressed and the back key all open the exit screen with request code 5000, and only
 * an OK answer from it ends the session.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.ViewFindUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.UnitWordStudyApiEntity;
import com.dortatix.ipeiyou.module_main.entity.WordStudyItemEntity;
import com.dortatix.ipeiyou.module_main.entity.WordStudyReportEntity;
import com.dortatix.ipeiyou.module_main.fragment.WordStudyFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

/**
 * 单词学习
 */
public class MainWordStudyVPActivity extends BaseActivity {

    private String booktitle;
    private String unittitle;

    private View mDecorView;

    /**
     * Set to true by the next-page callback just before it changes the page, so onPageSelected
     * skips playVolume; the callback plays the next word itself, and without the flag the word
     * would play twice. onPageSelected clears it again, so a swipe still plays the word.
     */
    private Boolean isNextPage = false;

    /**
     * Index i of mFragments holds the fragment built from arrayList.get(i). Both lists are only
     * appended to in the word-list success callback, and the pager adapter reads mFragments
     * directly.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<WordStudyItemEntity> arrayList = new ArrayList<>();

    /**
     * Assigned only in initLayout, which runs after the fragments exist, so the next-page callback
     * can use it.
     */
    NoScrollHorizontalViewPager viewPager;

    /**
     * Shows the one-based page number over the word count; for example, page index 2 of 10 words
     * reads "3/10".
     */
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppStatusManager reports -1, the method returns before setContentView, and no
        // request is sent.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_word_study);
        mDecorView = getWindow().getDecorView();

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainWordStudyVPActivity.this, MainWordStudyExitActivity.class);
                startActivityForResult(intent, 5000);
            }
        });

        String bookid = getIntent().getStringExtra("bookid");
        String unitid = getIntent().getStringExtra("unitid");
        String studyid = getIntent().getStringExtra("studyid");
        // The request is sent before the titles are read, and its result comes back later through
        // the listener.
        py_getwordstudy(MainWordStudyVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, unitid, studyid);
        booktitle = getIntent().getStringExtra("booktitle");
        unittitle = getIntent().getStringExtra("unittitle");
        // Non-empty titles are kept in CommonUtil, and the report step reads them back through
        // getBookName and getUnitName.
        if (!booktitle.isEmpty()) {
            CommonUtil.setBookName(booktitle);
        }
        if (!unittitle.isEmpty()) {
            CommonUtil.setUnitName(unittitle);
        }
    }

    /**
     * Must only run after mFragments is filled, because the adapter takes its page count from that
     * list.
     */
    private void initLayout() {
        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the counter on every page change, including swipes.
                tv_index.setText((position + 1) + "/" + arrayList.size());
                if (!isNextPage) {
                    ((WordStudyFragment) mFragments.get(position)).playVolume();
                }
                isNextPage = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        MeDefineUtil.setIsZoom(false);
        viewPager.setCurrentItem(0);
        Handler handler = new Handler();
        // The first word's audio is started from a Runnable posted 200 ms later, not through
        // onPageSelected; an empty word list has no first word to play.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mFragments.isEmpty()) {
                    ((WordStudyFragment) mFragments.get(0)).playVolume();
                }
            }
        },200);

        // Marks the start of the session; CommonUtil.getDiffTime() later supplies the "time" value
        // sent on submit.
        CommonUtil.setGameStart(System.currentTimeMillis());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including the user leaving the exit screen without confirming, keeps
        // the session open. A confirmed exit returns RESULT_CANCELED to this activity's caller.
        if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainWordStudyVPActivity.this, MainWordStudyExitActivity.class);
        startActivityForResult(intent, 5000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled here, so it opens the exit screen. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MainWordStudyVPActivity.this, MainWordStudyExitActivity.class);
            startActivityForResult(intent, 5000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取列表
     */
    private void py_getwordstudy(final Context context, final String userid, final String token, final String bookid, final String unitid, final String studyid) {
        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_getwordstudy")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .params("studyid", studyid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, UnitWordStudyApiEntity.class).build().post(new OnResultListener<UnitWordStudyApiEntity>() {
            @Override
            public void onSuccess(UnitWordStudyApiEntity entity) {
                super.onSuccess(entity);
                // Only a result of 0 builds the session; any other value shows a toast and the
                // pager is never set up.
                if (entity.getResult() == 0) {//正确
                    for (int i = 0; i < entity.getList().size(); i++) {
                        UnitWordStudyApiEntity.ListBean bean = entity.getList().get(i);
                        // The audio path and the four op_a to op_d paths are prefixed with
                        // HTTP_MEDIA_URL, and the translation and example are joined on two lines
                        // into one field.
                        WordStudyItemEntity wordItem = new WordStudyItemEntity(bean.getTitle(), MeDefineUtil.HTTP_MEDIA_URL + bean.getAudio(), bean.getPho(),
                                bean.getTra() + "\n" + bean.getExa(), bean.getOp_right(), MeDefineUtil.HTTP_MEDIA_URL + bean.getOp_a(), MeDefineUtil.HTTP_MEDIA_URL + bean.getOp_b(),
                                MeDefineUtil.HTTP_MEDIA_URL + bean.getOp_c(), MeDefineUtil.HTTP_MEDIA_URL + bean.getOp_d(), bean.getOp_a_tra(), bean.getOp_b_tra(), bean.getOp_c_tra(), bean.getOp_d_tra()
                        );
                        arrayList.add(wordItem);
                    }
                    for (int i = 0; i < arrayList.size(); i++) {
                        mFragments.add(WordStudyFragment.getInstance(i, arrayList.get(i), new WordStudyFragment.OnNextPagerListener() {
                            @Override
                            public void nextPager(int position) {
                                // The last word sends the session record instead of paging. With
                                // 10 words, position 9 submits with num "10", and positions 0 to 8
                                // move to the next page and play its word.
                                if (position == arrayList.size() - 1) {
                                    py_subwordstudy(context, userid, token, bookid, unitid, CommonUtil.getDiffTime() + "", arrayList.size() + "", studyid);
                                } else if (position < arrayList.size()) {
                                    isNextPage = true;
                                    viewPager.setCurrentItem(position + 1);
                                    ((WordStudyFragment) mFragments.get(position + 1)).playVolume();
                                }
                            }
                        }));
                    }
                    tv_index = findViewById(R.id.tv_index);
                    // The counter starts at the first of the N pages before initLayout attaches
                    // the pager.
                    tv_index.setText("1/" + arrayList.size());
                    initLayout();
                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    /**
     * 提交学习记录
     */
    private void py_subwordstudy(final Context context, String userid, String token, String bookid, String unitid, String time, String num, final String studyid) {
        // studyid is not sent in this request; it is only passed on to the report screen.
        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_subwordstudy")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .params("time", time)
                .params("num", num)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, WordStudyReportEntity.class).build().post(new OnResultListener<WordStudyReportEntity>() {
            @Override
            public void onSuccess(final WordStudyReportEntity bean) {
                super.onSuccess(bean);
                // Only a result of 0 opens the report; the report screen is built on the UI thread
                // through runOnUiThread.
                if (bean.getResult() == 0) {//正确,跳转报告
                    runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          String finishTime = "完成时间：" + CommonUserUtil.stampToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
                                          // time is treated as whole seconds. For example, "125"
                                          // gives timeMinute 2 and timeSecond 5, so the report
                                          // shows 2分5秒.
                                          int timeSeconds = Integer.valueOf(time);
                                          int studiedNum = Integer.valueOf(num);
                                          // Words studied in this session come from the submitted
                                          // count, and the running total comes from the server
                                          // reply.
                                          int totalNum = bean.getTotal_num();
                                          int timeMinute = timeSeconds / 60;
                                          int timeSecond = timeSeconds % 60;
                                          String content = String.format("本次学习单词：%d\n累计学习单词：%d\n本次学习用时：%d分%d秒\n", studiedNum, totalNum, timeMinute, timeSecond) + finishTime;

                                          Intent intent = new Intent(context, MainWordStudyReportActivity.class);
                                          intent.putExtra("showAnimate", true);//显示动画

                                          intent.putExtra("bookid", bookid);
                                          intent.putExtra("unitid", unitid);
                                          intent.putExtra("studyid", studyid);
                                          intent.putExtra("tv_content", content);
                                          intent.putExtra("booktitle", CommonUtil.getBookName());
                                          intent.putExtra("unittitle", CommonUtil.getUnitName());

                                          // The score extras carry the word counts as strings:
                                          // this session's count and the server's total.
                                          intent.putExtra("tv_score", studiedNum + "");
                                          intent.putExtra("total_score", totalNum + "");

                                          intent.putExtra("time", String.format("%d分%d秒", timeMinute, timeSecond));
                                          startActivity(intent);
                                          // Finishing here keeps the finished session out of the
                                          // back stack behind the report.
                                          finish();
                                      }
                                  }
                    );
                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    /**
     * Serves pages straight from mFragments, so the count equals the number of words loaded, and
     * every page title is empty.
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
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }


}
