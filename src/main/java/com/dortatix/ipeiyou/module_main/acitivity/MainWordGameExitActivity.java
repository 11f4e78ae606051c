/*
 * Shows a screen that asks whether to leave the word game: cancel finishes with RESULT_CANCELED
 * and confirm finishes with RESULT_OK, each with an empty Intent, and the caller acts on that
 * code. When AppStatusManager reports -1, nothing is laid out.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainWordGameExitActivity extends BaseActivity {

    private OnExitListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // APP异常，直接返回
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_wordgame_exit);

        // 取消退出
        TextView tv_btn_cancle = findViewById(R.id.tv_btn_cancle);
        tv_btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });


        // 确认退出
        TextView tv_btn_exit = findViewById(R.id.tv_btn_exit);
        tv_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Setting anim_no for both the enter and exit animation before super.onPause makes the
        // closing transition use that animation.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        super.onPause();
    }

    public interface OnExitListener {
        // 退出单词游戏的监听
        void exitWordGame();
    }


}
