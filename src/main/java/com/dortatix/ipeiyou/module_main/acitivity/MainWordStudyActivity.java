/*
 * Shows one four-option word question whose correct option number is fixed in option_answer_right,
 * and marks the tapped option as right or wrong. initLayout binds every view and hides all
 * markers, and it must run before the click listeners are attached. Each option's click handler
 * first calls clearLayout, so at most one marker shows at a time. A tips button hides itself and
 * reveals the Chinese hint text.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainWordStudyActivity extends BaseActivity {
    private TextView tv_btn_tips;
    private TextView tv_chinese_tips;
    private ConstraintLayout cl_frame1;
    private ConstraintLayout cl_frame2;
    private ConstraintLayout cl_frame3;
    private ConstraintLayout cl_frame4;
    /**
     * Each option 1 to 4 has a right marker and an error marker, and only one of the pair is shown
     * after a tap on its frame.
     */
    private ConstraintLayout cl_image1_right;
    private ConstraintLayout cl_image1_error;
    private ConstraintLayout cl_image2_right;
    private ConstraintLayout cl_image2_error;
    private ConstraintLayout cl_image3_right;
    private ConstraintLayout cl_image3_error;
    private ConstraintLayout cl_image4_right;
    private ConstraintLayout cl_image4_error;

    /**
     * Holds the number, 1 to 4, of the correct option. With 2, tapping frame 2 shows
     * cl_image2_right, and tapping frame 3 shows cl_image3_error.
     */
    int option_answer_right = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status reads -1 the activity returns before inflating the layout, so no
        // views are bound.
        if(AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_word_study);

        // The option and marker fields are null until this runs, so it must come before the
        // listeners below are set.
        initLayout();

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //tips
        tv_btn_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap goes one way: nothing in this activity shows the tips button again or
                // hides the hint.
                tv_btn_tips.setVisibility(View.GONE);
                tv_chinese_tips.setVisibility(View.VISIBLE);
            }
        });

        cl_frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first hides the previous marker. For example, tapping frame 1 and then
                // frame 2 leaves only frame 2's marker visible.
                clearLayout();
                if(option_answer_right == 1) {
                    cl_image1_right.setVisibility(View.VISIBLE);
                } else {
                    cl_image1_error.setVisibility(View.VISIBLE);
                }
            }
        });

        cl_frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLayout();
                if(option_answer_right == 2) {
                    cl_image2_right.setVisibility(View.VISIBLE);
                } else {
                    cl_image2_error.setVisibility(View.VISIBLE);
                }
            }
        });

        cl_frame3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLayout();
                if(option_answer_right == 3) {
                    cl_image3_right.setVisibility(View.VISIBLE);
                } else {
                    cl_image3_error.setVisibility(View.VISIBLE);
                }
            }
        });

        cl_frame4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLayout();
                if(option_answer_right == 4) {
                    cl_image4_right.setVisibility(View.VISIBLE);
                } else {
                    cl_image4_error.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds the tip views, the four option frames and their eight markers, then hides all markers.
     * No marker shows on entry, whatever visibility the layout declares.
     */
    private void initLayout() {
        tv_btn_tips = findViewById(R.id.tv_btn_tips);
        tv_chinese_tips = findViewById(R.id.tv_chinese_tips);
        cl_frame1 = findViewById(R.id.cl_frame1);
        cl_frame2 = findViewById(R.id.cl_frame2);
        cl_frame3 = findViewById(R.id.cl_frame3);
        cl_frame4 = findViewById(R.id.cl_frame4);
        cl_image1_right = findViewById(R.id.cl_image1_right);
        cl_image1_error = findViewById(R.id.cl_image1_error);
        cl_image2_right = findViewById(R.id.cl_image2_right);
        cl_image2_error = findViewById(R.id.cl_image2_error);
        cl_image3_right = findViewById(R.id.cl_image3_right);
        cl_image3_error = findViewById(R.id.cl_image3_error);
        cl_image4_right = findViewById(R.id.cl_image4_right);
        cl_image4_error = findViewById(R.id.cl_image4_error);

        clearLayout();
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden markers take up no space in the layout.
     */
    private void clearLayout() {
        cl_image1_right.setVisibility(View.GONE);
        cl_image1_error.setVisibility(View.GONE);
        cl_image2_right.setVisibility(View.GONE);
        cl_image2_error.setVisibility(View.GONE);
        cl_image3_right.setVisibility(View.GONE);
        cl_image3_error.setVisibility(View.GONE);
        cl_image4_right.setVisibility(View.GONE);
        cl_image4_error.setVisibility(View.GONE);
    }
}
