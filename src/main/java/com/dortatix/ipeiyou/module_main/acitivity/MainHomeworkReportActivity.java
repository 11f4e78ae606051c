/*
 * Shows the result of a finished homework or test and routes the user onward from it. onCreate
 * reads score, error count, time, content and type from the launching intent into the rp_ fields,
 * fills the header from the logged-in user, and wires buttons that read those fields and the
 * shared CommonUtil state when clicked. Redo goes through a confirmation dialog, then
 * py_resethomework, then py_gethomework, which rebuilds the question list and opens the first
 * question. The view and homework buttons open the browse screen with type 0 or 1, and leaving by
 * the back icon or back key marks the homework list for refresh.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dortatix.ipeiyou.module_main.dialog.AssertDialog;
import com.dortatix.ipeiyou.module_main.entity.HomeworkContentListEntity;
import com.dortatix.ipeiyou.module_main.entity.QuestionItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainHomeworkReportActivity extends BaseActivity {


    /**
     * Filled by py_gethomework with one entry per question in server order; only its first entry
     * is read, when the question screen is opened.
     */
    private ArrayList<QuestionItemEntity> questionItemEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status manager reports -1, onCreate stops right after super, so no layout
        // is set and none of the views or listeners below are created.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework_report);
        // Missing int extras fall back to 0, so a report launched without extras shows score 0 and
        // an empty time; missing string extras stay null.
        rp_score = getIntent().getIntExtra("rp_score", 0);
        rp_cnterr = getIntent().getStringExtra("rp_cnterr");
        rp_time = getIntent().getIntExtra("rp_time", 0);
        rp_content = getIntent().getStringExtra("rp_content");
        rp_type = getIntent().getStringExtra("rp_type");
        CircleImageView iv_head = findViewById(R.id.iv_head);
        CommonUtil.drawCircleHead(MainHomeworkReportActivity.this, iv_head, MeDefineUtil.getLoginInfoBean().getHead());
        TextView tv_name = findViewById(R.id.tv_name);
        // Any rp_type other than exactly "homework" is treated as a test, here and in the share
        // extra and the redo label.
        tv_name.setText(rp_type.compareTo("homework") == 0 ? "作业报告" : "测验报告");
        TextView tv_nick = findViewById(R.id.tv_nick);
        tv_nick.setText(MeDefineUtil.getLoginInfoBean().getNick());
        TextView tv_error_number = findViewById(R.id.tv_error_number);
        tv_error_number.setText(rp_cnterr);
        TextView tv_score_number = findViewById(R.id.tv_score_number);
        tv_score_number.setText(rp_score + "");
        ImageView iv_score = findViewById(R.id.iv_score);
        // Three bands: above 84 gets the 90 image, 60 to 84 the 80 image, and 59 or below the 60
        // image; e.g. 85 shows img_score90 and 84 shows img_score80.
        if (rp_score > 84) {
            iv_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score90));
        } else if (rp_score > 59) {
            iv_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score80));
        } else {
            iv_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score60));
        }

        TextView tv_time_number = findViewById(R.id.tv_time_number);
        // rp_time is split into minutes and seconds and zero parts are dropped, so 125 gives
        // "2分5秒", 120 gives "2分" and 0 gives an empty text.
        int minute = rp_time / 60;
        int second = rp_time % 60;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(minute > 0 ? minute + "分" : "");
        stringBuffer.append(second > 0 ? second + "秒" : "");
        // Above 60 minutes, that is rp_time of 3660 or more, the text is capped at ">60分"; exactly
        // 3600 still shows "60分".
        tv_time_number.setText(minute > 60 ? ">60分" : stringBuffer.toString());
        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before finishing so the screen returned to knows to reload
                // homework; onBackPressed does the same.
                MeDefineUtil.setbNeedRefreshHomework(true);
                MainHomeworkReportActivity.this.finish();
            }
        });
        ImageView iv_fengxiang = findViewById(R.id.iv_fengxiang);
        iv_fengxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = CommonUtil.getUnit();
                String book = CommonUtil.getBookName();
                String title = CommonUtil.getTvTitle();
                // The share text stacks book, unit and title on separate lines; when the unit is
                // empty the unit line is left out instead of leaving a blank line.
                String bookstr = book + "\n" + unit + "\n" + title;
                if (CommonUtil.getUnit().isEmpty()) {
                    bookstr = book + "\n" + title;
                }
                Intent intent = new Intent(v.getContext(), MainShareActivity.class);
                intent.putExtra("type", 1);  // 作业报告
                // The share screen gets 0 for homework and 1 for a test, the same split used for
                // the labels.
                intent.putExtra("homeworkType", rp_type.compareTo("homework") == 0 ? 0 : 1);
                intent.putExtra("tv_score", String.valueOf(rp_score));
                intent.putExtra("tv_book", bookstr);
                intent.putExtra("tv_content", rp_content);
                v.getContext().startActivity(intent);
            }
        });
        TextView tv_redo = findViewById(R.id.tv_redo);
        tv_redo.setText(rp_type.compareTo("homework") == 0 ? "重新练习" : "重新测验");
        tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定是否重做
                CommonUtil.setIsBrowse(false);
                // Nothing is reset here; the reset request runs only when the dialog reports
                // confirmation through assertFinished.
                showAssertDialog(MainHomeworkReportActivity.this, "提 示", "选择重新练习（测试）后，原有成绩数据会清零，\n是否继续？", "取消", "继续");
            }
        });
        TextView tv_view = findViewById(R.id.tv_view);
        tv_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button (browse flag true, type 0) and the homework button (flag false, type
                // 1) open the same browse screen with the same title, content and ids; only the
                // flag and the type extra differ.
                CommonUtil.setIsBrowse(true);
                Intent intent = new Intent(v.getContext(), MainHomeworkBrowseActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("tv_title", CommonUtil.getTvTitle());
                intent.putExtra("tv_content", CommonUtil.getTvContent());
                // asid and hwid are sent as strings by concatenating them with an empty string.
                intent.putExtra("asid", CommonUtil.getAsid() + "");
                intent.putExtra("hwid", CommonUtil.getHwid() + "");
                intent.putExtra("homeworkType", CommonUtil.getHomeworkType());
                v.getContext().startActivity(intent);
            }
        });
        ImageView iv_homework = findViewById(R.id.iv_homework);
        iv_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.setIsBrowse(false);
                Intent intent = new Intent(v.getContext(), MainHomeworkBrowseActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("tv_title", CommonUtil.getTvTitle());
                intent.putExtra("tv_content", CommonUtil.getTvContent());
                intent.putExtra("asid", CommonUtil.getAsid() + "");
                intent.putExtra("hwid", CommonUtil.getHwid() + "");
                intent.putExtra("homeworkType", CommonUtil.getHomeworkType());
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Set once in onCreate and read later by the click listeners, so they keep the launching
     * intent's values for the life of the screen.
     */
    int rp_score;
    String rp_cnterr;
    int rp_time;
    String rp_content;
    String rp_type;

    /**
     * The confirm callback chains into the reset and reload requests using the user id and token
     * from CommonUserUtil and the asid and homework type from CommonUtil. Content view and window
     * settings are applied before show so the dialog appears centered, animated and sized to its
     * content.
     */
    private void showAssertDialog(Context context, String title, String message_content, String negative, String positive) {
        AssertDialog assertDialog = new AssertDialog(context, R.style.DialogTheme, new AssertDialog.OnAssertListener() {
            @Override
            public void assertFinished() {
                py_resethomework(MainHomeworkReportActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), CommonUtil.getAsid(), CommonUtil.getHomeworkType());
            }
        }, title, message_content, negative, positive);
        assertDialog.setContentView(View.inflate(context, R.layout.dialog_homework_redo_layout, null));
        Window window = assertDialog.getWindow();
        //设置窗口居中
        window.setGravity(Gravity.CENTER);
        //设置窗口动画
        window.setWindowAnimations(R.style.AnimStyle);
        //设置窗口宽高为自适应内容
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertDialog.show();

    }

    /**
     * 重新做一份作业或测试
     */
    private void py_resethomework(Context mContent, String userid, String token, String uasid, String type) {
        // Posts the reset as a JSON body; a result of 0 counts as success and immediately reloads
        // the same assignment through py_gethomework with the same arguments, while any other
        // result shows a network error toast. onError and onFailure add no handling of their own
        // beyond the base listener.
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_resethomework")
                .params("userid", userid)
                .params("token", token)
                .params("asid", uasid)
                .params("type", type)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();
        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);
                if (result.getResult() == 0) {
                    py_gethomework(mContent, userid, token, uasid, type);

                } else {
                    Toast.makeText(mContent, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    private void py_gethomework(Context context, String userid, String token, String uasid, String strIsWork) {
        // Loads the question list for the assignment; on result 0 the list is reset and stored in
        // CommonUtil so the question screens can read it, and each item becomes a
        // QuestionItemEntity.
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_gethomework")
                .params("userid", userid)
                .params("token", token)
                .params("asid", uasid)
                .params("type", strIsWork)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, HomeworkContentListEntity.class)
                .build();
        httpClient.post(new OnResultListener<HomeworkContentListEntity>() {
            @Override
            public void onSuccess(HomeworkContentListEntity result) {
                super.onSuccess(result);
                if (result.getResult() == 0) {
                    result.resetList();
                    CommonUtil.setHomeworkContentListEntity(result);
                    result.getHost();

                    for (int i = 0; i < result.getList().size(); i++) {
                        HomeworkContentListEntity.ListBean item = result.getList().get(i);
                        // Questions are numbered from 1 in list order and a type of 13 sets the
                        // boolean flag; e.g. the third item with type 13 becomes number 3, flag
                        // true, type text "13".
                        QuestionItemEntity entity = new QuestionItemEntity(i + 1, item.isCorrect(), item.getUserScore100(), item.getType() == 13, item.getType() + "", item.isUndo(), item.getTopicid(), item.getIdX());
                        entity.setListBean(item);
                        questionItemEntities.add(entity);
                    }
                    // With an empty list no screen is opened and this report stays visible.
                    if (questionItemEntities.size() > 0) {
                        Intent intent = new Intent(MainHomeworkReportActivity.this, MainHomeworkVPActivity.class);
                        // The question screen starts at the first question's number with its title
                        // as tips and errordo false, and this report is finished so back does not
                        // return to it.
                        intent.putExtra("number", questionItemEntities.get(0).getNumber().intValue());
                        intent.putExtra("test", CommonUtil.getIsTest());
                        intent.putExtra("title", CommonUtil.getTvTitle());
                        intent.putExtra("tips", questionItemEntities.get(0).getListBean().getTitle());
                        intent.putExtra("errordo", false);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // Any non-zero result shows a load failure toast and leaves the screen as it
                    // is.
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key marks the homework list for refresh just as the back icon does.
        MeDefineUtil.setbNeedRefreshHomework(true);
        MainHomeworkReportActivity.this.finish();

    }
}
