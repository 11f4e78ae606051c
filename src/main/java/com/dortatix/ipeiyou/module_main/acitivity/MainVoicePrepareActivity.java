/*
 * Gates the assessment recording screen. Without the recording permission it first starts
 * MainAuthActivity for a result. Otherwise, or after RESULT_OK, it creates the engine and polls
 * VoiceAIEngine.aiEngine on the main-thread handler. When the engine appears it opens
 * MainVoiceTestRecordingActivity and closes; after too many empty polls it gives up with a toast.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * Description: 点读测评准备：检查录音权限，创建评测引擎，引擎就绪后进入测评录音界面
 * 书、单元、studyid、页码由点读页存在 CommonUtil 中，测评界面自己读取
 */
public class MainVoicePrepareActivity extends BaseActivity {

    /**
     * The first poll runs at once and later ones every 100 ms, so the 51st empty check makes
     * waitCount 51 and ends the wait, about 5 seconds in.
     */
    private static final int MAX_WAIT = 50;//最多等待 50 × 100ms
    private final Handler handler = new Handler();
    private int waitCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_voice_prepare);

        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, MainAuthActivity.class);
            // MainAuthActivity returns RESULT_OK only once recording and both storage permissions
            // are held, so refusing storage also ends this screen.
            startActivityForResult(intent, 5103);
        } else {
            prepareEngine();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5103) {
            if (resultCode == RESULT_OK) {
                prepareEngine();
            } else {
                Toast.makeText(this, "未获得相关权限许可，无法使用该功能", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    //创建引擎，等引擎就绪
    private void prepareEngine() {
        VoiceAIEngine.createEngine(this.getApplicationContext());
        handler.post(waitEngine);
    }

    private final Runnable waitEngine = new Runnable() {
        @Override
        public void run() {
            // Stops polling once the activity is closing, so no second screen is started after the
            // user leaves.
            if (isFinishing()) {
                return;
            }
            if (VoiceAIEngine.aiEngine != null) {
                startActivity(new Intent(MainVoicePrepareActivity.this, MainVoiceTestRecordingActivity.class));
                finish();
            } else if (++waitCount > MAX_WAIT) {
                Toast.makeText(MainVoicePrepareActivity.this, "评测引擎还没有准备好", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending poll so the runnable does not run after destruction.
        handler.removeCallbacks(waitEngine);
    }
}
