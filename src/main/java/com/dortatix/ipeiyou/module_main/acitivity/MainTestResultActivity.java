/*
 * Loads the reading report for the book, unit, study and page ids held in CommonUtil, and lists
 * each scored item. onCreate sets up the avatar, back and share buttons, then starts
 * py_clickreadreport behind a progress dialog. That request's success callback stores the share
 * link in shareURL and fills itemEntities. It shows the item and finished counts, plus the overall
 * score and completion percent on colored backgrounds, and attaches the list adapter. A non-zero
 * result code instead toasts and closes the screen after one second. Sharing from the bottom
 * dialog reads shareURL, so it only yields a link after that response, and each successful share
 * is reported through py_shareaward.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.VoiceScoreItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.dialog.ShareDialog;
import com.dortatix.ipeiyou.module_main.entity.VoiceReportEntity;
import com.dortatix.ipeiyou.module_main.entity.VoiceScoreItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

/**
 * Description: 点读报告
 */
public class MainTestResultActivity extends BaseActivity {

    /**
     * Filled once by the report response with items whose text is non-empty, then handed to the
     * list adapter; its size is also the total count and the percent denominator.
     */
    private ArrayList<VoiceScoreItemEntity> itemEntities = new ArrayList<>();
    /**
     * It stays empty until the report response arrives. Sharing before then builds an empty link,
     * which is neither shared nor rewarded.
     */
    private String shareURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            // When the app status is -1 the method returns before the layout is set and before the
            // report request, so nothing is loaded.
            return;
        }
        setContentView(R.layout.activity_main_test_result);

        CircleImageView iv_head = findViewById(R.id.iv_head);
        CommonUtil.drawCircleHead(this, iv_head, MeDefineUtil.getLoginInfoBean().getHead());

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AnimateUtil.stopPlayVoluem() runs before finish(); the back key reaches it
                // through onBackPressed.
                AnimateUtil.stopPlayVoluem();
                finish();
            }
        });


        ImageView ic_share = findViewById(R.id.iv_share);
        ic_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog's content is inflated from fragment_share, and its listener receives
                // the id of the tapped option.
                View view = View.inflate(MainTestResultActivity.this, R.layout.fragment_share, null);
                ShareDialog shareDialog = new ShareDialog(MainTestResultActivity.this, R.style.DialogTheme, new ShareDialog.OnBtnClickListener() {
                    @Override
                    public void clickBtn(int id) {
                        if (CommonUtil.isWeixinAvilible(getApplicationContext())) {
                            String nick = MeDefineUtil.getLoginInfoBean().getNick(), messageTitle = "";
                            if(CommonUserUtil.getMeInfoEntity() != null) {
                                nick = CommonUserUtil.getMeInfoEntity().getName();
                                messageTitle = CommonUserUtil.getMeInfoEntity().getSignday() > 0 ? ("第" + CommonUserUtil.getMeInfoEntity().getSignday() + "天") : "";
                            } else {
                                // Without a profile entity the day text is "1"; with one it is
                                // "第N天" for a positive sign-in count N and empty for a count of 0.
                                messageTitle = "1";
                            }
                            String title = nick + "同学在i培优完成了"+messageTitle+"课本点读测评，速来围观！";
                            String descirption = "手机秒变点读机，自主学习收获多！哪里不会点哪里 ，智能测评更专业。";

                            String url;
                            // Link choice: empty shareURL gives "", id 100 gives the chat tag, and
                            // any other id gives the moments tag, each followed by "&ppage=" and
                            // the page; for example id 100 and page 3 append
                            // "&from=singlemessage&ppage=3".
                            if (shareURL.isEmpty()) {
                                url = "";
                            } else if (id == 100) {
                                url = shareURL + "&from=singlemessage&ppage="+CommonUtil.getPage();
                            } else {
                                url = shareURL + "&from=timeline&ppage="+CommonUtil.getPage();
                            }
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon);

                            // 0: WeChat chat, 1: WeChat moments
                            if (CommonUtil.getmShareManager().shareWebPage(url, title, descirption, bmp, id == 100 ? 0 : 1)) {
                                // The reward is sent only when shareWebPage returns true, and
                                // py_shareaward itself drops an empty link.
                                py_shareaward(v.getContext(), CommonUserUtil.getUid(), CommonUserUtil.getToken(), url);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                shareDialog.setContentView(view);
                // Tapping outside closes the dialog; the window is pinned to the bottom, full
                // width, content height, with AnimStyle transitions.
                shareDialog.setCanceledOnTouchOutside(true);
                Window window = shareDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.AnimStyle);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                shareDialog.show();
            }
        });

        // Started after all listeners are set; the list, counts and share link stay empty until
        // the reply arrives.
        py_clickreadreport(this, CommonUserUtil.getUid(), CommonUserUtil.getToken());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first, then playback is stopped with the
        // same call the back icon uses.
        super.onBackPressed();
        AnimateUtil.stopPlayVoluem();
    }

    /**
     * 分享成功奖励接口
     */
    private void py_shareaward(final Context context, String userid, String token, final String url) {
        // An empty link, such as one built before the report reply, skips the request.
        if (url.isEmpty()) {
            return;
        }

        // Posts userid, token and the Base64 form of the link; Base64.DEFAULT wraps at 76
        // characters and adds a trailing newline to the encoded value.
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_shareaward")
                .params("userid", userid)
                .params("token", token)
                .params("url", Base64.encodeToString(url.getBytes(), Base64.DEFAULT))
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build().post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);
                // The reward outcome changes nothing on screen; error and failure also end in the
                // base listener only.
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


    /**
     * 点读报告-列表显示
     */
    private void py_clickreadreport(final Context context, String userid, String token) {

        // Shown before the request. Each of onSuccess, onError and onFailure hides it, so any new
        // callback path must hide it too.
        CommonUserUtil.showProgressDialog(context);
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_clickreadreport")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", CommonUtil.getBookid())
                .params("unitid", CommonUtil.getUnitid())
                .params("studyid", CommonUtil.getStudyid())
                .params("page", CommonUtil.getPage())
                .postJson()
                .bodyType(DataType.JSON_OBJECT, VoiceReportEntity.class)
                .build().post(new OnResultListener<VoiceReportEntity>() {
            @Override
            public void onSuccess(VoiceReportEntity result) {
                super.onSuccess(result);
                CommonUserUtil.hideProgressDialog();

                if (result.getResult() == 0) {
                    //更新UI
                    shareURL = result.getUrl();
                    // Counts kept items whose getHasRecord() is true; skipped empty-text items are
                    // never counted.
                    int finish = 0;
                    for (int i = 0; i < result.getList().size(); i++) {
                        VoiceReportEntity.ListBean listBean = result.getList().get(i);
                        // Items with empty text are left out of the list, the total and the percent
                        // denominator. For example, 10 items with 2 empty and 5 recorded show a
                        // total of 8 and 63%.
                        if (listBean.getText().isEmpty()) {
                            continue;
                        } else {
                            // "&nbsp;" becomes a space, and the audio URL is host + "/" + audio. A
                            // score that is not an integer makes Integer.valueOf throw and stops
                            // the loop.
                            VoiceScoreItemEntity itemEntity = new VoiceScoreItemEntity(listBean.getIdX(), listBean.getText().replace("&nbsp;", " "), result.getHost() + "/" + listBean.getAudio(), MeDefineUtil.getAssfilePlay(listBean.getRecord(), result.getHost()), Integer.valueOf(listBean.getScore()), listBean.getHasRecord());
                            itemEntities.add(itemEntity);
                            if (listBean.getHasRecord()) finish++;
                        }
                    }

                    TextView tv_userinfo = findViewById(R.id.tv_userinfo);
                    // Three lines: the nick, the kept item count and the finished count, for
                    // example 8 items with 5 recorded.
                    tv_userinfo.setText(MeDefineUtil.getLoginInfoBean().getNick() + "\n测评总数：" + itemEntities.size() + "\n完成：" + finish);

                    TextView iv_score = findViewById(R.id.iv_score);
                    iv_score.setText(result.getScore()+"");
                    // Score colors: above 85 is green, below 60 is red, 60 to 85 is brown; for
                    // example 85 is brown, 86 green and 59 red.
                    if (result.getScore() > 85) {
                        iv_score.setBackground(context.getResources().getDrawable(R.mipmap.ic_round_green));
                    } else if (result.getScore() < 60) {
                        iv_score.setBackground(context.getResources().getDrawable(R.mipmap.ic_round_red));
                    } else {
                        iv_score.setBackground(context.getResources().getDrawable(R.mipmap.ic_round_brown));
                    }

                    TextView iv_percent = findViewById(R.id.iv_percent);
                    if (finish >= 0) {
                        // Rounds up, so 1 of 3 items (33.3) shows 34%. With no kept items, 0 / 0.0
                        // is NaN, the int cast turns it into 0, and the badge shows 0% on red.
                        int percent = (int) Math.ceil(finish * 100.0 / itemEntities.size());
                        iv_percent.setText(percent + "%");
                        // Uses the same bands as the score: above 85 green, below 60 red,
                        // otherwise brown.
                        if (percent > 85) {
                            iv_percent.setBackground(context.getResources().getDrawable(R.mipmap.ic_round_green));
                        } else if (percent < 60) {
                            iv_percent.setBackground(context.getResources().getDrawable(R.mipmap.ic_round_red));
                        } else {
                            iv_percent.setBackground(context.getResources().getDrawable(R.mipmap.ic_round_brown));
                        }
                    }

                    ListView lv_score = findViewById(R.id.lv_score);
                    VoiceScoreItemEntityAdapter adapter = new VoiceScoreItemEntityAdapter(MainTestResultActivity.this, itemEntities);
                    lv_score.setAdapter(adapter);
                } else {
                    // Non-zero result: only the nick is shown, a toast says the page has nothing
                    // to evaluate, and the screen finishes after 1000 ms.
                    TextView tv_userinfo = findViewById(R.id.tv_userinfo);
                    tv_userinfo.setText(MeDefineUtil.getLoginInfoBean().getNick());
                    Toast.makeText(context, "本页暂无需要评测的内容", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1000);
                }
            }

            @Override
            public void onError(int id, String tip) {
                super.onError(id, tip);
                //错误处理
                CommonUserUtil.hideProgressDialog();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                CommonUserUtil.hideProgressDialog();
                //网络失败
            }
        });
    }
}
