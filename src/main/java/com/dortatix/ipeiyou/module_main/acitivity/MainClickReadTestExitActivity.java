/*
 * Asks the user to confirm leaving and reports the answer to the starting activity through the
 * result code. Cancel returns RESULT_CANCELED and exit returns RESULT_OK, each with an empty
 * intent. Both then close the screen, so callers must use onActivityResult to read the choice.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainClickReadTestExitActivity extends BaseActivity {
    public interface OnExitListener{
        void exitWordGame();
    }
    private OnExitListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With status -1 no layout is set, so neither button exists and no result is set here.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_clickreadtest_exit);

        TextView tv_btn_cancel = findViewById(R.id.tv_btn_cancel);
        tv_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                MainClickReadTestExitActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                MainClickReadTestExitActivity.this.finish();
            }
        });
        TextView tv_btn_exit = findViewById(R.id.tv_btn_exit);
        tv_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The starting activity sees RESULT_OK only from this button. Back and cancel
                // yield RESULT_CANCELED.
                MainClickReadTestExitActivity.this.setResult(Activity.RESULT_OK, intent);
                MainClickReadTestExitActivity.this.finish();


            }
        });
    }
}
