/*
 * Shows two switches for reading-book display options, one for words and one for the rect. Each
 * switch starts from its SPUtils preference, which defaults to true, and every toggle is written
 * straight back under "readbook_set_showword" or "readbook_set_showrect". The back button returns
 * RESULT_OK so the caller can reread the stored values; the fields here only mirror them.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.suke.widget.SwitchButton;

public class MainReadbookSetActivity extends BaseActivity {

    private Boolean showWords = true;
    Boolean showRect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app status is -1, onCreate stops before any layout or listener is set up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_readbook_set);

        showWords = SPUtils.getInstance().getBoolean("readbook_set_showword", true);
        showRect = SPUtils.getInstance().getBoolean("readbook_set_showrect", true);

        TextView tv_btn_back = findViewById(R.id.tv_btn_back);
        tv_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is returned whether or not anything changed, since toggles are already
                // saved; the intent carries no data.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        SwitchButton btn_item1 = findViewById(R.id.switchbtn_item1);
        btn_item1.setChecked(showWords);
        btn_item1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                showWords = isChecked;
                // Saved on every toggle, so leaving by the system back button keeps the change
                // too.
                SPUtils.getInstance().put("readbook_set_showword", showWords);
            }
        });

        SwitchButton btn_item2 = findViewById(R.id.switchbtn_item2);
        btn_item2.setChecked(showRect);
        btn_item2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                showRect = isChecked;
                SPUtils.getInstance().put("readbook_set_showrect", showRect);
            }
        });
    }

}
