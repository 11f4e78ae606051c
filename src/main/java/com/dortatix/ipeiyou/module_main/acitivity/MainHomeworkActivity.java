package com.dortatix.ipeiyou.module_main.acitivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.dortatix.ipeiyou.module_main.adapter.HomeworkItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.HomeworkItemEntity;
import com.dortatix.ipeiyou.module_main.entity.HomeworkUndoListEntity;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainHomeworkActivity extends BaseActivity {
    /**
     * The rows shown in the list. It is cleared before each rebuild, so repeated refreshes do not
     * add duplicate rows.
     */
    private ArrayList<HomeworkItemEntity> homeworkiItemEntities = new ArrayList<>();
    /**
     * When true, only the row that matches asid and hwid is kept.
     */
    private Boolean todo = false;
    private String asid;
    private String hwid;
    /**
     * The title from the Intent, shown in the toast when the sought assignment is not in the
     * reply.
     */
    private String title;
    private String homeworkType;
    /**
     * Starts true and turns false when the permission screen is first launched, so later checks in
     * this instance do not open it again.
     */
    private Boolean bFirstCheckAuth = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status is -1, onCreate returns before any layout is set or request is made.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework);

        todo = getIntent().getBooleanExtra("todo", false);
        asid = getIntent().getStringExtra("asid");
        hwid = getIntent().getStringExtra("hwid");
        homeworkType = getIntent().getStringExtra("homeworkType");
        title = getIntent().getStringExtra("title");

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainHomeworkActivity.this.finish();
            }
        });
        // Setting the flag right before the check makes the first fetch happen here. Clearing it
        // inside means onResume, which follows onCreate, does not fetch a second time unless
        // something sets the flag again.
        MeDefineUtil.setbNeedRefreshHomework(true);

        if (MeDefineUtil.getbNeedRefreshHomework()) {
            MeDefineUtil.setbNeedRefreshHomework(false);
            py_unfinhomework(this,
                    CommonUserUtil.getUid(),
                    CommonUserUtil.getToken());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again only when another part of the app has set the shared flag. The flag is
        // cleared first, so one setting causes one fetch.
        if (MeDefineUtil.getbNeedRefreshHomework()) {
            MeDefineUtil.setbNeedRefreshHomework(false);
            py_unfinhomework(this,
                    CommonUserUtil.getUid(),
                    CommonUserUtil.getToken());
        }
    }

    /**
     * Shows a progress dialog and sends userid and token as a JSON POST, parsing the reply into
     * HomeworkUndoListEntity. The success, error and failure callbacks all hide the dialog.
     */
    private void py_unfinhomework(Context context,
                                  String userid,
                                  String token) {
        CommonUserUtil.showProgressDialog(context);
        HttpClient request;
        request = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_unfinhomework")
                .params("userid", userid)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, HomeworkUndoListEntity.class)
                .build();
        request.post(new OnResultListener<HomeworkUndoListEntity>() {
            @Override
            public void onSuccess(HomeworkUndoListEntity bean) {
                super.onSuccess(bean);
                CommonUserUtil.hideProgressDialog();
                // A result of 0 means success. Any other result shows a toast and leaves the
                // current list untouched.
                if (bean.getResult() == 0) {
                    MainHomeworkActivity.this.checkAuth();
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            homeworkiItemEntities.clear();

                            Boolean bFindCurrent = true;
                            for (int i = 0; i < bean.getList().size(); i++) {
                                HomeworkUndoListEntity.ListBean currentbean = bean.getList().get(i);
                                String headUrl = MeDefineUtil.HTTP_DATA_URL + currentbean.getHead();
                                String name = currentbean.getName();
                                String time = CommonUserUtil.stampToDate(currentbean.getCreatetime(), "yyyy-MM-dd HH:mm");
                                String title = currentbean.getTitle();
                                String contentEx = currentbean.getContentEx();
                                String contentEx2 = currentbean.getContentEx2();
                                String type;
                                // compareTo returning 0 means the type string equals "homework",
                                // which picks the first label. Every other type gets the second
                                // label.
                                if (currentbean.getType().compareTo("homework") == 0) {
                                    type = "做作业";
                                    currentbean.getCntans();
                                } else {
                                    type = "做测验";
                                }
                                // The numeric ids become strings through + "" so they can be
                                // compared with the string extras.
                                String id = currentbean.getIdX() + "";
                                String hwid = currentbean.getHwid() + "";

                                String pyqctype = currentbean.getType();
                                String book = currentbean.getBook();
                                String unit = currentbean.getUnit();

                                HomeworkItemEntity homeworkItemEntity = new HomeworkItemEntity(headUrl, name, time, title, contentEx, contentEx2, type, id, hwid, pyqctype, book, unit);

                                if (todo) {
                                    String currenthwid = currentbean.getHwid() + "";
                                    String currentid = currentbean.getIdX() + "";
                                    // The field hwid needs MainHomeworkActivity.this because the
                                    // local hwid above shadows it. For example, with the extras
                                    // hwid "12" and asid "7", only an item with Hwid 12 and IdX 7
                                    // is kept, and the total reads 1.
                                    if (currenthwid.compareTo(MainHomeworkActivity.this.hwid) == 0 &&
                                            currentid.compareTo(asid) == 0) {
                                        bFindCurrent = false;
                                        homeworkiItemEntities.add(homeworkItemEntity);
                                    }
                                } else {
                                    homeworkiItemEntities.add(homeworkItemEntity);
                                }
                            }

                            if (todo && bFindCurrent) {
                                // title here is the field from the Intent, because the loop's
                                // local title is out of scope after the loop.
                                Toast.makeText(context, title + "\n已完成", Toast.LENGTH_LONG).show();
                            }
                            TextView tv_total = findViewById(R.id.tv_total);
                            tv_total.setText("共" + homeworkiItemEntities.size() + "个");

                            ListView listView = findViewById(R.id.lv_homework);

                            // A new adapter is attached on each successful fetch, holding the
                            // rebuilt list.
                            listView.setAdapter(new HomeworkItemEntityAdapter(context, homeworkiItemEntities, new HomeworkItemEntityAdapter.OndoHomeworkListener() {
                                @Override
                                public void doHomework(String id, String hwid) {
                                }
                            }));
                        }
                    });

                } else {
                    Toast.makeText(context, "没有找到这个未完成的作业，检查一下作业是否已完成了呀", Toast.LENGTH_LONG).show();
                    return;
                }

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                CommonUserUtil.hideProgressDialog();
            }

            @Override
            public void onFailure(String errorInfo) {
                super.onFailure(errorInfo);
                CommonUserUtil.hideProgressDialog();
            }
        });
    }

    /**
     * Below API 23 (M), permissions are granted at install, so this returns true. From M on, it
     * checks four permissions in order and stops at the first one missing, returning false.
     */
    public Boolean checkAuth() {
        Boolean bHasAuth = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bHasAuth = true;
            String[] mAuths = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET
            };
            for (int i = 0; i < mAuths.length; i++) {
                if (checkSelfPermission(mAuths[i]) != PackageManager.PERMISSION_GRANTED) {
                    bHasAuth = false;
                    if (bFirstCheckAuth) {
                        Intent intent = new Intent(this, MainAuthActivity.class);
                        // Request code 5103 is matched in onActivityResult.
                        startActivityForResult(intent, 5103);
                        bFirstCheckAuth = false;
                    }

                    break;
                }
            }
        } else {
            bHasAuth = true;
        }

        return bHasAuth;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the permission screen returns RESULT_OK, the permissions are checked again, and
        // the screen closes if any is still missing. bFirstCheckAuth is already false by then, so
        // this check does not reopen the permission screen. A reply other than RESULT_OK leaves
        // the screen open.
        if (requestCode == 5103 && resultCode == RESULT_OK) {
            if (!checkAuth()) {
                Toast.makeText(this, "未获得相关权限许可，无法使用该功能", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
