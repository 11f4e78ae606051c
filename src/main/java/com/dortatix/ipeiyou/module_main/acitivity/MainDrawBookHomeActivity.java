/*
 * Shows one picture book page by page and can read it aloud, turning pages by itself. A request
 * keyed by the "bid" extra fills arrayList and mFragments, then initLayout attaches the pager. The
 * page-change listener keeps nCurrent, the index label and the Chinese text in step, and starts
 * the new page's audio. When a page's audio completes, a delayed handler task moves to the next
 * page, which fires the listener again. This chain runs until the last page, where stopContinue
 * ends it. The book's word list is stored in CommonUtil for MainDrawbookWordsActivity, and the
 * back button and back key both release the player.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import com.dortatix.ipeiyou.module_main.entity.DrawBookItemEntity;
import com.dortatix.ipeiyou.module_main.entity.ReadBookContentEntity;
import com.dortatix.ipeiyou.module_main.fragment.DrawBookStudyFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.io.IOException;
import java.util.ArrayList;

public class MainDrawBookHomeActivity extends BaseActivity {

    private NoScrollHorizontalViewPager viewPager;
    private View mDecorView;
    /**
     * Pages of the book, filled once by the request; index i here matches fragment i in mFragments
     * and page i of the pager.
     */
    private ArrayList<DrawBookItemEntity> arrayList = new ArrayList<DrawBookItemEntity>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private DrawBookStudyFragment currentFragment;
    /**
     * Index of the shown page; the play button, the auto-advance task and the label all read it,
     * and onPageSelected and the auto-advance task write it.
     */
    private int nCurrent = 0;

    /**
     * Toggled by iv_chinese; starts true, so the Chinese text is shown first.
     */
    private Boolean isChineseVisable = true;

    private MediaPlayer mediaPlayer;
    /**
     * Set true only in onPrepared, so it stays false while a player is still preparing.
     */
    private Boolean isPlaying = false;
    /** Runs the page turn that follows a page's audio; stopContinue drops a turn still pending. */
    private Handler handler = new Handler();
    private ImageView iv_play;
    private TextView tv_content_chinese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With status -1, onCreate returns before setContentView, so no views, listeners or
        // request are set up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_drawbook_home);
        mDecorView = getWindow().getDecorView();
        tv_content_chinese = findViewById(R.id.tv_content_chinese);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops audio and pending page turns before the player is released; the release
                // also runs for a player that is still preparing, since isPlaying is false then.
                if (isPlaying) {
                    stopContinue(iv_play);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                finish();
            }
        });

        findViewById(R.id.iv_chinese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isChineseVisable = !isChineseVisable;
                tv_content_chinese.setVisibility(isChineseVisable?View.VISIBLE:View.GONE);

            }
        });

        findViewById(R.id.iv_ab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops audio and any pending page turn so they do not go on behind the words
                // screen.
                if (isPlaying) {
                    stopContinue(iv_play);
                }
                Intent intent = new Intent(MainDrawBookHomeActivity.this, MainDrawbookWordsActivity.class);
                startActivity(intent);

            }
        });

        iv_play = findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    stopContinue(iv_play);
                } else {
                    // Before the pages load, arrayList is empty, so this check makes the button do
                    // nothing rather than fail on get(0).
                    if (nCurrent >= 0 && nCurrent < arrayList.size()) {
                        playContinue(iv_play, arrayList.get(nCurrent).getVoice());
                    }
                }

            }
        });
        // Both extras come from the launching intent; a missing "bid" is sent to the server as
        // given.
        String bid = getIntent().getStringExtra("bid");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(title);

        py_getreadbookcontent(MainDrawBookHomeActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bid);

    }

    /**
     * Returns without changing anything when the URL is null, empty or lacks ".mp3". Otherwise it
     * reuses the one player, stopping and resetting it first, or creates it, then prepares
     * asynchronously. onPrepared starts playback, sets isPlaying and shows the stop icon. Example
     * with 3 pages: page 1 completes, and 200 ms later nCurrent becomes 2 and the pager moves
     * there. Page 2 then completes, and since 2 equals size - 1, stopContinue ends the chain.
     */
    private void playContinue(ImageView ivPlay, String songUrl) {

        if (songUrl == null) {
            return;
        }
        if (songUrl.isEmpty()) {
            return;
        }
        // The test only asks whether ".mp3" appears anywhere, so a URL with a query after ".mp3"
        // also passes.
        if (songUrl.indexOf(".mp3") == -1) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.reset();
            } else {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(songUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    isPlaying = true;

                    ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.ic_play_stop));

                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The turn is delayed 200 ms on the shared handler; stopContinue can still
                    // drop it in that window.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (nCurrent == arrayList.size() - 1) {
                                stopContinue(ivPlay);
                            } else {
                                //自动翻下一篇
                                nCurrent++;
                                // setCurrentItem fires onPageSelected, which stops this audio and
                                // plays the next page's, so the chain continues.
                                viewPager.setCurrentItem(nCurrent);
                                currentFragment = (DrawBookStudyFragment) mFragments.get(nCurrent);

                            }
                        }
                    }, 200);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the icon and the flag even when no player exists, and drops a pending page turn.
     * reset() leaves the player reusable by playContinue.
     */
    private void stopContinue(ImageView ivPlay) {
        ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.ic_play_continue));
        isPlaying = false;
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }


    /**
     * Precondition: mFragments holds at least one fragment, as get(0) below requires; it is called
     * only after the request has built the pages.
     */
    private void initLayout() {

        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, manual or automatic, stops current audio and starts this
                // page's. Example: position 2 of 5 pages shows "3/5".
                nCurrent = position;
                tv_index.setText((position + 1) + "/" + arrayList.size());
                tv_content_chinese.setText(arrayList.get(position).getChinese());

                if (isPlaying) {
                    stopContinue(iv_play);
                }

                playContinue(iv_play,arrayList.get(nCurrent).getVoice());
            }
        });

        MeDefineUtil.setIsZoom(false);

        viewPager.setCurrentItem(0);
        currentFragment = (DrawBookStudyFragment) mFragments.get(0);

    }

    /**
     * Assigned in the request callback before initLayout runs, because onPageSelected writes to
     * it.
     */
    TextView tv_index;

    /**
     * Posts userid, token and bid as JSON. A result of 0 with a non-empty list builds the pages
     * and the pager. A result of 0 with an empty list does nothing. Any other result shows a
     * toast. onError and onFailure only defer to the base listener.
     */
    private void py_getreadbookcontent(final Context context, String userid, String token, String bid) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getreadbookcontent ")
                .params("userid", userid)
                .params("token", token)
                .params("bid", bid)
                .postJson().bodyType(DataType.JSON_OBJECT, ReadBookContentEntity.class)
                .build()
                .post(new OnResultListener<ReadBookContentEntity>() {
                    @Override
                    public void onSuccess(ReadBookContentEntity readBookContentEntity) {
                        super.onSuccess(readBookContentEntity);
                        if (readBookContentEntity.getResult() == 0) {
                            if (readBookContentEntity.getList().size() > 0) {
                                for (int i = 0; i < readBookContentEntity.getList().size(); i++) {
                                    ReadBookContentEntity.ListBean listBean = readBookContentEntity.getList().get(i);

                                    DrawBookItemEntity drawBookItemEntity = new DrawBookItemEntity(listBean.getImg(), "", listBean.getTra(), listBean.getAudio());
                                    arrayList.add(drawBookItemEntity);

                                }

                                for (int i = 0; i < arrayList.size(); i++) {
                                    // One fragment per page, given its index and image.
                                    mFragments.add(DrawBookStudyFragment.getInstance(i, arrayList.get(i).getImg()));
                                }

                                // Hands the book's words to CommonUtil, where
                                // MainDrawbookWordsActivity reads them.
                                CommonUtil.setWordsBeanList(readBookContentEntity.getWords());
                                nCurrent = 0;
                                tv_index = findViewById(R.id.tv_index);
                                // Sets the first label directly; for 5 pages it reads "1/5", and
                                // later labels come from onPageSelected.
                                tv_index.setText("1/" + arrayList.size());
                                tv_content_chinese.setText(arrayList.get(0).getChinese());

                                initLayout();
                            }

                        } else {
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                    }

                    @Override
                    public void onFailure(String reason) {
                        super.onFailure(reason);
                    }
                });

    }


    /**
     * Reads mFragments when asked, so the list must be complete before the adapter is set; titles
     * are empty.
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
    public void onBackPressed() {
        super.onBackPressed();
        // Like the iv_back button, this releases the player, even one still preparing.
        if (isPlaying) {
            stopContinue(iv_play);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }
}
