/*
 * Runs level one of the word game, one listen-and-choose question per page, in a pager that moves
 * only through the fragments' callback. onCreate turns the level-one list saved in CommonUtil into
 * WordABItemEntity items and builds one WordGameOneFragment per item with a shared callback.
 * initLayout then attaches the fragments and plays the first question's audio. The callback moves
 * to the next page, or, on a failed or final question, opens the fail or pass screen and finishes.
 * Back presses open an exit screen, and a RESULT_OK from it closes the level.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.dortatix.ipeiyou.module_main.entity.UnitWordGameL1ApiEntity;
import com.dortatix.ipeiyou.module_main.entity.WordABItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.WordGameOneFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainWordGameOneVPActivity extends BaseActivity {

    private String bookid;
    private String unitid;
    private String gameid;
    private String level;

    private ArrayList<Fragment> mFragments;
    private ArrayList<WordABItemEntity> arrayList;
    private View mDecorView;
    private TextView tv_index;

    NoScrollHorizontalViewPager viewPager;

    public MainWordGameOneVPActivity() {
        mFragments = new ArrayList<>();
        arrayList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any layout or fragment setup when AppStatusManager reports -1.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_homework_vp);

        mDecorView = getWindow().getDecorView();

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("第一关");

        TextView tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setText("听音选意");

        bookid = getIntent().getStringExtra("bookid");
        unitid = getIntent().getStringExtra("unitid");
        gameid = getIntent().getStringExtra("gameid");
        level = getIntent().getStringExtra("level");

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainWordGameOneVPActivity.this, MainWordGameExitActivity.class);
                startActivityForResult(intent, 5000);
            }
        });

        // Reads the list the map screen stored before starting this activity, and each entry
        // becomes one page. The first and last constructor arguments are left empty, and the audio
        // path is prefixed with MeDefineUtil.HTTP_MEDIA_URL.
        for (int i = 0; i < CommonUtil.getWordGameL1List().size(); i++) {
            UnitWordGameL1ApiEntity.ListBean listBean = CommonUtil.getWordGameL1List().get(i);
            WordABItemEntity wordABItemEntity = new WordABItemEntity(
                    "",
                    listBean.getOp_right(),
                    listBean.getOp_a(),
                    listBean.getOp_b(),
                    listBean.getOp_c(),
                    listBean.getOp_d(),
                    MeDefineUtil.HTTP_MEDIA_URL + listBean.getAudio(),
                    ""
            );
            arrayList.add(wordABItemEntity);
        }

        for (int i = 0; i < arrayList.size(); i++) {
            // Each fragment gets its index and a callback that it calls with its own position to
            // move on, or with -1. Example with 5 questions: position 2 moves the pager to page
            // index 3 and plays its audio, and position 4 opens the pass screen.
            mFragments.add(WordGameOneFragment.getInstance(i, arrayList.get(i), new WordGameOneFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int nPosition) {
                    // -1 means the question was failed
                    if (nPosition == -1) {
                        Intent intent = new Intent(MainWordGameOneVPActivity.this, MainNoPassActivity.class);
                        intent.putExtra("showAnimate", true);
                        startActivityForResult(intent, 5100);
                        // finish() follows at once, so this screen closes while the fail screen
                        // opens rather than waiting for its result.
                        finish();
                    } else if (nPosition == arrayList.size() - 1) {
                        Intent intent = new Intent(MainWordGameOneVPActivity.this, MainGamePassActivity.class);
                        intent.putExtra("showAnimate", true);
                        intent.putExtra("bookid", bookid);
                        intent.putExtra("unitid", unitid);
                        intent.putExtra("gameid", gameid);
                        intent.putExtra("level", level);
                        // The pass screen receives the same book, unit, game and level values this
                        // screen got, plus type 1.
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 5200);
                        finish();
                    } else if (nPosition < arrayList.size()) {
                        viewPager.setCurrentItem(nPosition + 1);
                        ((WordGameOneFragment) mFragments.get(nPosition + 1)).playVolume();
                    }
                }
            }));
        }

        tv_index = findViewById(R.id.tv_index);
        tv_index.setText("1/" + arrayList.size());


        initLayout();

        // The start time is saved in CommonUtil only after all pages are built.
        CommonUtil.setGameStart(System.currentTimeMillis());
    }

    private void initLayout() {

        // The pager is found through the decor view saved in onCreate. So initLayout must run
        // after setContentView, and after mFragments is filled, since the adapter reads that list.
        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the counter as the 1-based page over the total; for example, page index 2
                // of 5 shows 3/5.
                tv_index.setText("" + (position + 1) + "/" + arrayList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        MeDefineUtil.setIsZoom(true);

        viewPager.setCurrentItem(0);

        Handler handler = new Handler();
        // The first page's audio starts 200 ms after setup, because nextPager only starts audio
        // for the pages after the first.
        handler.postDelayed(new Runnable() {
            public void run() {
                ((WordGameOneFragment) mFragments.get(0)).playVolume();
            }
        }, 200);
    }

    /**
     * The back key opens the exit screen with request 5000 instead of closing the level.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainWordGameOneVPActivity.this, MainWordGameExitActivity.class);
        startActivityForResult(intent, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the exit screen closes the level; any other result keeps the
        // questions open.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            finish();
        }

        // Results from the fail and pass screens close this activity on either OK or cancel.
        if (requestCode == 5100 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 5100 && resultCode == RESULT_CANCELED) {
            finish();
        }

        if (requestCode == 5200 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 5200 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Serves the prebuilt fragments by index, and pages have no titles.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here by returning true, so it opens the exit screen just as the
        // back icon does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MainWordGameOneVPActivity.this, MainWordGameExitActivity.class);
            startActivityForResult(intent, 5000);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
