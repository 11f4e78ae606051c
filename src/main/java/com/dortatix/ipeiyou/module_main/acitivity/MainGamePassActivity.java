/*
 * Shows the screen a player sees after clearing a word game. It fills in the avatar and nickname,
 * wires up the next, back and share buttons, can play a tick animation, and reports the finished
 * game to the server. Intent extras drive all of it. "type" picks whole-book (0) or unit (1)
 * reporting and the share wording, "nextgame" decides whether a next button appears, and
 * "showAnimate" controls the animation. The next and back buttons record the choice in CommonUtil
 * and return RESULT_OK or RESULT_CANCELED to the caller, while the server reply fills in the count
 * and rank views.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.PassApiEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainGamePassActivity extends BaseActivity {
    /**
     * Chooses which submit call onCreate makes and how the share text is built: 0 sends the
     * whole-book request and 1 the unit request. Any other value sends nothing but still shares
     * with the whole-book wording.
     */
    private int type = 0;
    /**
     * Read from the intent in onCreate and checked only when the delayed runnable fires, not when
     * it is posted.
     */
    private Boolean showAnimate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means the app process was restored after being killed
        if (AppStatusManager.getInstance().getAppStatus() != -1) {
            CommonUtil.setGamePass(true);

            // The layout is set only inside this branch, so when the status is -1 the activity
            // shows no content, wires no buttons and makes no request.
            setContentView(R.layout.activity_main_game_pass);

            // A missing "type" extra defaults to 0, so a caller that omits it gets the whole-book
            // submission.
            type = getIntent().getIntExtra("type", 0);
            showAnimate = getIntent().getBooleanExtra("showAnimate", false);

            CircleImageView civ_head = findViewById(R.id.civ_head);
            CommonUtil.drawCircleHead(this, civ_head, MeDefineUtil.getLoginInfoBean().getHead());
            final TextView tv_nick = findViewById(R.id.tv_nick);
            tv_nick.setText(MeDefineUtil.getLoginInfoBean().getNick());
            final TextView tv_next = findViewById(R.id.tv_btn_next);
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before finish(), so it is already in place when the caller
                    // receives RESULT_OK.
                    CommonUtil.setNextGame(true);

                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    MainGamePassActivity.this.finish();
                }
            });

            // A value of 1, also the default, shows the next button. A value of 0 hides it and
            // replaces the nickname with a message congratulating the player on finishing every
            // level. Any other value only hides the button and keeps the plain nickname.
            int nextgame = getIntent().getIntExtra("nextgame", 1);
            if (nextgame == 1) {
                tv_next.setVisibility(View.VISIBLE);
            } else {
                tv_next.setVisibility(View.GONE);

                if (nextgame == 0) {
                    tv_nick.setText(String.format("恭喜%s成功完成所有关卡",
                            MeDefineUtil.getLoginInfoBean().getNick()));
                }
            }

            TextView tv_back = findViewById(R.id.tv_btn_back);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the next button: it clears the flag and returns RESULT_CANCELED
                    // instead.
                    CommonUtil.setNextGame(false);

                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    MainGamePassActivity.this.finish();
                }
            });

            ImageView iv_fenxiang = findViewById(R.id.iv_fengxiang);
            iv_fenxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title defaults to the book and unit names on two lines, and the
                    // whole-book branch below replaces it with the book name and a fixed label.
                    String shareTilte = CommonUtil.getBookName() + "\n" + CommonUtil.getUnitName();
                    String sharecontent = "";

                    if (type == 1) {
                        // The elapsed value is split into minutes and seconds. For example, 125
                        // gives 125/60 = 2 and 125%60 = 5, shown as "2分5秒".
                        long diffSeconds = CommonUtil.getDiffTime();

                        // The finish time is the moment share is tapped, not when the game ended,
                        // formatted only to the minute.
                        String finishTime = "完成时间：" + CommonUserUtil.stampToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");

                        sharecontent = String.format("单元单词闯关:第%s关\n本次闯关用时：%d分%d秒\n",
                                getIntent().getStringExtra("level"),
                                diffSeconds / 60, diffSeconds % 60) + finishTime;
                    } else {
                        shareTilte = CommonUtil.getBookName() + "\n全书单词闯关";

                        long diffSeconds = CommonUtil.getDiffTime();

                        String finishTime = "完成时间："+CommonUserUtil.stampToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
                        sharecontent = String.format("全书单词闯关:%s\n本次闯关用时：%d分%d秒\n",
                                getIntent().getStringExtra("level"),
                                diffSeconds / 60, diffSeconds % 60) + finishTime;
                    }

                    Intent intent = new Intent(v.getContext(), MainShareActivity.class);
                    // The share screen receives type 2 for unit results and 3 for everything else.
                    intent.putExtra("type", type==1?2:3);
                    intent.putExtra("tv_book", shareTilte);
                    intent.putExtra("tv_content", sharecontent);
                    v.getContext().startActivity(intent);
                }
            });

            final ImageView iv_right = findViewById(R.id.iv_right);

            //延迟下再执行
            Handler handler = new Handler();
            // Waits 400 ms, then checks showAnimate and reveals iv_right. The Handler is created
            // on the UI thread in onCreate, so run() executes there and can touch the view.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showAnimate)
                    {
                        iv_right.setVisibility(View.VISIBLE);
                        AnimateUtil.playVoiceRight(iv_right, MainGamePassActivity.this);
                    }
                }
            },400);

            // The elapsed time is sent as the decimal string of getDiffTime(), the same source the
            // share text uses.
            if (type == 0) {
                py_subbookwordgame(this, CommonUserUtil.getUid(),
                        CommonUserUtil.getToken(),
                        getIntent().getStringExtra("bookid"),
                        getIntent().getStringExtra("gameid"),
                        CommonUtil.getDiffTime()+"");
            } else if (type == 1) {
                py_subunitwordgame(this, CommonUserUtil.getUid(),
                        CommonUserUtil.getToken(),
                        getIntent().getStringExtra("bookid"),
                        getIntent().getStringExtra("unitid"),
                        getIntent().getStringExtra("gameid"),
                        getIntent().getStringExtra("level"),
                        CommonUtil.getDiffTime()+"");
            }
        }

    }

    //全书单词闯关结束
    private void py_subbookwordgame(final Context context, String userid, String token, String id, String gameid, String time) {
        // Builds a JSON POST to py_subbookwordgame carrying user id, token, book, game and elapsed
        // time, and parses the reply as a PassApiEntity object.
        HttpClient.Builder builder = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_subbookwordgame")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", id)
                .params("gameid", gameid)
                .params("time", time)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, PassApiEntity.class);

        HttpClient client = builder.build();
        client.post(new OnResultListener<PassApiEntity>() {
            @Override
            public void onSuccess(PassApiEntity entity) {
                super.onSuccess(entity);

                // A result of 0 is success: num goes into tv_name4 and rank into
                // tv_signin_ok_title2, both as text. Any other result shows a short "network
                // error" toast and leaves the views unchanged.
                if (entity.getResult() == 0) {
                    TextView tv_name4 = findViewById(R.id.tv_name4);
                    tv_name4.setText(entity.getNum() + "");

                    TextView tv_signin_ok_title2 = findViewById(R.id.tv_signin_ok_title2);
                    tv_signin_ok_title2.setText(entity.getRank() + "");
                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            // Errors and failures only defer to the listener's base handling, and nothing is shown
            // on screen here.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }

    //单元单词闯关结束
    private void py_subunitwordgame(final Context context, String userid, String token, String bookid, String unitid, String gameid, String level, String time) {
        // Same request shape as the whole-book call, but it goes to py_subunitwordgame and also
        // carries unitid and level.
        HttpClient.Builder builder = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_subunitwordgame")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .params("gameid", gameid)
                .params("level", level)
                .params("time", time)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, PassApiEntity.class);

        HttpClient client = builder.build();
        client.post(new OnResultListener<PassApiEntity>() {
            @Override
            public void onSuccess(PassApiEntity entity) {
                super.onSuccess(entity);

                // Handles the reply exactly like the whole-book request, filling the same two
                // views.
                if (entity.getResult() == 0) {
                    TextView tv_name4 = findViewById(R.id.tv_name4);
                    tv_name4.setText(entity.getNum() + "");

                    TextView tv_signin_ok_title2 = findViewById(R.id.tv_signin_ok_title2);
                    tv_signin_ok_title2.setText(entity.getRank() + "");
                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }
}
