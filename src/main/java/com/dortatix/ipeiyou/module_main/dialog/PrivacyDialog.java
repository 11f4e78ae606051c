/*
 * Shows the privacy-consent dialog using its own layout. Two title views open MainNewsHtmlActivity
 * with the user-agreement or privacy-policy address from MeDefineUtil. The body text comes from
 * the ipy_privacy string resource. The cancel and OK buttons each call their own listener before
 * closing. Opening either document leaves the dialog in place, so the user can come back and still
 * choose.
 */
package com.dortatix.ipeiyou.module_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainNewsHtmlActivity;

public class PrivacyDialog extends Dialog {
    private Context context;
    private OnAssertListener mListenerOK;
    private OnCancelListener mListenerCancel;

    public interface OnAssertListener {
        public void onAgree();
    }

    public interface OnCancelListener {
        public void onDisAgree();
    }

    public PrivacyDialog(Context context, int themeResId, PrivacyDialog.OnAssertListener listenerOk,
                        PrivacyDialog.OnCancelListener listenerCancel) {
        super(context, themeResId);
        this.context = context;

        mListenerOK = listenerOk;
        mListenerCancel = listenerCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.dialog_privacy_layout);
        findViewById(R.id.tv_title_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from the tapped view's context, passing the address under
                // "content", showContent as false, and the agreement title under "title".
                Intent intent = new Intent(v.getContext(), MainNewsHtmlActivity.class);
                intent.putExtra("content", MeDefineUtil.HTTP_USER_URL);
                intent.putExtra("showContent", false);
                intent.putExtra("title", "《i培优用户服务协议》");
                v.getContext().startActivity(intent);
            }
        });
        findViewById(R.id.tv_title_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch as above, but with the privacy-policy address and its title.
                Intent intent = new Intent(v.getContext(), MainNewsHtmlActivity.class);
                intent.putExtra("content", MeDefineUtil.HTTP_PRIVACY_URL);
                intent.putExtra("showContent", false);
                intent.putExtra("title", "《i培优用户隐私政策》");
                v.getContext().startActivity(intent);
            }
        });
        ((TextView)(findViewById(R.id.tv_content))).setText(getContext().getResources().getString(R.string.ipy_privacy));
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvAssert = findViewById(R.id.tv_ok);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining calls onDisAgree first and dismisses afterwards; a null cancel
                // listener would throw before the dialog closes.
                mListenerCancel.onDisAgree();
                dismiss();
            }
        });

        tvAssert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing follows the same order through onAgree.
                mListenerOK.onAgree();
                dismiss();
            }
        });
    }

}
