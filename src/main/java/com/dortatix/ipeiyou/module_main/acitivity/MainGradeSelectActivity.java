/*
 * Lets the user pick one of nine grades from a full-screen list, with only the current choice
 * highlighted. The field nGrade and the view tv_k together track the selection. Each grade button
 * passes its number and view to clickGrade, which restyles the old and new views and updates both
 * fields. The submit button just finishes the activity.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;

public class MainGradeSelectActivity extends BaseActivity {
    private int nGrade = 1;
    /**
     * tv_k is the view currently styled as selected and must stay matched to nGrade, because
     * clickGrade reads it to un-highlight the previous choice.
     */
    private TextView tv_k,
            tv_k1, tv_k2, tv_k3,
            tv_k4, tv_k5, tv_k6,
            tv_k7, tv_k8, tv_k9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_grade);

        // Applied after setContentView, this switches the window to full screen and hides the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tv_k1 = findViewById(R.id.tv_k1);
        tv_k2 = findViewById(R.id.tv_k2);
        tv_k3 = findViewById(R.id.tv_k3);
        tv_k4 = findViewById(R.id.tv_k4);
        tv_k5 = findViewById(R.id.tv_k5);
        tv_k6 = findViewById(R.id.tv_k6);
        tv_k7 = findViewById(R.id.tv_k7);
        tv_k8 = findViewById(R.id.tv_k8);
        tv_k9 = findViewById(R.id.tv_k9);

        // The starting selection is grade 1. The code does not restyle tv_k1 here, so its initial
        // selected look must come from the layout.
        nGrade = 1;
        tv_k = tv_k1;

        tv_k1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(1, tv_k1);
            }
        });
        tv_k2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(2, tv_k2);
            }
        });
        tv_k3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(3, tv_k3);
            }
        });
        tv_k4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(4, tv_k4);
            }
        });
        tv_k5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(5, tv_k5);
            }
        });
        tv_k6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(6, tv_k6);
            }
        });
        tv_k7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(7, tv_k7);
            }
        });
        tv_k8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(8, tv_k8);
            }
        });
        tv_k9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGrade(9, tv_k9);
            }
        });

        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit closes the screen without setting a result.
                finish();
            }
        });
    }

    // Moves the highlight from the previously selected grade to the new one
    private void clickGrade(int nGrade, TextView tv_grade) {
        // Tapping the already selected grade returns early, so its highlight is never cleared. For
        // example, with grade 1 selected, tapping grade 4 gives tv_k1 the bordered background and
        // black text and gives tv_k4 the brown fill and white text. It then sets nGrade to 4 and
        // tv_k to tv_k4, so tapping 4 again does nothing.
        if (nGrade == this.nGrade) return;

        tv_k.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_alfa));
        tv_k.setTextColor(getResources().getColor(R.color.black));

        tv_grade.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_brown));
        tv_grade.setTextColor(getResources().getColor(R.color.white));

        // Both fields update together so the next call un-highlights the correct view.
        this.nGrade = nGrade;
        this.tv_k = tv_grade;
    }
}
