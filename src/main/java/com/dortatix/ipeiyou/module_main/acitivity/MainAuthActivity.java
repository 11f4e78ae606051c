/*
 * Asks for the audio recording and both storage permissions as soon as the screen opens, and again
 * on each tap of the submit button. It finishes with RESULT_OK once all three are held. Leaving
 * any other way, such as pressing back, returns the default canceled result to the caller.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * Description: 权限申请：录音和存储权限都获得后返回 RESULT_OK
 */
public class MainAuthActivity extends BaseActivity {

    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With app status -1, onCreate stops right after super, so no layout, listener or request
        // is set up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_auth);

        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(PERMISSIONS, 5100);
            }
        });
        requestPermissions(PERMISSIONS, 5100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks every entry of PERMISSIONS instead of reading grantResults, and ignores
        // requestCode. If any permission is still missing it returns quietly, and the screen stays
        // open for another tap.
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
