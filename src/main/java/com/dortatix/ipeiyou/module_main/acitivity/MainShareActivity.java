/*
 * Builds a share card for one kind of achievement chosen by the "type" extra, filling it from
 * intent extras and the logged-in user's profile. The user can share a snapshot of the card to
 * WeChat, and each accepted share is reported to py_shareaward. 500 ms after onCreate, the card's
 * fl_image frame is drawn into a bitmap and then hidden, and the bitmap is shown in
 * iv_share_picture. Each share button draws fl_image again and passes that bitmap to the share
 * manager.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.ImageUtils;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.entity.VoiceScoreItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainShareActivity extends BaseActivity {

    private ArrayList<VoiceScoreItemEntity> itemEntities = new ArrayList<>();

    /**
     * Card kind: 0 sign-in, 1 homework or test, 2 unit word game, 3 all-word game, anything else
     * word study; it picks both the layout and the share text.
     */
    private int nType = 0;
    private int homeworkType = 0;
    private int signday = 0;
    private int studytime = 0;
    private int weektime = 0;
    /**
     * Filled from string extras; getStringExtra returns null when an extra is absent, and setText
     * then shows an empty view.
     */
    private String tv_score = "";
    private String tv_book = "";
    private String tv_content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        nType = getIntent().getIntExtra("type", 0);
        signday = getIntent().getIntExtra("signday", 0);
        studytime = getIntent().getIntExtra("studytime", 0);
        weektime = getIntent().getIntExtra("weektime", 0);
        homeworkType = getIntent().getIntExtra("homeworkType", 0);
        tv_score = getIntent().getStringExtra("tv_score");
        tv_book = getIntent().getStringExtra("tv_book");
        tv_content = getIntent().getStringExtra("tv_content");

        // Each layout must contain every view id looked up afterwards for its kind, or the cast
        // setText calls fail.
        if (nType == 0)
            setContentView(R.layout.activity_main_share_signin);
        else if (nType == 1) {
            setContentView(R.layout.activity_main_share_homework);

            TextView tv_homeworkType = findViewById(R.id.tv_homeworkType);
            // homeworkType 0 labels the card as homework; any other value labels it as a test.
            if (homeworkType == 0)
                tv_homeworkType.setText("i培优作业");
            else
                tv_homeworkType.setText("i培优测试");
        }
        else if (nType == 2 || nType ==3)
            setContentView(R.layout.activity_main_share_wordgame);
        else
            setContentView(R.layout.activity_main_share_wordstudy);

        // Profile data comes from the stored login bean; school and class name are joined on two
        // lines in one view.
        CommonUtil.drawCircleHead(this, findViewById(R.id.iv_head), MeDefineUtil.getLoginInfoBean().getHead());
        ((TextView) findViewById(R.id.tv_name)).setText(MeDefineUtil.getLoginInfoBean().getNick());
        ((TextView) findViewById(R.id.tv_name_tips)).setText(MeDefineUtil.getLoginInfoBean().getClass_info().getSchool() + "\n" + MeDefineUtil.getLoginInfoBean().getClass_info().getName());
        ((TextView) findViewById(R.id.tv_wisdom)).setText(MeDefineUtil.getLoginInfoBean().getAdage());

        ImageView close = findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Text sent, Base64-encoded, as the "url" field of the award call. For example, type 0
        // with signday 7 gives "ipeiyou share: signin day: 7". Every branch starts with a
        // non-empty prefix, so py_shareaward never skips it.
        String finalShareUrl = "";
        if (nType == 0) {
            TextView tv_score = findViewById(R.id.tv_score);
            TextView tv_time_value = findViewById(R.id.tv_time_value);
            TextView tv_time_value_week = findViewById(R.id.tv_time_value_week);
            tv_score.setText(String.valueOf(signday));
            tv_time_value.setText(String.valueOf(studytime));
            tv_time_value_week.setText(String.valueOf(weektime));
            finalShareUrl = "ipeiyou share: signin day: " + signday;
        }
        else if (nType == 1) {
            ((TextView) findViewById(R.id.tv_score)).setText(tv_score);
            ((TextView) findViewById(R.id.tv_book)).setText(tv_book);
            ((TextView) findViewById(R.id.tv_content)).setText(tv_content);
            finalShareUrl = "ipeiyou share: homework and test :" + tv_content;
        }
        else if (nType == 2) {
            ((TextView) findViewById(R.id.tv_book)).setText(tv_book);
            ((TextView) findViewById(R.id.tv_content)).setText(tv_content);
            finalShareUrl = "ipeiyou share: unit word game" + tv_content;
        }
        else if (nType == 3) {
            ((TextView) findViewById(R.id.tv_book)).setText(tv_book);
            ((TextView) findViewById(R.id.tv_content)).setText(tv_content);
            finalShareUrl = "ipeiyou share: all word game" + tv_content;
        }
        else {
            ((TextView) findViewById(R.id.tv_score)).setText(tv_score);
            ((TextView) findViewById(R.id.tv_book)).setText(tv_book);
            ((TextView) findViewById(R.id.tv_content)).setText(tv_content);
            finalShareUrl = "ipeiyou share: word study" + tv_content;
        }

        // A final copy is needed because the anonymous click listeners capture it.
        final String share = finalShareUrl;

        findViewById(R.id.tv_wx_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only when WeChat is installed and reports the award only when
                // sharePicture returns true; otherwise a toast asks the user to install WeChat.
                if (CommonUtil.isWeixinAvilible(getApplicationContext())) {
                    FrameLayout frameLayout = findViewById(R.id.fl_image);
                    Bitmap bitmap = ImageUtils.loadBitmapFromView(frameLayout);

                    if (CommonUtil.getmShareManager().sharePicture(bitmap, 0)) {
                        py_shareaward(v.getContext(), CommonUserUtil.getUid(), CommonUserUtil.getToken(), share);
                    }
                }
                else
                    Toast.makeText(getApplicationContext(), "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        });

        // Same flow as the button above, but passes 1 instead of 0 to sharePicture.
        findViewById(R.id.tv_wx_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isWeixinAvilible(getApplicationContext())) {
                    FrameLayout frameLayout = findViewById(R.id.fl_image);
                    Bitmap bitmap = ImageUtils.loadBitmapFromView(frameLayout);

                    if (CommonUtil.getmShareManager().sharePicture(bitmap, 1)) {
                        py_shareaward(v.getContext(), CommonUserUtil.getUid(), CommonUserUtil.getToken(), share);
                    }
                }
                else
                    Toast.makeText(getApplicationContext(), "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        });

        // Runs on the main thread 500 ms after onCreate. It replaces the live card with a static
        // bitmap of it by drawing fl_image, hiding the frame, and setting the bitmap on
        // iv_share_picture.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FrameLayout frameLayout = findViewById(R.id.fl_image);
                Bitmap bitmap = ImageUtils.loadBitmapFromView(frameLayout);
                frameLayout.setVisibility(View.GONE);
                ImageView iv_share = findViewById(R.id.iv_share_picture);
                iv_share.setImageBitmap(bitmap);
            }
        }, 500);
    }

    /**
     * An empty URL shows the default head icon; otherwise Glide loads the picture unless the
     * activity is destroyed. The context must be an Activity because of the cast, and a null URL
     * throws at isEmpty.
     */
    public void drawCircleHead(Context activity, final CircleImageView imageView, String picUrl) {
        if (picUrl.isEmpty()) {
            imageView.setImageResource(R.mipmap.ic_head);
        } else {

            if (!CommonUserUtil.isDestroy((Activity) activity)) {
                Glide.with(activity).load(picUrl).into(imageView);
            }
        }
    }

    /**
     * Skips empty share text; otherwise posts user id, token and the text Base64-encoded with
     * flags 0 (DEFAULT, which wraps long output with newlines). The server's result is read but
     * not acted on, and errors only reach the base listener, so the user sees nothing either way.
     */
    private void py_shareaward(Context context, String i_userid, String i_token, String shareurl) {
        if (shareurl.isEmpty())
            return;

        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_shareaward")
                .params("userid", i_userid)
                .params("token", i_token)
                .params("url", Base64.encodeToString(shareurl.getBytes(),0))
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();
        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);
                result.getResult();
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);

            }
        });
    }
}
