/*
 * Offers two share targets and reports the choice as an int code. Tapping tv_wx1 passes
 * SHARE_WX_HAOYOU (100) and tapping tv_wx2 passes SHARE_WX_PYQ (101) to
 * OnBtnClickListener.clickBtn, and then the dialog closes.
 */
package com.dortatix.ipeiyou.module_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dortatix.ipeiyou.module_main.R;

public class ShareDialog extends Dialog {
    /**
     * These codes are public static but not final, so any code that reassigns them changes what
     * clickBtn receives; comparing against the fields rather than against 100 or 101 keeps callers
     * in step.
     */
    public static int SHARE_WX_HAOYOU = 100;
    public static int SHARE_WX_PYQ = 101;
    private Context context;
    private OnBtnClickListener mListener;

    public interface OnBtnClickListener {
        public void clickBtn(int shareType);
    }

    public ShareDialog(Context context, int themeResId, OnBtnClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.mListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.tv_wx1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.clickBtn(SHARE_WX_HAOYOU);
                dismiss();
            }
        });
        findViewById(R.id.tv_wx2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.clickBtn(SHARE_WX_PYQ);
                dismiss();
            }
        });
    }

}
