/*
 * Shows a four-option answer screen. initStatus looks up the option views and makes the needed
 * number of options visible. Each option's click handler then resets all options with clearStatus,
 * turns the chosen option's text white and shows that option's right or error overlay, depending
 * on option_answer_right. initStatus must run before the listeners are set, since it assigns the
 * fields they use. In this code the correct option is fixed at 2 and the option count at 4.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainBookWordGamePlayActivity extends BaseActivity {
    private ConstraintLayout cl_a ;
    private ConstraintLayout cl_a_right;
    private ConstraintLayout cl_a_error;
    private ConstraintLayout cl_b ;
    private ConstraintLayout cl_b_right;
    private ConstraintLayout cl_b_error;
    private ConstraintLayout cl_c ;
    private ConstraintLayout cl_c_right;
    private ConstraintLayout cl_c_error;
    private ConstraintLayout cl_d ;
    private ConstraintLayout cl_d_right;
    private ConstraintLayout cl_d_error;

    private TextView tv_a;
    private TextView tv_b;
    private TextView tv_c;
    private TextView tv_d;

    /**
     * Holds 1 to 4 for options a to d. Clicking the option with this number shows its right
     * overlay, and clicking any other option shows that option's error overlay; here 2 makes b
     * correct.
     */
    int option_answer_right = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AppStatusManager reports -1, onCreate returns before the layout is set, so no
        // option view is looked up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_word_game_play);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Called with 4, so all four options are shown. The call comes before the listeners below
        // because the option fields stay null until it runs.
        initStatus(4);


        cl_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting first means only the latest choice shows an overlay; e.g. picking a
                // then b hides a's error overlay and leaves b's right overlay.
                clearStatus();
                tv_a.setTextColor(getResources().getColor(R.color.white));
                if (option_answer_right == 1){
                    cl_a_right.setVisibility(View.VISIBLE);
                }else
                    cl_a_error.setVisibility(View.VISIBLE);
            }
        });
        cl_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStatus();
                tv_b.setTextColor(getResources().getColor(R.color.white));
                if (option_answer_right == 2){
                    cl_b_right.setVisibility(View.VISIBLE);
                }else
                    cl_b_error.setVisibility(View.VISIBLE);
            }
        });
        cl_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStatus();
                tv_c.setTextColor(getResources().getColor(R.color.white));
                if (option_answer_right == 3){
                    cl_c_right.setVisibility(View.VISIBLE);
                }else
                    cl_c_error.setVisibility(View.VISIBLE);
            }
        });
        cl_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStatus();
                tv_d.setTextColor(getResources().getColor(R.color.white));
                if (option_answer_right == 4){
                    cl_d_right.setVisibility(View.VISIBLE);
                }else
                    cl_d_error.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Hides every right and error overlay and sets all four option texts back to black, undoing
     * any earlier selection.
     */
    private void clearStatus(){
        cl_a_right.setVisibility(View.GONE);
        cl_a_error.setVisibility(View.GONE);
        tv_a.setTextColor(getResources().getColor(R.color.black));
        cl_b_right.setVisibility(View.GONE);
        cl_b_error.setVisibility(View.GONE);
        tv_b.setTextColor(getResources().getColor(R.color.black));
        cl_c_right.setVisibility(View.GONE);
        cl_c_error.setVisibility(View.GONE);
        tv_c.setTextColor(getResources().getColor(R.color.black));
        cl_d_right.setVisibility(View.GONE);
        cl_d_error.setVisibility(View.GONE);
        tv_d.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Only ever makes options visible, never hides them: with answer_cnt 2, a and b are shown
     * while c and d keep the visibility the layout gives them. Option a is shown for any count,
     * including 0.
     */
    private void initStatus(int answer_cnt){
        cl_a = findViewById(R.id.cl_a);
        cl_a_right = findViewById(R.id.cl_a_right);
        cl_a_error = findViewById(R.id.cl_a_error);
        tv_a = findViewById(R.id.tv_a);

        cl_b = findViewById(R.id.cl_b);
        cl_b_right = findViewById(R.id.cl_b_right);
        cl_b_error = findViewById(R.id.cl_b_error);
        tv_b = findViewById(R.id.tv_b);

        cl_c = findViewById(R.id.cl_c);
        cl_c_right = findViewById(R.id.cl_c_right);
        cl_c_error = findViewById(R.id.cl_c_error);
        tv_c = findViewById(R.id.tv_c);

        cl_d = findViewById(R.id.cl_d);
        cl_d_right = findViewById(R.id.cl_d_right);
        cl_d_error = findViewById(R.id.cl_d_error);
        tv_d = findViewById(R.id.tv_d);

        cl_a.setVisibility(View.VISIBLE);
        if (answer_cnt>1)
            cl_b.setVisibility(View.VISIBLE);
        if (answer_cnt>2)
            cl_c.setVisibility(View.VISIBLE);
        if (answer_cnt>3) {
            cl_d.setVisibility(View.VISIBLE);
        }
    }
}
