/*
 * Shows the word-game levels of one book and lets the player chain from a passed level straight
 * into the next one. The book id, cover and title come from the launching intent. If no cover is
 * given, the logged-in user's book info is tried, and then the server reply. The level list is
 * rebuilt from each py_bookwordgame reply. When a game started with request code 5300 returns and
 * CommonUtil reports a pass, the list is reloaded. If CommonUtil asks for the next game, the level
 * at CommonUtil's stored index is opened and that index is moved forward.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.AllWordsGameItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.AllWordsGameItemEntity;
import com.dortatix.ipeiyou.module_main.entity.BookWordGameApiEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainBookWordsGameActivity extends BaseActivity {
    private int bookid;
    private String bookimg;
    private String booktitle;
    /**
     * Cleared and refilled on every successful reply. The same list is handed to a new adapter
     * each time, so a reload replaces the levels rather than adding to them.
     */
    private ArrayList<AllWordsGameItemEntity> itemEntities = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With status -1 the method returns before setContentView, so no layout, listener or
        // request is set up for this instance.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_words_game);
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent. That 0 is still sent to the server as "0".
        bookid = intent.getIntExtra("bookid", 0);
        bookimg = intent.getStringExtra("bookimg");
        booktitle = intent.getStringExtra("booktitle");
        // Only a non-empty title overwrites the book name kept in CommonUtil for other screens.
        if(!booktitle.isEmpty()) {
            CommonUtil.setBookName(booktitle);
        }

        // Cover fallback, step one: the login info's entry for this book id supplies both thumb
        // and title. If there is no login info or no entry, bookimg stays empty and onSuccess
        // fills it from the reply.
        if(bookimg.isEmpty()) {
            if(MeDefineUtil.getLoginInfoBean() != null) {
                LoginInfoBean.ExbookBean exbookBean = MeDefineUtil.getLoginInfoBean().getBookInfo(bookid);
                if (exbookBean != null) {
                    bookimg = exbookBean.getThumb();
                    booktitle = exbookBean.getTitle();
                }
            }
        }
        // Only when a cover is known here is the header drawn now. Otherwise the title view is
        // left for onSuccess too, even though a title may have come from the intent.
        if(!bookimg.isEmpty()) {
            ImageView iv_book = findViewById(R.id.iv_book);
            Glide.with(this)
                    .load(bookimg)
                    .into(iv_book);

            TextView tv_bookname = findViewById(R.id.tv_book_name);
            tv_bookname.setText(booktitle);
        }

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load passes nextgame false, so opening the screen never starts a game by
        // itself.
        py_bookwordgame(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), ""+bookid, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 5300 is the request code this class uses when it starts MainWordGameVPActivity.
        if (requestCode == 5300) {
            if(CommonUtil.getGamePass()) {
                // The pass flag is cleared before reloading, so one pass causes one reload even if
                // results arrive again.
                CommonUtil.setGamePass(false);
                py_bookwordgame(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), "" + bookid, CommonUtil.getNextGame());
            }
        }
    }

    /**
     * Shows a progress dialog, posts userid, token and bookid as JSON, and parses the reply into
     * BookWordGameApiEntity. All three callbacks hide the dialog. Only onSuccess with result 0
     * touches the views.
     */
    private void py_bookwordgame(Context context, String userid, String token, String bookid, Boolean nextgame) {
        //获取课本信息，返回课程和关卡的信息
        CommonUserUtil.showProgressDialog(context);
        HttpClient.Builder builder = new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_bookwordgame");
        builder
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, BookWordGameApiEntity.class)
                .build()
                .post(new OnResultListener<BookWordGameApiEntity>() {

                    @Override
                    public void onSuccess(BookWordGameApiEntity data) {
                        super.onSuccess(data);
                        CommonUserUtil.hideProgressDialog();
                        // An answer that comes after the screen was left has no views to fill;
                        // the image loader also refuses a destroyed activity.
                        if (CommonUserUtil.isDestroy(MainBookWordsGameActivity.this)) {
                            return;
                        }
                        if (data.getResult() == 0) {
                            // Cover fallback, last step: the reply's thumb is joined to
                            // HTTP_MEDIA_URL. After this bookimg is non-empty, so later reloads
                            // skip this block.
                            if(bookimg.isEmpty()) {
                                bookimg = MeDefineUtil.HTTP_MEDIA_URL+data.getBookthumb();
                                booktitle = data.getBooktitle();
                                ImageView iv_book = findViewById(R.id.iv_book);
                                Glide.with(context)
                                        .load(bookimg)
                                        .into(iv_book);

                                TextView tv_bookname = findViewById(R.id.tv_book_name);
                                tv_bookname.setText(booktitle);
                            }
                            TextView tv_book_note = findViewById(R.id.tv_book_note);
                            tv_book_note.setText(""+data.getNum()+"人学习");
                            CircleImageView ivHead = findViewById(R.id.iv_head);
                            CommonUtil.drawCircleHead(context, ivHead, MeDefineUtil.getLoginInfoBean().getHead());
                            TextView tv_name = findViewById(R.id.tv_name);
                            tv_name.setText(MeDefineUtil.getLoginInfoBean().getNick());

                            TextView tv__title = findViewById(R.id.tv__title);
                            // Shows the current gate over the total gate count as reported by the
                            // server.
                            tv__title.setText("完成进度：" +data.getNowgate() + "/" + data.getTotalgate());
                            TextView tv_time = findViewById(R.id.tv_time);
                            tv_time.setText(data.getWords());
                            itemEntities.clear();
                            for(int i = 0; i < data.getList().size(); i++) {
                                // A level gets lockflag true only when its stat is exactly 2. For
                                // stats 1, 2, 0 the flags are false, true, false.
                                boolean lockflag = true;
                                BookWordGameApiEntity.ListBean bean = data.getList().get(i);
                                if(bean.getStat() != 2) {
                                    lockflag = false;
                                }
                                // Each entry keeps its list position, the book id and the server's
                                // game id as a string, so levels are numbered by reply order.
                                AllWordsGameItemEntity itemEntity = new AllWordsGameItemEntity(i, lockflag, bookid, ""+bean.getIdX());
                                itemEntities.add(itemEntity);
                            }
                            ListView lv_game = findViewById(R.id.lv_game);
                            AllWordsGameItemEntityAdapter adapter = new AllWordsGameItemEntityAdapter(MainBookWordsGameActivity.this, itemEntities);
                            lv_game.setAdapter(adapter);

                            if(nextgame) {
                                int nextGameIndex = CommonUtil.getNextGameIndex();
                                // -1 means no index is stored. The size check stops an index past
                                // the last level from reaching get().
                                if(nextGameIndex != -1 && nextGameIndex < itemEntities.size()) {
                                    Intent intent = new Intent(context, MainWordGameVPActivity.class);
                                    intent.putExtra("level", String.format("第%d关", nextGameIndex+1));
                                    intent.putExtra("bookid", bookid);
                                    intent.putExtra("gameid", itemEntities.get(nextGameIndex).getGameid());
                                    intent.putExtra("gameno", itemEntities.get(nextGameIndex).getTitle());
                                    // Tells the started game whether another level follows. With 5
                                    // levels, index 3 gives 1, but index 4 gives 0 and level text
                                    // for 5.
                                    intent.putExtra("nextgame", nextGameIndex == itemEntities.size()-1 ? 0 : 1);
                                    // Advancing before the launch means the next pass returning
                                    // with code 5300 opens the following level.
                                    CommonUtil.setNextGameIndex(nextGameIndex+1);
                                    startActivityForResult(intent, 5300);
                                }
                            }
                        } else {
                            // Any non-zero result leaves the previous list and header untouched.
                            Toast.makeText(context, "没有闯关信息", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Errors and failures only close the dialog. The list stays as it was,
                        // with no message.
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }
}
