/*
 * Shows the intro screen; tapping the start button sets RESULT_OK and closes it. Leaving by back
 * returns the default canceled result, which lets callers tell the two apart.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * Description: 初次打开APP的介绍页，点击开始后返回 RESULT_OK
 */
public class MainSplashNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With app status -1, the screen stops after super and sets up no layout.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_splash_new);

        TextView tv_start = findViewById(R.id.tv_start);
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
