/*
 * Shows a teacher's comment passed in the "comm" intent extra, titled with the "src" extra
 * followed by a fixed suffix meaning "teacher's comment". The OK button closes the screen.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * Description: 首页-老师点评
 */
public class MainTeacherNoteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status is -1 the method returns before a layout is set, so the extras are
        // never read.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_teacher_note);

        // Both values come only from the launching intent; nothing is loaded from the server here.
        String comm = getIntent().getStringExtra("comm");
        String src = getIntent().getStringExtra("src");
        TextView tv_comm = findViewById(R.id.tv_comm);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_comm.setText(comm);
        tv_title.setText(src + "老师的评语");

        TextView tv_btn_ok = findViewById(R.id.tv_btn_ok);
        tv_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
