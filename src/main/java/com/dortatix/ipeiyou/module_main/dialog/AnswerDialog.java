/*
 * Shows a dialog with a single close control: tapping the view with id tv_close dismisses it. It
 * sets no layout of its own, so the content view must already hold that id when onCreate looks it
 * up.
 */
package com.dortatix.ipeiyou.module_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dortatix.ipeiyou.module_main.R;

public class AnswerDialog extends Dialog {
    private Context context;
    private OnBtnClickListener mListener;

    public interface OnBtnClickListener {
        public void clickBtn(int tag);
    }

    public AnswerDialog(Context context, int themeResId, OnBtnClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.mListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViewById returns null when the id is absent from the content view, and the
        // setOnClickListener call on it would then throw.
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
