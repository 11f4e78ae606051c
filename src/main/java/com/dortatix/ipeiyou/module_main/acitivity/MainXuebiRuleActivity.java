/*
 * Shows the coin rules screen, whose OK button simply closes it and returns to the coin list.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * 学币规则
 */
public class MainXuebiRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppStatusManager reports -1, the method returns before the layout is set.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_xuebi_rule);
        TextView tv_btn_ok = findViewById(R.id.tv_btn_ok);
        tv_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
