/*
 * Confirmation screen that asks whether to leave an unfinished homework or an unfinished
 * wrong-question redo. It reports the choice to the activity that started it through the result
 * code: RESULT_CANCELED for cancel and RESULT_OK for exit. Both buttons finish this screen right
 * after setting the result.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * 确认是否退出作业/错题重做
 */
public class MainHomeworkExitActivity extends BaseActivity {
    private OnExitListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the status check reports -1, onCreate returns before the layout is set, so no
        // buttons are wired up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework_exit);
        // Read under the key "errodo"; when it is true, the layout's prompt is replaced with the
        // redo-specific text, and when it is absent, the default false keeps the layout text.
        Boolean bErrorRedo = getIntent().getBooleanExtra("errodo", false);
        if (bErrorRedo) {
            ((TextView) findViewById(R.id.tv_total)).setText("错题重做尚未完成，确定退出吗？");
        }
        //init listener
        //取消
        findViewById(R.id.tv_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result intent carries no extras; the caller can only tell the choice from
                // the result code.
                Intent i = new Intent();
                MainHomeworkExitActivity.this.setResult(Activity.RESULT_CANCELED, i);
                MainHomeworkExitActivity.this.finish();
            }
        });
        //确定
        findViewById(R.id.tv_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                MainHomeworkExitActivity.this.setResult(Activity.RESULT_OK, i);
                MainHomeworkExitActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Set before super.onPause, so the anim_no pair replaces the usual transition when this
        // screen goes away.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        super.onPause();
    }

    public interface OnExitListener {

        /**
         * exit from the wordgame
         */
        void exitWordGame();
    }

}
