/*
 * Shows the user's avatar and nick and hands a choice back to the activity that started it. Back
 * returns RESULT_CANCELED. Retry sets CommonUtil's redo flag and returns RESULT_OK. When the
 * launching intent carries showAnimate as true, an error animation plays on iv_error.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainNoPassActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the shared app status reads -1, onCreate returns before the layout is set, so
        // neither button is wired.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_game_nopass);

        CircleImageView civ_head = this.findViewById(R.id.civ_head);
        CommonUtil.drawCircleHead(this, civ_head, CommonUserUtil.getHead());
        TextView tv_nick = this.findViewById(R.id.tv_nick);
        tv_nick.setText(MeDefineUtil.getLoginInfoBean().getNick());

        TextView tv_btn_back = this.findViewById(R.id.tv_btn_back);
        tv_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                MainNoPassActivity.this.setResult(RESULT_CANCELED, intent);
                MainNoPassActivity.this.finish();
            }
        });

        TextView tv_btn_retry = this.findViewById(R.id.tv_btn_retry);
        tv_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redo flag is set before finishing, so it is already in place when the caller
                // receives RESULT_OK.
                CommonUtil.setRedoGame(true);
                Intent intent = new Intent();
                MainNoPassActivity.this.setResult(RESULT_OK, intent);
                MainNoPassActivity.this.finish();
            }
        });

        // 播放错误动画
        Boolean bPlayAnimate = this.getIntent().getBooleanExtra("showAnimate", false);
        // The extra defaults to false, so callers that do not pass showAnimate get no animation.
        if (bPlayAnimate) {
            final ImageView iv_error = this.findViewById(R.id.iv_error);

            // The animation starts 400 ms after onCreate, posted through a Handler created on the
            // thread running onCreate.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    AnimateUtil.playVoiceError(iv_error, MainNoPassActivity.this);
                }
            }, 400);
        }
    }
}
