/*
 * Base activity that, on creation, asks AppStatusManager for the app status and, when it is -1,
 * clears the task, starts MainSplashActivity and finishes itself.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * 描述：界面基类：进程被回收后重建时回到启动页
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            Intent intent = new Intent(this, MainSplashActivity.class);
            // CLEAR_TASK only takes effect together with NEW_TASK; together they drop every
            // activity in the task, so the splash screen starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
