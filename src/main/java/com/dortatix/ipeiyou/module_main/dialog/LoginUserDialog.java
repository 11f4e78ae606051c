/*
 * Lists the quick-login users held in the static MeDefineUtil.userItemEntities through
 * LoginUserItemEntityAdapter. On a row tap it hands that user to OnLoginListener.login and then
 * closes. The list view and the tap handler read the same static list, so a row position indexes
 * it directly.
 */
package com.dortatix.ipeiyou.module_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortatix.ipeiyou.libcomm.bean.UserItemEntity;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.LoginUserItemEntityAdapter;

/**
 * 选择 快捷登录用户
 */

public class LoginUserDialog extends Dialog {
    private Context context;
    private OnLoginListener mListener;

    public interface OnLoginListener {
        public void login(UserItemEntity userItemEntity);
    }

    public LoginUserDialog(Context context, int themeResId, OnLoginListener mListener) {
        super(context, themeResId);
        this.context = context;
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lvUser = findViewById(R.id.lv_login_user);
        // Because tap handling indexes the static list by row position, the list must keep the
        // same order and size while the dialog is shown.
        LoginUserItemEntityAdapter adapter = new LoginUserItemEntityAdapter(context, MeDefineUtil.userItemEntities);
        lvUser.setAdapter(adapter);
        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the third row passes userItemEntities.get(2) to the
                // listener, and only then does the dialog close.
                mListener.login(MeDefineUtil.userItemEntities.get(position));
                dismiss();
            }
        });
    }

    private void initUserList() {
    }

}
