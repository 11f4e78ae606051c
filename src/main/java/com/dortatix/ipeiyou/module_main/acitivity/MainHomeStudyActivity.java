/*
 * The home screen's study tab loads the signed-in user's books from the server and shows them in
 * two grids, each filled from its own list field. The user can add books to either grid through a
 * chooser screen. The network callback fills both lists, and onActivityResult appends chosen books
 * to the same lists. Whenever a list holds fewer than three items, it ends with an add placeholder
 * whose click starts the chooser for a result. The tab buttons start another home activity with no
 * animation and finish this one, so switching tabs replaces the screen instead of stacking it. The
 * back key exits only on a second press within two seconds.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.StatusBarUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.MyDrawBookAdapter;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;
import com.dortatix.ipeiyou.module_main.entity.MyBookListEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainHomeStudyActivity extends BaseActivity {

    private TextView tv_btn_class_on;
    private TextView tv_btn_me_on;

    /**
     * Filled from the response's mybooks list and shown in gv_readbooks with adapter mode 0. A
     * book returned for request 5100 is appended here.
     */
    private ArrayList<BooksItemEntity> arrayListReadbook = new ArrayList<>();
    /**
     * Filled from the response's readbooks list and shown in gv_drawbooks with adapter mode 1. A
     * book returned for request 5200 is appended here.
     */
    private ArrayList<BooksItemEntity> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app status is -1, onCreate returns before setContentView. No views, listeners
        // or book request exist for this instance in that case.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_home_study);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.gray_33));

        tv_btn_class_on = findViewById(R.id.tv_btn_class_on);
        tv_btn_me_on = findViewById(R.id.tv_btn_me_on);

        TextView tv_btn_me_off = findViewById(R.id.tv_btn_me_off);
        // Switches to the me tab. It starts that screen with the no-op animation and finishes this
        // one, so tabs replace each other on the back stack.
        tv_btn_me_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainHomeStudyActivity.this, MainHomeMeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                finish();
            }
        });

        TextView tv_btn_class_off = findViewById(R.id.tv_btn_class_off);
        tv_btn_class_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A classX value of 2 opens MainHomeClassActivity. Any other value opens
                // MainHomeClassNewActivity, and both paths finish this screen.
                if (MeDefineUtil.getLoginInfoBean().getClassX() == 2) {
                    Intent intent = new Intent(MainHomeStudyActivity.this, MainHomeClassActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                    finish();
                } else {
                    Intent intent = new Intent(MainHomeStudyActivity.this, MainHomeClassNewActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                    finish();
                }
            }
        });

        LinearLayout ll_book1 = findViewById(R.id.ll_book1);
        ll_book1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainHomeStudyActivity.this, MainReadbookChoiceActivity.class);
                // The chooser is opened with add set to false and without a request code, so
                // nothing from it reaches onActivityResult. The grid's add cell uses add set to
                // true and code 5100 instead.
                intent.putExtra("add", false);
                MainHomeStudyActivity.this.startActivity(intent);
            }
        });
        LinearLayout ll_book2 = findViewById(R.id.ll_book2);
        ll_book2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainHomeStudyActivity.this, MainDrawbookChoiceActivity.class);
                intent.putExtra("add", false);
                MainHomeStudyActivity.this.startActivity(intent);
            }
        });

        // The book list is requested once per creation. Its callback arrives later and is the only
        // place the grids first get adapters.
        py_getmybooklist(MainHomeStudyActivity.this, CommonUserUtil.getUid(),CommonUserUtil.getToken());
    }

    /**
     * Posts userid and token as JSON to py_getmybooklist and parses the reply as a
     * MyBookListEntity. A result of 0 rebuilds both lists and sets new adapters on both grids. Any
     * other result shows a toast. onError and onFailure only pass through to the base listener, so
     * a failed request leaves the grids without adapters.
     */
    private void py_getmybooklist(final Context context, String userid, String token) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getmybooklist")
                .params("userid", userid)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, MyBookListEntity.class)
                .build()
                .post(new OnResultListener<MyBookListEntity>() {
                    @Override
                    public void onSuccess(MyBookListEntity result) {
                        super.onSuccess(result);
                        if (result.getResult() == 0) {
                            // Cleared first so that a repeated callback replaces the entries
                            // instead of duplicating them.
                            arrayListReadbook.clear();
                            // isLast stays false for every real entry. Only the placeholder built
                            // with BooksItemEntity(true) differs.
                            Boolean isLast = false;
                            for (int i = 0; i < result.getMybooks().size(); i++) {
                                MyBookListEntity.MybooksBean mybooksBean = result.getMybooks().get(i);
                                BooksItemEntity booksItemEntity = new BooksItemEntity(mybooksBean.getIdX(), mybooksBean.getThumb(), mybooksBean.getTitle(), "",
                                        isLast, 1);
                                arrayListReadbook.add(booksItemEntity);
                            }

                            // Adds the trailing add cell. With 2 books the grid shows 3 cells, the
                            // last one being the add cell. With 3 or more books there is no add
                            // cell, so this grid offers no way to add.
                            if (arrayListReadbook.size() < 3) {
                                arrayListReadbook.add(new BooksItemEntity(true));
                            }

                            GridView gv_readbooks = findViewById(R.id.gv_readbooks);
                            gv_readbooks.setAdapter(new MyDrawBookAdapter(MainHomeStudyActivity.this,
                                    arrayListReadbook, 0, new MyDrawBookAdapter.OnAddListener() {
                                @Override
                                public void add(int position) {
                                    Intent intent = new Intent(MainHomeStudyActivity.this, MainReadbookChoiceActivity.class);
                                    intent.putExtra("add", true);
                                    MainHomeStudyActivity.this.startActivityForResult(intent, 5100);
                                }
                            }));


                            arrayList.clear();
                            for (int i = 0; i < result.getReadbooks().size(); i++) {
                                MyBookListEntity.ReadbooksBean readbooksBean = result.getReadbooks().get(i);
                                BooksItemEntity booksItemEntity = new BooksItemEntity(readbooksBean.getIdX(), readbooksBean.getThumb(), readbooksBean.getTitle(), "",
                                        isLast, 1);
                                arrayList.add(booksItemEntity);
                            }

                            if (arrayList.size() < 3) {
                                arrayList.add(new BooksItemEntity(true));
                            }

                            GridView gv_drawbooks = findViewById(R.id.gv_drawbooks);
                            gv_drawbooks.setAdapter(new MyDrawBookAdapter(MainHomeStudyActivity.this,
                                    arrayList, 1, new MyDrawBookAdapter.OnAddListener() {
                                @Override
                                public void add(int position) {
                                    Intent intent = new Intent(MainHomeStudyActivity.this, MainDrawbookChoiceActivity.class);
                                    intent.putExtra("add", true);
                                    MainHomeStudyActivity.this.startActivityForResult(intent, 5200);
                                }
                            }));
                        } else {
                            // Any non-zero result code leaves both lists and grids as they were
                            // and only shows the error toast.
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared voice engine whenever this activity is destroyed, and that includes
        // every tab switch, since each one calls finish.
        VoiceAIEngine.deleteEngine();
    }

    /**
     * 退出部分
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and sets the shared exit flag. A second press while
        // the flag is set finishes the activity. For example, presses at 0 ms and 1500 ms exit,
        // while presses at 0 ms and 2500 ms only show the toast again. Returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CommonUtil.getExitApp()) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出i培优APP", Toast.LENGTH_SHORT).show();
                CommonUtil.setExitApp(true);
                // A Handler created this way posts to the current thread's looper. The runnable
                // therefore clears the flag on the UI thread 2000 ms later.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        CommonUtil.setExitApp(false);
                    }
                };
                handler.postDelayed(runnable, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both branches read the chosen book from CommonUtil rather than from the result Intent. They
     * differ only in request code, target list, grid and adapter mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5100 && resultCode == RESULT_OK && CommonUtil.getBooksItemEntity() != null) {
            Boolean isExise = false;
            for (int i = 0; i < arrayListReadbook.size(); i++) {
                // Duplicates are detected by comparing bid values with ==. A match shows a toast
                // and leaves the list unchanged.
                if (arrayListReadbook.get(i).getBid() == CommonUtil.getBooksItemEntity().getBid()) {
                    isExise = true;
                    Toast.makeText(this, "你已添加该书", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if (!isExise) {
                // Request 5100 is only started from the add cell, so the last item here is that
                // placeholder. It is removed, the pick is appended, and the placeholder is
                // re-added while the list is below 3. For example, [A, add] becomes [A, B, add],
                // and [A, B, add] becomes [A, B, C].
                int index = arrayListReadbook.size();
                arrayListReadbook.remove(index - 1);
                arrayListReadbook.add(CommonUtil.getBooksItemEntity());
                if (arrayListReadbook.size() < 3) {
                    arrayListReadbook.add(new BooksItemEntity(true));
                }
                // A fresh adapter replaces the previous one instead of notifying it, so the grid
                // redraws from the updated list.
                GridView gv_readbooks = findViewById(R.id.gv_readbooks);
                gv_readbooks.setAdapter(new MyDrawBookAdapter(MainHomeStudyActivity.this,
                        arrayListReadbook, 0, new MyDrawBookAdapter.OnAddListener() {
                    @Override
                    public void add(int position) {
                        Intent intent = new Intent(MainHomeStudyActivity.this, MainReadbookChoiceActivity.class);
                        intent.putExtra("add", true);
                        MainHomeStudyActivity.this.startActivityForResult(intent, 5100);
                    }
                }));
            }
        }

        // Same steps as the 5100 branch, applied to arrayList, gv_drawbooks and adapter mode 1.
        if (requestCode == 5200 && resultCode == RESULT_OK && CommonUtil.getBooksItemEntity() != null) {
            Boolean isExise = false;
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getBid() == CommonUtil.getBooksItemEntity().getBid()) {
                    isExise = true;
                    Toast.makeText(this, "你已添加该书", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if (!isExise) {
                int index = arrayList.size();
                arrayList.remove(index - 1);
                arrayList.add(CommonUtil.getBooksItemEntity());
                if (arrayList.size() < 3) {
                    arrayList.add(new BooksItemEntity(true));
                }
                GridView gv_drawbooks = findViewById(R.id.gv_drawbooks);
                gv_drawbooks.setAdapter(new MyDrawBookAdapter(MainHomeStudyActivity.this,
                        arrayList, 1, new MyDrawBookAdapter.OnAddListener() {
                    @Override
                    public void add(int position) {
                        Intent intent = new Intent(MainHomeStudyActivity.this, MainDrawbookChoiceActivity.class);
                        intent.putExtra("add", true);
                        MainHomeStudyActivity.this.startActivityForResult(intent, 5200);
                    }
                }));
            }
        }
    }

    @Override
    protected void onPause() {
        // Suppresses the transition animation each time this screen pauses, in line with the
        // anim_no transitions used on tab switches.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        super.onPause();
    }


}
