/*
 * Shows a word-study result summary built from intent extras, plus the user's head image and
 * nickname from the stored login info. It offers three actions. Next starts
 * MainWordStudyVPActivity with the book, unit and study ids and titles, then finishes. Back clears
 * the next-game flag and returns RESULT_OK. Share opens MainShareActivity with type 4 and the
 * title, content and score.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainWordStudyReportActivity extends BaseActivity {
    private String studyid;
    private String bookid;
    private String unitid;
    private String shareContent;
    private String shareScore;
    private String shareTitle;
    private String booktitle;
    private String unittitle;
    private Boolean showAnimate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_wordstudy_report);

        // These ids are kept only so the next button can start another study session with the same
        // book, unit and study.
        bookid = getIntent().getStringExtra("bookid");
        unitid = getIntent().getStringExtra("unitid");
        studyid = getIntent().getStringExtra("studyid");
        showAnimate = getIntent().getBooleanExtra("showAnimate",false);
        // The "tv_content" and "tv_score" extras are stored to be forwarded to the share screen.
        shareContent = getIntent().getStringExtra("tv_content");
        shareScore = getIntent().getStringExtra("tv_score");
        booktitle = getIntent().getStringExtra("booktitle");
        unittitle = getIntent().getStringExtra("unittitle");

        // Joins the two titles with a newline. A missing extra joins as the text "null", so a book
        // title "Book 1" with no unit title gives "Book 1\nnull".
        shareTitle = booktitle + "\n" + unittitle;

        TextView tv_word_nunber = findViewById(R.id.tv_word_number);
        // Reads the same "tv_score" extra as shareScore, so the displayed score and the shared
        // score match.
        tv_word_nunber.setText(getIntent().getStringExtra("tv_score"));

        TextView tv_total_number = findViewById(R.id.tv_total_number);
        // The total score and time are shown exactly as passed, with no formatting.
        tv_total_number.setText(getIntent().getStringExtra("total_score"));

        TextView tv_time_number = findViewById(R.id.tv_time_number);
        tv_time_number.setText(getIntent().getStringExtra("time"));

        CircleImageView iv_head = findViewById(R.id.civ_head);
        CommonUtil.drawCircleHead(MainWordStudyReportActivity.this, iv_head, MeDefineUtil.getLoginInfoBean().getHead());

        TextView tv_nick = findViewById(R.id.tv_nick);
        tv_nick.setText(MeDefineUtil.getLoginInfoBean().getNick());

        TextView tv_btn_next = findViewById(R.id.tv_btn_next);
        tv_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ids and titles go to the new study session, not the scores. finish
                // removes this report from the back stack.
                Intent intent = new Intent(MainWordStudyReportActivity.this, MainWordStudyVPActivity.class);
                intent.putExtra("bookid", bookid);
                intent.putExtra("unitid", unitid);
                intent.putExtra("studyid", studyid);
                intent.putExtra("booktitle",booktitle);
                intent.putExtra("unittitle",unittitle);
                startActivity(intent);
                finish();
            }
        });

        TextView tv_btn_back = findViewById(R.id.tv_btn_back);
        tv_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next-game flag is cleared before RESULT_OK is returned to the caller.
                CommonUtil.setNextGame(false);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ImageView iv_fengxiang = findViewById(R.id.iv_fengxiang);
        iv_fengxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share starts type 4 from the tapped view's context, and the report stays open
                // underneath.
                Intent intent = new Intent(v.getContext(), MainShareActivity.class);
                intent.putExtra("type",4);
                intent.putExtra("tv_book",shareTitle);
                intent.putExtra("tv_content",shareContent);
                intent.putExtra("tv_score",shareScore);
                v.getContext().startActivity(intent);
            }
        });
    }
}
