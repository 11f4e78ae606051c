/*
 * Runs a word quiz as a pager of question pages. onCreate reads the book, game and level extras
 * and posts a request for the game's questions. The pager is built only in the success callback:
 * each response item becomes a WordABItemEntity wrapped in a WordGameFragment, so initLayout and
 * tv_index depend on that callback having run. Each fragment reports back through
 * OnNextPagerListener: -1 opens a fail screen, the last index opens a pass screen, and any other
 * index moves the pager on one page. The back arrow, onBackPressed and the back key all open an
 * exit confirmation under request code 5000, and onActivityResult turns the codes 5000, 5100 and
 * 5200 into finishing or restarting the quiz.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dortatix.ipeiyou.module_main.entity.AllWordGameApiEntity;
import com.dortatix.ipeiyou.module_main.entity.WordABItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.WordGameFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;

public class MainWordGameVPActivity extends BaseActivity {
    private String bookid;
    private String gameid;
    private String level;
    /**
     * Defaults to 1 when the "nextgame" extra is absent, and is passed unchanged to the pass
     * screen.
     */
    private int nextgame = 1;
    /**
     * Bound only in the success callback, so it stays null until the question request succeeds.
     */
    private TextView tv_index;
    private View mDecorView;
    /**
     * Holds one fragment per non-null entry of arrayList, in the same order. The adapter reads
     * this list directly, so it must be filled before initLayout sets the adapter.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<WordABItemEntity> arrayList = new ArrayList<>();
    NoScrollHorizontalViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status reads -1 the activity returns before inflating a layout or sending
        // the request, which leaves every view field null.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_homework_vp);

        mDecorView = getWindow().getDecorView();

        bookid = getIntent().getStringExtra("bookid");
        gameid = getIntent().getStringExtra("gameid");
        level = getIntent().getStringExtra("level");
        nextgame = getIntent().getIntExtra("nextgame",1);

        String gameno = getIntent().getStringExtra("gameno");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(gameno);

        TextView tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setText("英汉互译");

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainWordGameVPActivity.this, MainWordGameExitActivity.class);
                startActivityForResult(intent, 5000);
            }
        });

        // The request is the last step of onCreate; until it succeeds, only the title bar is set
        // up and there is no pager content.
        py_getbookwordgame(MainWordGameVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(),bookid,gameid);
    }

    /**
     * Called only from the success callback after mFragments is complete. It finds the pager
     * through the decor view kept in onCreate.
     */
    private void initLayout() {
        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so selecting page 0 of a 10-question game shows "1/10".
                // The total comes from arrayList, not from mFragments.
                tv_index.setText(String.valueOf(position + 1) + "/" + String.valueOf(arrayList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        MeDefineUtil.setIsZoom(true);
        viewPager.setCurrentItem(0);

        // The start time is recorded after the questions have loaded, so time spent waiting for
        // the network is not counted.
        CommonUtil.setGameStart(System.currentTimeMillis());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainWordGameVPActivity.this, MainWordGameExitActivity.class);
        startActivityForResult(intent,5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5000 is the exit confirmation. OK closes the quiz, and a cancel leaves the
        // player on the current page.
        if((requestCode == 5000) && (resultCode == RESULT_OK)) {
            finish();
        }

        // Request 5100 is the fail screen. OK restarts from the first page and clears the first
        // fragment's state. This needs at least one fragment in mFragments.
        if((requestCode == 5100) && (resultCode == RESULT_OK)) {
            CommonUtil.setRedoGame(false);
            viewPager.setCurrentItem(0);
            WordGameFragment wordGameFragment = (WordGameFragment)mFragments.get(0);
            wordGameFragment.clearStatus();
        }

        // Cancelling from the fail screen closes the quiz.
        if((requestCode == 5100) && (resultCode == RESULT_CANCELED)) {
            finish();
        }

        // Request 5200 is the pass screen, and either result closes the quiz.
        if((requestCode == 5200) && (resultCode == RESULT_OK)) {
            finish();
        }

        if((requestCode == 5200) && (resultCode == RESULT_CANCELED)) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run. It opens the
        // same request-5000 confirmation as the back arrow.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MainWordGameVPActivity.this, MainWordGameExitActivity.class);
            startActivityForResult(intent,5000);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the fragments in mFragments by index. getCount reads the list's size at each call,
     * and every page title is empty.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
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

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    /**
     * The progress dialog shown here is hidden at the end of onSuccess, whatever the result code,
     * and on error or failure.
     */
    private void py_getbookwordgame(final Context context, final String userid, String token, final String bookid,final String gameid) {
        // The dialog is shown before the request; each of the three callbacks hides it.
        CommonUserUtil.showProgressDialog(context);
        // Posts userid, token, bookid and gameid as a JSON body to the "py_getbookwordgame"
        // endpoint and parses the reply into AllWordGameApiEntity.
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getbookwordgame")
                .params("userid",userid)
                .params("token",token)
                .params("bookid",bookid)
                .params("gameid",gameid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, AllWordGameApiEntity.class)
                .build()
                .post(new OnResultListener<AllWordGameApiEntity>() {
                    @Override
                    public void onSuccess(AllWordGameApiEntity data) {
                        super.onSuccess(data);
                        // Only result code 0 builds the quiz. Any other code shows the
                        // network-error toast and leaves the pager unset.
                        if (data.getResult() == 0) {
                            for(int i = 0; i < data.getList().size(); i++) {
                                AllWordGameApiEntity.ListBean listBean = data.getList().get(i);
                                // The correct answer is passed as received, while each of the four
                                // options goes through getOp_ex with its label prefix, such as "A)
                                // " with op_a.
                                WordABItemEntity wordABItemEntity = new WordABItemEntity(listBean.getTitle(),listBean.getOp_right(),listBean.getOp_ex("A)  ",listBean.getOp_a()), listBean.getOp_ex("B)  ",listBean.getOp_b()), listBean.getOp_ex("C)  ",listBean.getOp_c()), listBean.getOp_ex("D)  ",listBean.getOp_d()));
                                // Entries are appended without clearing the list first, so
                                // questions from a second successful call would add to those
                                // already held.
                                arrayList.add(wordABItemEntity);
                            }

                            for (int i = 0; i < arrayList.size(); i++) {
                                // A null entry gets no page, but the position given to each
                                // fragment is still its index i in arrayList.
                                if (arrayList.get(i) != null) {
                                    mFragments.add(WordGameFragment.getInstance(context, i, arrayList.get(i), new WordGameFragment.OnNextPagerListener() {
                                        @Override
                                        public void nextPager(int position) {
                                            // The fragment sends -1 for a failed game, which opens
                                            // the fail screen under request 5100.
                                            if (position == -1) {
                                                Intent intent = new Intent(MainWordGameVPActivity.this, MainNoPassActivity.class);
                                                startActivityForResult(intent, 5100);
                                            } else if (position == arrayList.size() - 1) {
                                                Intent intent = new Intent(MainWordGameVPActivity.this, MainGamePassActivity.class);
                                                intent.putExtra("bookid", bookid);
                                                intent.putExtra("gameid", gameid);
                                                intent.putExtra("type", 0);
                                                intent.putExtra("showAnimate", true);
                                                intent.putExtra("nextgame", nextgame);
                                                intent.putExtra("level", level);
                                                startActivityForResult(intent, 5200);
                                                finish();
                                            } else if (position < arrayList.size()) {
                                                // Any other position moves to the next page, so
                                                // position 3 shows page index 4.
                                                viewPager.setCurrentItem(position + 1);
                                            }
                                        }
                                    }));
                                }
                            }
                            // The counter is bound here and starts at "1/N"; with 12 questions it
                            // reads "1/12" before the pager exists.
                            tv_index = findViewById(R.id.tv_index);
                            tv_index.setText(String.valueOf(1) + "/" + String.valueOf(arrayList.size()));
                            // The pager is built only after every fragment has been added, because
                            // the adapter reads mFragments as it stands.
                            initLayout();
                        } else {
                            Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                        }

                        // The dialog is hidden on both the success and the error-code branch.
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        // Errors and failures both show the same toast and hide the dialog;
                        // nothing retries, and the pager stays unset.
                        Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }
}
