/*
 * Shows a retry prompt and reports the choice back through the activity result: cancel returns
 * RESULT_CANCELED and exit returns RESULT_OK. Each returns an intent aimed at
 * MainWordGameVPActivity as the result data.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainGameRetryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means the app process was restored after being killed
        if (AppStatusManager.getInstance().getAppStatus() != -1) {
            setContentView(R.layout.activity_main_game_retry);

            TextView tv_btn_cancle = findViewById(R.id.tv_btn_cancle);
            tv_btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This intent only carries the result back; finishing does not start
                    // MainWordGameVPActivity.
                    Intent intent = new Intent(MainGameRetryActivity.this, MainWordGameVPActivity.class);
                    setResult(Activity.RESULT_CANCELED, intent);
                    MainGameRetryActivity.this.finish();
                }
            });

            TextView tv_btn_exit = findViewById(R.id.tv_btn_exit);
            tv_btn_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit sends RESULT_OK, so the caller tells the two buttons apart only by
                    // result code.
                    Intent intent = new Intent(MainGameRetryActivity.this, MainWordGameVPActivity.class);
                    setResult(Activity.RESULT_OK, intent);
                    MainGameRetryActivity.this.finish();
                }
            });


        }

    }

    @Override
    protected void onPause() {
        // Applies the anim_no transition on pause, so the prompt closes or is covered without the
        // default animation.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        super.onPause();
    }
}
