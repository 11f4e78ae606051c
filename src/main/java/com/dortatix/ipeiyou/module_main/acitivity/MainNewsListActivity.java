/*
 * Shows the user's message list. onCreate posts uid and token to the message endpoint while a
 * progress dialog is up. A successful reply is re-sorted and shown through a NewsItemEntityAdapter
 * kept in a field. The read button calls clearAllTag on that adapter and does nothing until a load
 * has succeeded.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.NewsItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.NewsItemExEntity;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainNewsListActivity extends BaseActivity {

    /**
     * Null until the first successful load; the read button checks for this before using it.
     */
    private NewsItemEntityAdapter newsItemEntityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the shared app status reads -1, onCreate returns before the layout is set, so no
        // message load starts.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_news);

        ImageView iv_back = this.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_read = this.findViewById(R.id.tv_read);
        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(newsItemEntityAdapter!=null) {
                    newsItemEntityAdapter.clearAllTag();
                }
            }
        });

        String userId = CommonUserUtil.getUid();
        String token = CommonUserUtil.getToken();
        py_getmsg(this, userId, token);
    }

    private void py_getmsg(final Context context, String userId, String token) {
        // The dialog shown here is hidden in all three callbacks below, so no outcome of the
        // request leaves it on screen.
        CommonUserUtil.showProgressDialog(context);

        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getmsg")
                .params("userid", userId)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, NewsItemExEntity.class)
                .build();

        httpClient.post(new OnResultListener<NewsItemExEntity>() {
            @Override
            public void onSuccess(NewsItemExEntity result) {
                super.onSuccess(result);

                if (result.getResult() == 0) {

                    // resortMlist runs before getMlist is handed to the adapter, so the list
                    // appears in the re-sorted order.
                    result.resortMlist();
                    ListView lv_news = MainNewsListActivity.this.findViewById(R.id.lv_news);
                    newsItemEntityAdapter = new NewsItemEntityAdapter(context, result.getMlist());
                    lv_news.setAdapter(newsItemEntityAdapter);

                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }

                CommonUserUtil.hideProgressDialog();
            }

            // Network errors and failures only close the dialog and show no toast, unlike a
            // non-zero result.
            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                CommonUserUtil.hideProgressDialog();
            }

            @Override
            public void onFailure(String catchMessage) {
                super.onFailure(catchMessage);
                CommonUserUtil.hideProgressDialog();
            }
        });
    }
}
