/*
 * Runs a word-dictation round. It turns the shared list from CommonUtil into one WordsItemEntity
 * per entry, using type 16, the listen word and an empty Chinese field. Each item becomes a
 * WordGameTwoFragment page in a ViewPager. Each fragment reports back through nextPager: -1 opens
 * the no-pass screen, the last index opens the pass screen, and any other index moves to the next
 * page and plays its audio. The toolbar back icon, the back key and onBackPressed all open the
 * exit confirmation under request 5000, and onActivityResult decides when this screen closes.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.ViewFindUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.UnitWordGameL2ApiEntity;
import com.dortatix.ipeiyou.module_main.entity.WordsItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.WordGameTwoFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainWordGameThreeVPActivity extends BaseActivity {

    /**
     * Assigned in initLayout. nextPager relies on it to change pages, so initLayout must run
     * before any fragment reports progress.
     */
    NoScrollHorizontalViewPager viewPager;

    private View mDecorView;
    /**
     * Holds one fragment per entry of arrayList, at the same index. MyPagerAdapter serves pages
     * straight from this list, so its order is the page order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Word items in page order. Its size is the total shown in tv_index and decides which index
     * counts as the last page.
     */
    private ArrayList<WordsItemEntity> arrayList = new ArrayList<>();
    private TextView tv_index;

    private String bookid;
    private String unitid;
    private String gameid;
    private String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the status reads -1, onCreate stops right after super, so no layout, extras,
        // listeners or pages are set up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework_vp);

        mDecorView = getWindow().getDecorView();

        ((TextView)findViewById(R.id.tv_title)).setText("第三关");
        ((TextView)findViewById(R.id.tv_tips)).setText("单词听写");

        // These are only read again when the last page is finished, where they are forwarded to
        // the pass screen.
        bookid = getIntent().getStringExtra("bookid");
        unitid = getIntent().getStringExtra("unitid");
        gameid = getIntent().getStringExtra("gameid");
        level = getIntent().getStringExtra("level");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainWordGameThreeVPActivity.this, MainWordGameExitActivity.class);
                startActivityForResult(intent, 5000);
            }
        });

        // Builds one item per list entry. The audio URL is the media base joined with the entry's
        // path, so a path "a.mp3" becomes HTTP_MEDIA_URL + "a.mp3".
        for (int i = 0; i < CommonUtil.getWordGameL2List().size(); i++) {
            UnitWordGameL2ApiEntity.ListBean listBean = CommonUtil.getWordGameL2List().get(i);
            WordsItemEntity entity = new WordsItemEntity(16, listBean.getWordListen(), listBean.getOp_right(), "", listBean.getLetters(),
                    MeDefineUtil.HTTP_MEDIA_URL + listBean.getAudio());
            arrayList.add(entity);
        }

        for (int i = 0; i < arrayList.size(); i++) {
            // Each fragment gets its own index i and hands that index back to nextPager when its
            // word is done.
            mFragments.add(WordGameTwoFragment.getInstance(i, arrayList.get(i).getWord(), arrayList.get(i).getAnswer(), arrayList.get(i).getChinese(), arrayList.get(i).getVoice(), arrayList.get(i).getnType(), arrayList.get(i).getArrayList(), new WordGameTwoFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int pos) {
                    // -1 marks a failed game
                    if (pos == -1) {
                        Intent intent = new Intent(MainWordGameThreeVPActivity.this, MainNoPassActivity.class);
                        intent.putExtra("showAnimate", true);
                        startActivityForResult(intent, 5100);
                        MainWordGameThreeVPActivity.this.finish();
                    } else if (pos == arrayList.size() - 1) {
                        Intent intent = new Intent(MainWordGameThreeVPActivity.this, MainGamePassActivity.class);
                        intent.putExtra("showAnimate", true);
                        intent.putExtra("bookid",bookid);
                        intent.putExtra("unitid",unitid);
                        intent.putExtra("gameid",gameid);
                        intent.putExtra("level",level);
                        intent.putExtra("type",1);
                        intent.putExtra("nextgame",0);
                        startActivityForResult(intent, 5200);
                        MainWordGameThreeVPActivity.this.finish();
                    } else if (pos < arrayList.size()) {
                        // For pos 0 to size-2, this shows page pos+1 and starts its audio straight
                        // away.
                        viewPager.setCurrentItem(pos + 1);
                        ((WordGameTwoFragment)mFragments.get(pos + 1)).playVolume();
                    }
                }
            }));

        }

        tv_index = findViewById(R.id.tv_index);
        // Starts at 1 because page 0 is shown first. onPageSelected keeps the counter current
        // afterwards.
        tv_index.setText(1 + "/" + arrayList.size());

        initLayout();
        // Records the start time only after every page has been built.
        CommonUtil.setGameStart(System.currentTimeMillis());

    }

    /**
     * Connects the pager to the fragment list and keeps the counter in step with the selected
     * page. It plays the first word's audio 200 ms later, posted on a Handler bound to the calling
     * thread's looper.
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
                // position is zero-based, so page 0 of 8 shows "1/8".
                tv_index.setText((position + 1) + "/" + arrayList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        MeDefineUtil.setIsZoom(true);
        viewPager.setCurrentItem(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((WordGameTwoFragment)mFragments.get(0)).playVolume();
            }
        }, 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and asks for exit confirmation instead of letting the default
        // handling close the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(MainWordGameThreeVPActivity.this, MainWordGameExitActivity.class);
            startActivityForResult(intent, 5000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainWordGameThreeVPActivity.this, MainWordGameExitActivity.class);
        startActivityForResult(intent, 5000);
    }

    /**
     * Each combination handled here ends the screen: OK from the exit confirmation (5000), and OK
     * or cancel from the no-pass (5100) and pass (5200) screens. A cancelled exit confirmation is
     * not matched, so the game keeps running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5000 && resultCode == RESULT_OK){
            finish();
        }
        if (requestCode == 5100 && resultCode == RESULT_OK){
            finish();
        }
        if (requestCode == 5100 && resultCode == RESULT_CANCELED){
            finish();
        }
        if (requestCode == 5200 && resultCode == RESULT_OK){
            finish();
        }
        if (requestCode == 5200 && resultCode == RESULT_CANCELED){
            finish();
        }
    }


    /**
     * Serves pages straight from mFragments, so getItem hands back the stored instance for each
     * index and the count follows the list size. Every page title is blank.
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
        public Fragment getItem(int index) {
            return mFragments.get(index);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
