/*
 * Shows a score with a banded border and image, then reports the user's choice back to the
 * launching activity: retry finishes with RESULT_CANCELED and next with RESULT_OK, each with an
 * empty intent.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainHomeworkRetryActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework_retry);
        Intent intent = getIntent();
        // A missing score extra counts as 100, which falls in the top band.
        int score = intent.getIntExtra("score", 100);

        TextView tv_score = findViewById(R.id.tv_score);
        ImageView iv_image_score = findViewById(R.id.iv_image_score);
        tv_score.setText(score + "");
        // Bands are below 60, 60 to 70, 71 to 85, and 86 or more; e.g. 70 gets the score_60 border
        // and image, while 71 gets the score_70 border with the 80 image.
        if (score < 60) {
            tv_score.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_score_0));
            iv_image_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score0));
        } else if (score < 71) {
            tv_score.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_score_60));
            iv_image_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score60));
        } else if (score < 86) {
            tv_score.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_score_70));
            iv_image_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score80));
        } else {
            tv_score.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_score_85));
            iv_image_score.setImageDrawable(getResources().getDrawable(R.mipmap.img_score90));
        }
        TextView tv_btn_retry = findViewById(R.id.tv_btn_retry);
        tv_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller tells retry from next only by the result code; the intent carries no
                // data.
                MainHomeworkRetryActivity.this.setResult(RESULT_CANCELED, intent);
                MainHomeworkRetryActivity.this.finish();

            }
        });
        TextView tv_btn_next = findViewById(R.id.tv_btn_next);
        tv_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                MainHomeworkRetryActivity.this.setResult(RESULT_OK, intent);
                MainHomeworkRetryActivity.this.finish();

            }
        });
    }

    //回退动画
    @Override
    protected void onPause() {
        // Both enter and exit transitions are set to anim_no on each pause, replacing the default
        // transition when the screen is left.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        super.onPause();
    }

}
