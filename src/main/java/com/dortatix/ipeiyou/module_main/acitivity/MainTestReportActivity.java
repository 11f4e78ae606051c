/*
 * Shows a reading-test summary built from intent extras: best score, score, total and a badge
 * chosen by score. It also links back and on to the detailed report. The "url" extra is kept in
 * shareURL. Each share button tags that link with its source and builds a title from the user's
 * name and sign-in day count. It shares a web page with the app icon, and when the share manager
 * returns true it calls py_shareaward to report the link to the server. The report button opens
 * MainTestResultActivity without extras.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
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
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * Description: 点读测评
 */
public class MainTestReportActivity extends BaseActivity {

    /**
     * Set once from the "url" intent extra in onCreate and read by both share buttons.
     */
    private String shareURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status is -1 the method returns before any view is set up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_test_report);

        CircleImageView civ_head = findViewById(R.id.civ_head);
        CommonUtil.drawCircleHead(MainTestReportActivity.this, civ_head, CommonUserUtil.getHead());
        TextView tv_nick = findViewById(R.id.tv_nick);
        tv_nick.setText(MeDefineUtil.getLoginInfoBean().getNick());

        TextView tv_highscore = findViewById(R.id.tv_highscore); tv_highscore.setText(getIntent().getStringExtra("tv_highscore"));
        String scoreText = getIntent().getStringExtra("tv_score");
        TextView tv_score = findViewById(R.id.tv_score); tv_score.setText(scoreText);
        // The "tv_score" extra must be an integer string; Integer.valueOf throws
        // NumberFormatException for anything else, including a missing extra.
        int score = Integer.valueOf(scoreText);
        ImageView iv_score = findViewById(R.id.iv_score);
        // Badge bands: 85 and above gets img_score90, 60 to 84 gets img_score80, below 60 gets
        // img_score60; for example 84 picks img_score80 and 59 picks img_score60.
        if (score > 84) {
            iv_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score90));
        } else if (score > 59) {
            iv_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score80));
        } else{
            iv_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score60));
        }
        TextView tv_total = findViewById(R.id.tv_total); tv_total.setText(getIntent().getStringExtra("tv_total"));
        shareURL = getIntent().getStringExtra("url");

        TextView tv_btn_back = findViewById(R.id.tv_btn_back);
        tv_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_report = findViewById(R.id.tv_report);
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed; MainTestResultActivity takes its book, unit, study and
                // page ids from CommonUtil.
                Intent intent = new Intent(MainTestReportActivity.this, MainTestResultActivity.class);
                startActivity(intent);
            }
        });


        TextView tv_wx1 = findViewById(R.id.tv_wx1);
        tv_wx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isWeixinAvilible(getApplicationContext())) {
                    // The nick starts from the login info. When CommonUserUtil holds a profile
                    // entity, its name replaces the nick, and a positive sign-in count N gives the
                    // day text "第N天" (day N); a count of 0 gives an empty day text. Without a
                    // profile entity, this button uses "1" as the day text.
                    String nick = MeDefineUtil.getLoginInfoBean().getNick(), messageTitle = "";
                    if(CommonUserUtil.getMeInfoEntity() != null) {
                        nick = CommonUserUtil.getMeInfoEntity().getName();
                        messageTitle = CommonUserUtil.getMeInfoEntity().getSignday() > 0 ? ("第" + CommonUserUtil.getMeInfoEntity().getSignday() + "天") : "";
                    } else {
                        messageTitle = "1";
                    }

                    String title = nick + "同学在i培优完成了"+messageTitle+"课本点读测评，速来围观！";
                    String descirption = "手机秒变点读机，自主学习收获多！哪里不会点哪里 ，智能测评更专业。";

                    // The "&from=singlemessage" suffix marks a chat share.
                    String url = shareURL + "&from=singlemessage";
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon);
                    // 0: share to a WeChat chat
                    if (CommonUtil.getmShareManager().shareWebPage(url, title, descirption, bmp, 0)) {
                        // The reward request goes out only when shareWebPage returns true; a false
                        // return sends nothing to the server.
                        py_shareaward(v.getContext(), CommonUserUtil.getUid(), CommonUserUtil.getToken(), url);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView tv_wx2 = findViewById(R.id.tv_wx2);
        tv_wx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isWeixinAvilible(getApplicationContext())) {
                    // Same title logic as the chat button, except that without a profile entity
                    // the day text stays empty instead of "1".
                    String nick = MeDefineUtil.getLoginInfoBean().getNick(), messageTitle = "";
                    if(CommonUserUtil.getMeInfoEntity() != null) {
                        nick = CommonUserUtil.getMeInfoEntity().getName();
                        messageTitle = CommonUserUtil.getMeInfoEntity().getSignday() > 0 ? ("第" + CommonUserUtil.getMeInfoEntity().getSignday() + "天") : "";
                    }

                    String title = nick + "同学在i培优完成了" + messageTitle+"课本点读测评，速来围观！";
                    String descirption = "手机秒变点读机，自主学习收获多！哪里不会点哪里 ，智能测评更专业。";

                    // The "&from=timeline" suffix marks a moments share.
                    String url = shareURL + "&from=timeline";
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon);
                    // 1: share to WeChat moments
                    if (CommonUtil.getmShareManager().shareWebPage(url, title, descirption, bmp, 1)) {
                        py_shareaward(v.getContext(),CommonUserUtil.getUid(),CommonUserUtil.getToken(),url);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分享成功奖励接口
     */
    private void py_shareaward(final Context context, String userid, String token, final String url) {
        // An empty link skips the request entirely.
        if (url.isEmpty()) {
            return;
        }

        // Posts userid, token and the Base64 form of the link to py_shareaward; with
        // Base64.DEFAULT the encoder wraps lines at 76 characters and ends with a newline, and
        // those characters are part of the value sent.
        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_shareaward").params("userid", userid).params("token", token).params("url", Base64.encodeToString(url.getBytes(), Base64.DEFAULT)).postJson().bodyType(DataType.JSON_OBJECT, ResultEntity.class).build().post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);
                // The outcome changes nothing on screen: success, error and failure all end in the
                // base listener's handling.
                result.getResult();
            }

            @Override
            public void onError(int id, String tip) {
                super.onError(id, tip);
                //错误处理
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                //网络失败
            }
        });
    }
}
