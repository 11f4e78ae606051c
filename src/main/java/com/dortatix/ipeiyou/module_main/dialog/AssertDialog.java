/*
 * Shows a two-button confirmation dialog whose title, tip text and button labels are all supplied
 * by the caller and applied only in onCreate. The cancel button clears the shared static
 * MeDefineUtil.bNeedUpgradeNow flag and closes. The confirm button reports to
 * OnAssertListener.assertFinished and then closes.
 */
package com.dortatix.ipeiyou.module_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;

/**
 * 软件升级提示Dialog
 */
public class AssertDialog extends Dialog {
    private Context context;
    private OnAssertListener mListener;
    private String strTitle, strCancel, strAssert, strTip;

    public interface OnAssertListener {
        public void assertFinished();
    }

    /**
     * Arguments arrive in the order title, tip, cancel, confirm, which differs from the field
     * declaration order, so callers must follow this parameter list.
     */
    public AssertDialog(Context context, int themeResId, OnAssertListener listener,
                        String title, String tip, String cancel, String assert_) {
        super(context, themeResId);
        this.context = context;
        this.mListener = listener;

        strTitle = title;
        strTip = tip;
        strAssert = assert_;
        strCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_assert_title)).setText(strTitle);
        ((TextView) findViewById(R.id.tv_content)).setText(strTip);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setText(strCancel);
        TextView tvAssert = findViewById(R.id.tv_ok);
        tvAssert.setText(strAssert);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only clears the static flag and never calls the listener, so code
                // waiting on assertFinished is not told about this path.
                MeDefineUtil.bNeedUpgradeNow = false;
                dismiss();
            }
        });

        tvAssert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss; a null listener would throw here with the
                // dialog still showing.
                mListener.assertFinished();
                dismiss();
            }
        });
    }

}
