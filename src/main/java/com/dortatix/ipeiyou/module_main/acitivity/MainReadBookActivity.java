/*
 * Lists the units of one book. onCreate reads the book id and the flag from the intent and posts
 * py_clickreadunits. The reply sets the page title, turns each unit into a ReadBooksItemEntity and
 * binds them through a new ReadBookItemEntityAdapter. The autofinished flag is passed through to
 * that adapter, and closeActivity lets outside code close the list.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.ReadBookItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.ClickReadUnitApiEntity;
import com.dortatix.ipeiyou.module_main.entity.ReadBooksItemEntity;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

/**
 * 点读目录：一本书的单元列表，点一个单元打开它的点读页。
 * Opened from the click-read page's 目录 button with "bookid" (String) and "autofinished"; with
 * autofinished the list closes itself once a unit is opened.
 */
public class MainReadBookActivity extends BaseActivity {

    /**
     * Refilled on every successful reply; each adapter is built over this same list instance.
     */
    private ArrayList<ReadBooksItemEntity> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_readbook);

        String bookid = getIntent().getStringExtra("bookid");
        // getBooleanExtra returns a primitive, which is boxed here; it is false when the extra is
        // absent.
        Boolean autoFinished = getIntent().getBooleanExtra("autofinished", false);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        py_clickreadunits(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, autoFinished);
    }

    /** Called by ReadBookItemEntityAdapter after it opened a unit. */
    public void closeActivity() {
        finish();
    }

    /**
     * autoFinished is final so the anonymous listener can hand it on to the adapter.
     */
    private void py_clickreadunits(final Context context, String userid, String token, String bookid, final Boolean autoFinished) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_clickreadunits")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ClickReadUnitApiEntity.class)
                .build()
                .post(new OnResultListener<ClickReadUnitApiEntity>() {
                    @Override
                    public void onSuccess(ClickReadUnitApiEntity response) {
                        super.onSuccess(response);
                        // An empty but non-null list still passes, giving the book title above an
                        // empty list. A nonzero result or a missing list shows the no-content
                        // toast instead.
                        if (response.getResult() == 0 && response.getList() != null) {
                            ((TextView) findViewById(R.id.tv_title)).setText(response.getTitle());
                            arrayList.clear();
                            for (ClickReadUnitApiEntity.ListBean bean : response.getList()) {
                                // hasread becomes a boolean, with 1 as read and any other value as
                                // not read. The ids are copied through setters because the
                                // constructor takes only the unit, title, student count and read
                                // state.
                                ReadBooksItemEntity item = new ReadBooksItemEntity(bean.getUnit(), bean.getTitle(), bean.getStudents(), bean.getHasread() == 1);
                                item.setBoodid(bean.getBookid());
                                item.setUnitid(bean.getUnitid());
                                item.setStudyid(bean.getStudyid());
                                arrayList.add(item);
                            }
                            ((ListView) findViewById(R.id.lv_units)).setAdapter(new ReadBookItemEntityAdapter(context, arrayList, autoFinished));
                        } else {
                            Toast.makeText(context, "本书没有点读内容", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        // Errors and failures are left to the base listener, and the list simply
                        // stays empty.
                        super.onError(statusCode, error);
                    }

                    @Override
                    public void onFailure(String e) {
                        super.onFailure(e);
                    }
                });
    }
}
