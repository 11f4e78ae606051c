/*
 * Shows the question list of one homework assignment and lets the student start, continue or reset
 * it. onCreate reads the assignment's extras, copies them into CommonUtil, wires the buttons, and
 * then calls py_gethomework. That request's success callback fills questionItemEntities and the
 * list adapter. The start button and the list's item callback each open MainHomeworkVPActivity at
 * a chosen question number and close this screen. The redo button goes through an AssertDialog to
 * py_resethomework, which on success opens the first question; both buttons rely on
 * questionItemEntities having been filled by the content request.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.dortatix.ipeiyou.module_main.adapter.QuestionItemtodoEntityAdapter;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.dialog.AssertDialog;
import com.dortatix.ipeiyou.module_main.entity.HomeworkContentListEntity;
import com.dortatix.ipeiyou.module_main.entity.QuestionItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainHomeworktodoActivity extends BaseActivity {
    private TextView tv_number;
    private String asid,hwid,homeworkType,bookName,unit,tv_title,host;
    /**
     * Filled only by the py_gethomework success callback and read by the start button and the
     * reset callback; it stays empty until that response arrives.
     */
    private ArrayList<QuestionItemEntity> questionItemEntities = new ArrayList<>();
    private Boolean isTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status is -1, onCreate stops before any layout is set, so no view is wired
        // and no request is sent.
        if (AppStatusManager.getInstance().getAppStatus() == -1) { return; }
        setContentView(R.layout.activity_main_homework_todo);
        //取出传入数据
        getIntent().getIntExtra("type",0);
        tv_title = getIntent().getStringExtra("tv_title");
        String tv_content = getIntent().getStringExtra("tv_content");
        asid = getIntent().getStringExtra("asid");
        hwid = getIntent().getStringExtra("hwid");
        homeworkType = getIntent().getStringExtra("homeworkType");
        bookName = getIntent().getStringExtra("bookName");
        unit = getIntent().getStringExtra("unit");
        ((TextView)findViewById(R.id.tv_title)).setText(tv_title);
        ((TextView)findViewById(R.id.tv_content)).setText(tv_content);
        // isTest becomes true only when the "txtBtn" extra equals the test label exactly; it then
        // picks the button labels and is forwarded as the "test" extra.
        if (getIntent().getStringExtra("txtBtn").compareTo("做测验") == 0){ isTest = true; }
        // The assignment identity is kept in CommonUtil as well as in fields; the reset callback
        // reads asid and homeworkType back from CommonUtil rather than from this activity.
        CommonUtil.setAsid(asid);
        CommonUtil.setHwid(hwid);
        CommonUtil.setHomeworkType(homeworkType);
        CommonUtil.setBookName(bookName);
        CommonUtil.setUnit(unit);
        CommonUtil.setTvTitle(tv_title);
        CommonUtil.setIsTest(isTest);
        CommonUtil.setTvContent(tv_content);
        CommonUtil.setIsBrowse(false);
        Log.e("ipeiyouAPP:", "asid="+asid);
        tv_number = findViewById(R.id.tv_number);
        //返回
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //下一题
        TextView tv_todo = findViewById(R.id.tv_todo);
        // Initial label only; once content loads, it is replaced according to whether the first
        // question is undone.
        tv_todo.setText(isTest ? "开始测试":"开始练习");
        tv_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean noMini = true;
                // Scans in list order and opens the first question whose getUndo is true; for
                // example, if questions 1 and 2 are done and 3 is not, number 3 is sent.
                for (int position = 0; position < questionItemEntities.size(); position++){
                    if (questionItemEntities.get(position).getUndo()){
                        Intent intent = new Intent(MainHomeworktodoActivity.this,MainHomeworkVPActivity.class);
                        intent.putExtra("number",questionItemEntities.get(position).getNumber().intValue());
                        intent.putExtra("test",isTest);
                        intent.putExtra("title",tv_title);
                        intent.putExtra("tips",questionItemEntities.get(position).getListBean().getTitle());
                        startActivity(intent);
                        noMini = false;
                        // finish() removes this screen from the back stack, so leaving the
                        // question pager does not return here.
                        finish();
                        break;
                    }
                }
                // noMini stays true when no question is undone, and also when the list is still
                // empty because content has not loaded.
                if (noMini){ Toast.makeText(MainHomeworktodoActivity.this,"已完成",Toast.LENGTH_SHORT).show(); }
            }
        });
        TextView tv_redo = findViewById(R.id.tv_redo);
        tv_redo.setText(isTest ? "重新测试":"重新练习");
        tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset request is sent only from the dialog's assertFinished callback, so
                // cancelling the dialog leaves the scores untouched.
                showAssertDialog(MainHomeworktodoActivity.this,"提 示",
                        "选择重新练习（测试）后，原有成绩数据会清零，\n是否继续？", "取消", "继续");
            }
        });
        //获取作业内容
        py_gethomework(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), asid, homeworkType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showAssertDialog(Context context, String title, String des, String cancelTxt, String submitTxt) {
        AssertDialog assertDialog = new AssertDialog(context, R.style.DialogTheme, new AssertDialog.OnAssertListener() {
            @Override
            public void assertFinished() {
                //重置作业
                py_resethomework(MainHomeworktodoActivity.this,
                        CommonUserUtil.getUid(),
                        CommonUserUtil.getToken(),
                        CommonUtil.getAsid(),
                        CommonUtil.getHomeworkType());
            }
        }, title, des, cancelTxt, submitTxt);
        // The dialog's content is replaced with the redo layout, and its window is centered and
        // sized to wrap that content.
        View view = View.inflate(context, R.layout.dialog_homework_redo_layout, null);
        assertDialog.setContentView(view);
        Window dialogWindow = assertDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.AnimStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        assertDialog.show();
    }

    //获取作业内容
    private void py_gethomework(Context context, String userid, String token, String asid, String type) {
        // The progress dialog shown here is hidden on every exit path: the revoked branch, the end
        // of onSuccess, onError and onFailure.
        CommonUserUtil.showProgressDialog(context);
        HttpClient.Builder builder = new HttpClient.Builder();
        HttpClient httpClient = builder
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_gethomework")
                .params("userid", userid)
                .params("token", token)
                .params("asid", asid)
                .params("type", type)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, HomeworkContentListEntity.class)
                .build();
        httpClient.post(new OnResultListener<HomeworkContentListEntity>() {
            @Override
            public void onSuccess(HomeworkContentListEntity entity) {
                super.onSuccess(entity);
                // A result of 0 means the request was accepted; any other value only shows the
                // load-failure toast.
                if (entity.getResult() == 0) {
                    // A status of 2 or a missing list is treated as a revoked assignment: the
                    // screen closes after a 1000 ms delay, and nothing is stored or shown.
                    if (entity.getStatus() == 2 || entity.getList() == null){
                        Toast.makeText(context, "作业已被撤销", Toast.LENGTH_SHORT).show();
                        CommonUserUtil.hideProgressDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },1000);
                        return;
                    }
                    // resetList runs before the entity is stored in CommonUtil and before its list
                    // is read below, so both see the list as it is after that call.
                    entity.resetList();
                    CommonUtil.setHomeworkContentListEntity(entity);
                    host = entity.getHost();
                    // Total count label, e.g. "共12题" for a 12-item list.
                    tv_number.setText("共"+entity.getList().size()+"题");
                    // Clearing first keeps a repeated response from appending duplicates.
                    questionItemEntities.clear();
                    for (int position = 0; position < entity.getList().size(); position++) {
                        HomeworkContentListEntity.ListBean listBean = entity.getList().get(position);
                        // Question numbers are 1-based (position 2 gives number 3), and this
                        // number is what is sent as the "number" extra. Type 13 sets the boolean
                        // flag, and the type is also passed as text, e.g. "13".
                        QuestionItemEntity questionItemEntity = new QuestionItemEntity(position + 1,
                                                                                            listBean.isCorrect(),
                                                                                            listBean.getUserScore100(),
                                                                                            listBean.getType() == 13,
                                                                                            listBean.getType() + "",
                                                                                            listBean.isUndo(),
                                                                                            listBean.getTopicid(),
                                                                                            listBean.getIdX());
                        questionItemEntity.setListBean(listBean);
                        questionItemEntities.add(questionItemEntity);
                        //显示底部文字
                        if (position == 0){
                            TextView tv_todo = findViewById(R.id.tv_todo);
                            if (listBean.isUndo()){
                                tv_todo.setText(isTest ? "开始测验":"开始练习");
                            } else {
                                tv_todo.setText(isTest ? "继续测验":"继续练习");
                            }
                        }
                    }

                    ListView lv_homework = findViewById(R.id.lv_homework);
                    // The adapter shares the same list instance, and its doHomework callback opens
                    // the tapped question the same way the start button does.
                    lv_homework.setAdapter(new QuestionItemtodoEntityAdapter(context, questionItemEntities,new QuestionItemtodoEntityAdapter.OndoHomeworkListener() {
                        @Override
                        public void doHomework(QuestionItemEntity questionItemEntity) {
                            Intent intent = new Intent(context,MainHomeworkVPActivity.class);
                            intent.putExtra("number",questionItemEntity.getNumber().intValue());
                            intent.putExtra("test",isTest);
                            intent.putExtra("title",tv_title);
                            intent.putExtra("tips",questionItemEntity.getListBean().getTitle());
                            startActivity(intent);
                            finish();
                        }
                    }));
                } else {
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                CommonUserUtil.hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String errorMassage) {
                super.onError(errorCode, errorMassage);
                CommonUserUtil.hideProgressDialog();
            }

            @Override
            public void onFailure(String errorMassage) {
                super.onFailure(errorMassage);
                CommonUserUtil.hideProgressDialog();
            }
        });
    }

    //重置作业
    private void py_resethomework(Context context, String userid, String token, String asid, String type) {
        HttpClient.Builder builder = new HttpClient.Builder();
        HttpClient httpClient = builder
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_resethomework")
                .params("userid", userid)
                .params("token", token)
                .params("asid", asid)
                .params("type", type)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();
        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity entity) {
                super.onSuccess(entity);
                // On success, the question at index 0 (number 1 in load order) is opened; if
                // nothing has loaded yet, the screen simply stays.
                if (entity.getResult() == 0) {
                    if (questionItemEntities.size()>0){
                        Intent intent = new Intent(MainHomeworktodoActivity.this,MainHomeworkVPActivity.class);
                        intent.putExtra("number",questionItemEntities.get(0).getNumber().intValue());
                        intent.putExtra("test",isTest);
                        intent.putExtra("title",tv_title);
                        intent.putExtra("tips",questionItemEntities.get(0).getListBean().getTitle());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A non-zero result shows a server-busy toast and leaves the screen open.
                    Toast.makeText(context, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMassage) {
                // Network errors and failures here only call the base listener and show nothing
                // extra.
                super.onError(errorCode, errorMassage);
            }

            @Override
            public void onFailure(String errorMassage) {
                super.onFailure(errorMassage);
            }
        });
    }

}
