/*
 * Confirmation screen that reports the player's choice back to the activity that started it.
 * Cancel sets RESULT_CANCELED and exit sets RESULT_OK, each with an empty Intent, and both then
 * finish. When the app status reads -1 it returns before inflating a layout.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainWordStudyExitActivity  extends BaseActivity {
    private OnExitListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_wordstudy_exit);

        TextView tv_btn_cancle = findViewById(R.id.tv_btn_cancle);
        tv_btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller receives RESULT_CANCELED with no extras.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        TextView tv_btn_exit = findViewById(R.id.tv_btn_exit);
        tv_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller receives RESULT_OK with no extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Both the enter and exit animations are set to anim_no before super.onPause, so the
        // screen leaves with that resource instead of the default transition.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        super.onPause();
    }

    public interface OnExitListener {
        void exitWordStudy();
    }
}
