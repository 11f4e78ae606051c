/*
 * Lists the user's finished homework and loads more items as the user scrolls. The first request
 * shows the list sorted by time, passed through limitData with 50, and then checks runtime
 * permissions. Later page requests start when the list settles with its last row visible. Each
 * sends lastEndTime as "lastcm" with a limit of 25 and appends the page to the adapter.
 * lastEndTime always holds the endtime of the last item of the most recent sorted page, and
 * canReadMore turns false for good when the server answers with a non-zero result.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.HomeworkFinishItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.HomeworkFinishItemEntity;
import com.dortatix.ipeiyou.module_main.entity.HomeworkListEntity;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainHomeworkFinishActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private ListView listView;
    private ArrayList<HomeworkFinishItemEntity> homeworkFinishItemEntities = new ArrayList<>();
    /**
     * lastItem is the index of the last visible row, kept up to date by onScroll; lastEndTime is
     * the paging cursor and stays 0 until a non-empty page arrives.
     */
    private int lastItem, lastEndTime;
    /**
     * bFirstCheckAuth makes sure the permission screen is launched at most once per activity
     * instance; canReadMore gates every page request.
     */
    private Boolean bFirstCheckAuth = true, canReadMore = true;

    /**
     * Stays null until the first load succeeds with a non-null list; the scroll handler and the
     * page callback skip their work while it is null.
     */
    private HomeworkFinishItemEntityAdapter homeworkItemEntityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework_finish);

        //init listener
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //init view
        listView = findViewById(R.id.lv_homework);
        // Registered before the first request, but onScrollStateChanged ignores events until the
        // adapter exists.
        listView.setOnScrollListener(this);

        //网络请求
        py_finhomework(this, CommonUserUtil.getUid(), CommonUserUtil.getToken());
    }

    private void py_finhomework(final Context context, String uid, String token) {
        // Shown here and hidden in each of the three callbacks, so every outcome of the request
        // dismisses it.
        CommonUserUtil.showProgressDialog(context);
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_finhomework")
                .params("userid", uid)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, HomeworkListEntity.class)
                .build()
                .post(new OnResultListener<HomeworkListEntity>() {
                    @Override
                    public void onSuccess(final HomeworkListEntity homeworkListEntitiesBean) {
                        super.onSuccess(homeworkListEntitiesBean);
                        if (homeworkListEntitiesBean.getResult() == 0) {//返回成功
                            // The returned flag is ignored here; a missing permission only
                            // launches the permission screen on the first call.
                            checkAuth();
                            // The list building is posted to the looper of the current thread, so
                            // it runs after onSuccess returns; the progress dialog is therefore
                            // hidden before the adapter is set.
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (homeworkListEntitiesBean.getList() != null) {
                                        //存数据
                                        homeworkListEntitiesBean.sortListBeanByTime();
                                        homeworkListEntitiesBean.limitData(50);
                                        int size = homeworkListEntitiesBean.getList().size();
                                        // Only a non-empty list moves the cursor; an empty list
                                        // leaves lastEndTime unchanged and still binds an empty
                                        // adapter.
                                        if (size - 1 >= 0) {
                                            HomeworkListEntity.ListBean listBean = homeworkListEntitiesBean.getList().get(size - 1);//上次请求之后最后一项
                                            lastEndTime = listBean.getEndtime();
                                        }
                                        homeworkItemEntityAdapter = new HomeworkFinishItemEntityAdapter(context, homeworkListEntitiesBean.getList());
                                        listView.setAdapter(homeworkItemEntityAdapter);
                                    }
                                }
                            });
                        } else {//没有作业
                            Toast.makeText(context, "作业为空", Toast.LENGTH_SHORT).show();
                        }
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }

    /**
     * On API 23 and above, checks the four permissions in order and returns false at the first one
     * that is not granted. Below API 23, it returns true without checking. Only the first failing
     * call launches MainAuthActivity; later failing calls just return false.
     */
    public Boolean checkAuth() {
        Boolean fAuth = true;
        String fRequestAuthList[] = {
                Manifest.permission.RECORD_AUDIO,//声音录制
                Manifest.permission.WRITE_EXTERNAL_STORAGE, // 写文件
                Manifest.permission.READ_EXTERNAL_STORAGE,//读文件
                Manifest.permission.INTERNET,//网络，权限
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < fRequestAuthList.length; i++) {
                int checkSelfPermission = checkSelfPermission(fRequestAuthList[i]);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    if (bFirstCheckAuth) {
                        Intent intent = new Intent(this, MainAuthActivity.class);
                        // Request code 5103 must match the case in onActivityResult, or the
                        // recheck never runs.
                        startActivityForResult(intent, 5103);
                        bFirstCheckAuth = false;
                    }
                    fAuth = false;
                    return fAuth;
                }
            }
        }
        return fAuth;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5103:
                // Only RESULT_OK triggers the recheck; any other result leaves the screen open,
                // and because bFirstCheckAuth is now false, no prompt appears again.
                if (resultCode == Activity.RESULT_OK) {
                    if (!checkAuth()) {
                        Toast.makeText(MainHomeworkFinishActivity.this, "未获得相关权限许可，无法使用该功能", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Paging overload. Once canReadMore is false, it returns before showing the dialog or sending
     * anything.
     */
    private void py_finhomework(final Context context, String uid, String token, String lastcm, final String limit) {
        if (canReadMore == false) return;
        CommonUserUtil.showProgressDialog(context);
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_finhomework")
                .params("userid", uid)
                .params("token", token)
                .params("lastcm", lastcm)
                .params("limit", limit)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, HomeworkListEntity.class)
                .build()
                .post(new OnResultListener<HomeworkListEntity>() {
                    @Override
                    public void onSuccess(HomeworkListEntity homeworkListEntitiesBean) {
                        super.onSuccess(homeworkListEntitiesBean);
                        if (homeworkListEntitiesBean.getResult() == 0) {//返回成功
                            if (homeworkListEntitiesBean.getList() != null) {
                                //存数据
                                homeworkListEntitiesBean.sortListBeanByTime();
                                // limit arrives as a decimal string, for example "25" becomes 25,
                                // so it must be numeric or Integer.valueOf throws
                                // NumberFormatException.
                                homeworkListEntitiesBean.limitData(Integer.valueOf(limit));
                                int size = homeworkListEntitiesBean.getList().size();
                                if (size - 1 >= 0) {
                                    HomeworkListEntity.ListBean listBean = homeworkListEntitiesBean.getList().get(size - 1);//上次请求之后最后一项
                                    lastEndTime = listBean.getEndtime();
                                }
                                // The cursor above has already advanced by this point; without an
                                // adapter, the page's items are not shown.
                                if (homeworkItemEntityAdapter != null) {
                                    homeworkItemEntityAdapter.addData(homeworkListEntitiesBean.getList());
                                }
                            }
                        } else {//没有作业
                            // Any non-zero result ends paging for the rest of this activity's
                            // life, including results that are not an empty list.
                            canReadMore = false;
                            Toast.makeText(context, "没有更多的作业了", Toast.LENGTH_SHORT).show();
                        }
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No paging happens until the first load has created the adapter.
        if (homeworkItemEntityAdapter == null) return;
        //判断滑动到最下面了，然后发送请求并添加数据
        if (lastItem == homeworkItemEntityAdapter.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            Log.e("ipeiyouAPP:", "load more");
            // Example: with 50 rows in the adapter, showing row 49 as the last visible row and
            // letting the scroll settle to idle requests 25 more items, passing lastEndTime as a
            // string.
            py_finhomework(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), "" + lastEndTime, "25");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 3 with 8 visible rows gives lastItem 10; this value is
        // compared with the adapter count when scrolling stops.
        lastItem = firstVisibleItem + visibleItemCount - 1; //记录最后一项ID
    }
}
