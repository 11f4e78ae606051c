/*
 * Shows a book unit as a pager of page fragments that are built from one server response, and lets
 * the learner read, auto-read, change settings, open a report or return to the contents.
 * py_getclickread fills arrayList and mFragments, then initLayout attaches the pager and sets the
 * first page's state; onPageSelected resets that state for each later page. Continuous reading is
 * a polling loop: the play button sets continueRead and posts a message to handler, which waits
 * while AnimateUtil reports playback and otherwise asks the current fragment to move to its next
 * hotspot, stopping when that returns false. Leaving by back, contents or a successful report
 * stops reading and posts the study time through py_subclickread.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.entity.ClickReadApiEntity;
import com.dortatix.ipeiyou.module_main.entity.ReadBookItemEntity;
import com.dortatix.ipeiyou.module_main.entity.VoiceReportEntity;
import com.dortatix.ipeiyou.module_main.fragment.ReadBookFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainReadBookHomeActivity extends BaseActivity {
    private View mDecorView;
    /**
     * Zero-based index of the selected page; report requests send page + 1 so the server gets a
     * one-based number.
     */
    private int page = 0;
    /**
     * One ReadBookFragment per arrayList entry in the same order, filled once in py_getclickread;
     * the adapter serves it directly.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private TextView tv_index;
    /**
     * One entry per page; only the first gets the response image and item list, the others get the
     * host and their page number only.
     */
    private ArrayList<ReadBookItemEntity> arrayList = new ArrayList<>();
    private ImageView iv_set;
    /**
     * Null until the first response with pages arrives, which is why toNextAnchor and
     * toCurrentAnchor check it.
     */
    private ReadBookFragment currentFragment;
    private TextView tv_play_continue, tv_play_stop;
    /**
     * Static so the static showContent can reach them; each onCreate overwrites them with its own
     * views.
     */
    private static TextView tv_content, tv_content_chinese;
    private static ImageView iv_close;
    /**
     * While true, each handler tick keeps advancing the reading; cleared by the stop button, a
     * page change, stopPlayContinue, or when the fragment has no next hotspot.
     */
    private Boolean continueRead = false;//连读
    private Boolean readNow = false;
    /**
     * Starts at -1, so both play buttons only show a toast until a page is loaded; otherwise it
     * holds the selected page's getDataSize, and a failed report lookup sets it to 0.
     */
    private int totalItem = -1;//每页中总共单词个数

    /**
     * Set when a report lookup returns a non-zero result, so later report taps on the same page
     * show a toast without a request; onPageSelected clears it.
     */
    private Boolean noTestData = false;//点击测试无可测试的数据

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 5000 matches the request code used when opening MainReadbookSetActivity. Every page
        // fragment re-applies its hotspot display; the cast assumes mFragments holds only
        // ReadBookFragment. The settings are saved on every toggle, so this runs however the
        // settings screen was left (its back text or the system Back).
        if (requestCode == 5000) {
            for (int i = 0; i < mFragments.size(); i++) {
                ReadBookFragment fragment = (ReadBookFragment) mFragments.get(i);
                fragment.setShowRect();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With status -1 the method returns before the layout is set, so no views, listeners or
        // request exist for this instance.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_readbook_home);

        // Kept so initLayout can look up the pager after the response arrives.
        mDecorView = getWindow().getDecorView();
        // studyid may be empty here; py_getclickread then takes it from the response and stores it
        // in CommonUtil.
        String bookid = getIntent().getStringExtra("bookid");
        String unitid = getIntent().getStringExtra("unitid");
        String studyid = getIntent().getStringExtra("studyid");
        // The buttons and the page fragments read the studyid from CommonUtil, so they see one
        // filled in later by py_getclickread.
        CommonUtil.setBookid(bookid);
        CommonUtil.setUnitid(unitid);
        CommonUtil.setStudyid(studyid);
        tv_content = findViewById(R.id.tv_content);
        tv_content.setVisibility(View.GONE);
        iv_close = findViewById(R.id.iv_close);
        iv_close.setVisibility(View.GONE);
        tv_content_chinese = findViewById(R.id.tv_content_chinese);
        tv_content_chinese.setVisibility(View.GONE);

        // Hides only the English text and its close button; the Chinese line keeps its state.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_content.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayContinue();
                // Time is posted before finish, with the CommonUtil values so a studyid filled in
                // from the response is used.
                py_subclickread(MainReadBookHomeActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), CommonUtil.getBookid(), CommonUtil.getStudyid(), CommonUtil.getUnitid(), CommonUtil.getDiffTime() + "");
                finish();
            }
        });


        iv_set = findViewById(R.id.iv_set);
        iv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainReadBookHomeActivity.this, MainReadbookSetActivity.class);
                // Request code 5000 is the one onActivityResult checks to refresh the hotspot
                // display.
                startActivityForResult(it, 5000);
            }
        });

        // Hidden until showButton decides from the response subclass.
        TextView tv_record_analysis = findViewById(R.id.tv_record_analysis);
        tv_record_analysis.setVisibility(View.GONE);
        tv_record_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the voice preparation screen on success; the report button below
                // passes 0 to open the test result screen.
                py_clickreadreport(MainReadBookHomeActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, CommonUtil.getStudyid(), unitid, page + 1, 1);
            }
        });

        findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                py_clickreadreport(MainReadBookHomeActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, CommonUtil.getStudyid(), unitid, page + 1, 0);
            }
        });

        findViewById(R.id.iv_mulu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayContinue();
                py_subclickread(v.getContext(), CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, CommonUtil.getStudyid(), unitid, CommonUtil.getDiffTime() + "");
                // The contents screen gets the bookid and the autofinished flag, and this screen
                // finishes after posting its study time.
                Intent it = new Intent(MainReadBookHomeActivity.this, MainReadBookActivity.class);
                it.putExtra("bookid", bookid);
                it.putExtra("autofinished", true);
                startActivity(it);
                finish();
            }
        });


        // Exactly one of play and stop is visible; every state change swaps them together.
        tv_play_continue = findViewById(R.id.tv_play_continue);
        tv_play_stop = findViewById(R.id.tv_play_stop);
        tv_play_continue.setVisibility(View.VISIBLE);
        tv_play_stop.setVisibility(View.GONE);
        tv_play_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a loaded page with items: -1 (nothing loaded) and 0 (no items, or a
                // failed report lookup) both show the toast.
                if (totalItem > 0) {
                    currentFragment.restartAnchor();//重置当前页所有热区为播放标记
                    continueRead = true;
                    AnimateUtil.setContinueRead(continueRead);
                    AnimateUtil.stopPlayVoluem();
                    toCurrentAnchor();//移动滚动条
                    // The handler ignores the message code and only checks continueRead. A tick
                    // still queued from an earlier run is dropped, so only one loop polls.
                    handler.removeCallbacksAndMessages(null);
                    // The first tick comes after 200 ms; the handler then reschedules itself every
                    // 400 ms.
                    handler.sendMessageDelayed(handler.obtainMessage(-1), 200);
                    tv_play_continue.setVisibility(View.GONE);
                    tv_play_stop.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MainReadBookHomeActivity.this, "本页没有连读内容", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_play_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (totalItem > 0) {
                    // Clearing the flag is enough to end the loop: the next tick takes the else
                    // branch and posts nothing more.
                    continueRead = false;
                    AnimateUtil.setContinueRead(continueRead);
                    AnimateUtil.stopPlayVoluem();
                    tv_play_continue.setVisibility(View.VISIBLE);
                    tv_play_stop.setVisibility(View.GONE);
                } else {
                    Toast.makeText(MainReadBookHomeActivity.this, "本页没有连读内容", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Requests page "1"; the response's num decides how many pages are built.
        py_getclickread(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, studyid, unitid, "1");


    }

    /**
     * Subclass 10 or 11 hides the record-analysis button and any other value shows it; for example
     * 3 makes it visible.
     */
    void showButton(int source) {
        TextView tv_record_analysis = findViewById(R.id.tv_record_analysis);
        if (source == 10 || source == 11) {
            tv_record_analysis.setVisibility(View.GONE);
        } else {
            tv_record_analysis.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only this screen's flag, so a pending handler tick stops the loop; AnimateUtil
     * playback is stopped and the play button comes back.
     */
    public void stopPlayContinue() {
        continueRead = false;
        AnimateUtil.stopPlayVoluem();
        tv_play_continue.setVisibility(View.VISIBLE);
        tv_play_stop.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Count and items come straight from mFragments, so the list must be complete before
     * setAdapter; titles are empty.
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

    private void initLayout() {
        NoScrollHorizontalViewPager viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For position 1 of 5 pages the label reads "2/5"; any running continuous read
                // stops, popup text is cleared, and totalItem and noTestData are reset for the new
                // page.
                page = position;
                tv_index.setText((position + 1) + "/" + arrayList.size());
                currentFragment = (ReadBookFragment) mFragments.get(position);
                // Lets the newly shown fragment set up its hotspot images.
                currentFragment.initAnchorIv();
                //切换时清空文本框
                showContent("", "");
                continueRead = false;
                AnimateUtil.stopPlayVoluem();
                tv_play_continue.setVisibility(View.VISIBLE);
                tv_play_stop.setVisibility(View.GONE);
                totalItem = arrayList.get(position).getDataSize();
                noTestData = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 is already current on a new adapter, so the lines below set the first page's
        // state by hand instead of depending on onPageSelected.
        viewPager.setCurrentItem(0);
        currentFragment = (ReadBookFragment) mFragments.get(0);
        page = 0;
        totalItem = (arrayList.get(0)).getDataSize();
        // Records the start time once the pages are ready to read.
        CommonUtil.setGameStart(System.currentTimeMillis());


    }

    /**
     * Blank or whitespace-only English text hides the text and its close button; the Chinese line
     * is handled separately, so passing two empty strings hides everything.
     */
    public static void showContent(String content, String contentChinese) {
        if (tv_content != null) {
            String tempContent = content.trim();
            if (tempContent.isEmpty()) {
                tv_content.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.VISIBLE);

                // &nbsp; is kept when the content carries underline styling.
                if (content.indexOf("underline;") == -1) {//不含有下划线
                    // Non-breaking-space entities become plain spaces only when there is no
                    // underline styling; styled text keeps them.
                    content = content.replace("&nbsp;", " ");
                }
                // &amp; is decoded last so an encoded entity is not decoded twice, e.g.
                // "&amp;quot;" becomes the literal "&quot;" rather than a quote mark.
                content=content.replace("\t"," ");
                content=content.replace("&#39;","'");
                content=content.replace("&quot;","\"");
                content=content.replace("&amp;","&");
                String replacestr;
                // Length is taken after the replacements: "apple" (5 chars) is padded to 25 with
                // ten spaces on each side, while text of 20 or more chars is shown unchanged.
                if(content.length()<20){
                    replacestr = "          "+content+"          ";
                }else{
                    replacestr=content;
                }
                tv_content.setText(replacestr);
            }
        }
        if (tv_content_chinese != null) {
            String tempContentChinese = contentChinese.trim();
            if (tempContentChinese.isEmpty()) {
                tv_content_chinese.setVisibility(View.GONE);
            } else {
                tv_content_chinese.setVisibility(View.VISIBLE);
                // Chinese text is shown as given, with no entity replacement.
                tv_content_chinese.setText(contentChinese);
            }
        }
    }

    /**
     * Every message rechecks continueRead. While audio plays it only reschedules; when idle it
     * moves to the next hotspot. After the last hotspot it still posts one more tick, which finds
     * continueRead false, shows the play button and posts nothing, ending the loop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (continueRead) {
                if (AnimateUtil.getIsPlaying()) {
                    handler.sendMessageDelayed(handler.obtainMessage(-1), 400);
                } else {
                    continueRead = toNextAnchor();
                    handler.sendMessageDelayed(handler.obtainMessage(-1), 400);
                    if (!continueRead) {
                        // Reached once per run, when the fragment reports no further hotspot; the
                        // popup text is cleared with it.
                        Toast.makeText(MainReadBookHomeActivity.this, "本页连读已结束！", Toast.LENGTH_LONG).show();
                        showContent("", "");
                    }

                }
            } else {
                tv_play_continue.setVisibility(View.VISIBLE);
                tv_play_stop.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Returns false when no fragment is current, which ends a continuous read on the next tick.
     */
    public Boolean toNextAnchor() {
        if (currentFragment != null) {
            return currentFragment.toNextAnchor();
        }
        return false;
    }

    /**
     * Used when continuous reading starts, so the view moves to the hotspot to be read.
     */
    public void toCurrentAnchor() {
        if (currentFragment != null) {
            currentFragment.toCurrentAnchor();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views are let go unless a newer page screen has taken them over.
        if (tv_content == findViewById(R.id.tv_content)) {
            tv_content = null;
            tv_content_chinese = null;
            iv_close = null;
        }
    }

    /**
     * Same exit as the back arrow: stop reading, post the study time, finish.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        stopPlayContinue();
        py_subclickread(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), CommonUtil.getBookid(), CommonUtil.getStudyid(), CommonUtil.getUnitid(), CommonUtil.getDiffTime() + "");
        finish();
    }



    ///////////////////////////////////////////api///////////////////////////////////////////
    private void py_getclickread(Context context, String userid, String token, String bookid, String studyid, String unitid, String page) {
        // The dialog is hidden in all three callbacks, so it closes whatever the outcome.
        CommonUserUtil.showProgressDialog(context);
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getclickread")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("studyid", studyid)
                .params("unitid", unitid)
                .params("page", page)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ClickReadApiEntity.class)
                .build()
                .post(new OnResultListener<ClickReadApiEntity>() {
                    @Override
                    public void onSuccess(ClickReadApiEntity response) {
                        super.onSuccess(response);
                        CommonUserUtil.hideProgressDialog();
                        // Only an empty studyid from the intent is replaced by the one in the
                        // response.
                        if (studyid.isEmpty()) {
                            CommonUtil.setStudyid(response.getStudyid() + "");
                        }
                        if (response.getResult() == 0) {
                            // For num 3 this builds entries numbered 1, 2 and 3, and only entry 1
                            // carries the image and item list.
                            int num = Integer.valueOf(response.getNum());
                            for (int i = 0; i < num; i++) {
                                if (i == 0) {
                                    arrayList.add(new ReadBookItemEntity(i + 1, response.getHost(), response.getImg(), response.getList()));
                                } else {
                                    arrayList.add(new ReadBookItemEntity(i + 1, response.getHost(), "", null));
                                }

                            }
                            for (int i = 0; i < arrayList.size(); i++) {
                                // Fragments receive the studyid possibly filled in from the
                                // response.
                                mFragments.add(ReadBookFragment.getInstance(0, arrayList.get(i), bookid, CommonUtil.getStudyid(), unitid));
                            }
                            tv_index = findViewById(R.id.tv_index);
                            tv_index.setText("1/" + arrayList.size());
                            // initLayout reads index 0, so it only runs when there is at least one
                            // page; with num 0 the label reads "1/0" and totalItem stays -1.
                            if (num > 0) {
                                initLayout();
                            }
                            // Runs whether or not any pages were built.
                            showButton(response.getSubclass());

                        } else {
                            // A non-zero result builds no pages, so the screen stays empty.
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        super.onError(statusCode, error);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String e) {
                        super.onFailure(e);
                        CommonUserUtil.hideProgressDialog();
                    }
                });

    }

    /**
     * Sends the elapsed study time as a string; error and failure callbacks do nothing beyond the
     * base class.
     */
    private void py_subclickread(Context context, String userid, String token, String bookid, String studyid, String unitid, String time) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_subclickread")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("studyid", studyid)
                .params("unitid", unitid)
                .params("time", time)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build()
                .post(new OnResultListener<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity response) {
                        super.onSuccess(response);
                        if (response.getResult() != 0) {
                            //failed
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        super.onError(statusCode, error);
                    }

                    @Override
                    public void onFailure(String e) {
                        super.onFailure(e);
                    }
                });

    }


    /**
     * type is not sent to the server; it only picks which screen opens on success.
     */
    private void py_clickreadreport(Context context, String userid, String token, String bookid, String studyid, String unitid, int page, int type) {
        if (noTestData) {
            Toast.makeText(context, "本页暂无需要评测的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_clickreadreport")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .params("studyid", studyid)
                .params("page", page + "")
                .postJson()
                .bodyType(DataType.JSON_OBJECT, VoiceReportEntity.class)
                .build()
                .post(new OnResultListener<VoiceReportEntity>() {
                    @Override
                    public void onSuccess(VoiceReportEntity response) {
                        super.onSuccess(response);
                        if (response.getResult() == 0) {
                            // On success, reading stops, the time is posted, and the one-based
                            // page is stored in CommonUtil before the next screen opens.
                            stopPlayContinue();
                            py_subclickread(context, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, studyid, unitid, CommonUtil.getDiffTime() + "");
                            CommonUtil.setPage(page + "");
                            if (type == 0) {
                                Intent it = new Intent(MainReadBookHomeActivity.this, MainTestResultActivity.class);
                                // The test result screen gets the same one-based page number in
                                // the "ppage" extra.
                                it.putExtra("ppage", page);
                                startActivity(it);
                            } else {
                                Intent it = new Intent(MainReadBookHomeActivity.this, MainVoicePrepareActivity.class);
                                startActivity(it);
                            }
                        } else {
                            // A non-zero result makes both play buttons and later report taps show
                            // toasts until another page is selected.
                            totalItem = 0;
                            Toast.makeText(context, "本页暂无需要评测的内容", Toast.LENGTH_SHORT).show();
                            noTestData = true;
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        super.onError(statusCode, error);
                    }

                    @Override
                    public void onFailure(String e) {
                        super.onFailure(e);
                    }
                });

    }


}
