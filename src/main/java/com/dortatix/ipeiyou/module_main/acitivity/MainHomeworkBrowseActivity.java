/*
 * Shows the questions of one assignment, either as a completion review (type 0) or as its set of
 * wrong answers (any other type). onCreate reads the intent extras and saves asid, hwid and
 * homeworkType through CommonUtil's setters. It then fills the header and sends one of two POST
 * requests. Each success callback stores the parsed entity with CommonUtil, appends rows to
 * questionItemEntities and binds the ListView adapter. The bottom button and the list rows open
 * MainHomeworkVPActivity at a chosen question. They only do that once a callback has filled the
 * list; before then they show a toast.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.dortatix.ipeiyou.module_main.adapter.QuestionItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.HomeworkContentListEntity;
import com.dortatix.ipeiyou.module_main.entity.QuestionItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainHomeworkBrowseActivity extends BaseActivity {

    private TextView tv_number;
    /**
     * Appended to only by the request callbacks and never cleared here; the click handlers index
     * into it, so it stays empty until a response with questions arrives.
     */
    private ArrayList<QuestionItemEntity> questionItemEntities;
    private String tv_title;
    private String homeworkType;

    {
        // Created in an instance initializer so the list already exists before any callback or
        // click handler reads it.
        questionItemEntities = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status manager reports -1, onCreate stops right after super.onCreate, so no
        // layout is set, no views are looked up and no request is sent.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_homework_view);
        // Only 0 selects the review path; every other value, including a missing extra defaulting
        // to 0's alternatives such as 1 or 2, takes the wrong-question branches below.
        final int type = getIntent().getIntExtra("type", 0);//0:完成情况，1：错题集
        tv_title = getIntent().getStringExtra("tv_title");
        String tv_content = getIntent().getStringExtra("tv_content");
        final String asid = getIntent().getStringExtra("asid");
        String hwid = getIntent().getStringExtra("hwid");
        homeworkType = getIntent().getStringExtra("homeworkType");
        // Stored before either request goes out, so the values are already set when the callbacks
        // run and when the next screen opens.
        CommonUtil.setAsid(asid);
        CommonUtil.setHwid(hwid);
        CommonUtil.setHomeworkType(homeworkType);
        Log.e("ipeiyouAPP:", "asid="+asid);
        ((TextView) findViewById(R.id.tv_title)).setText(tv_title);
        ((TextView) findViewById(R.id.tv_content)).setText(tv_content);
        tv_number = findViewById(R.id.tv_number);
        ImageView iv_finished = findViewById(R.id.iv_finished);
        ImageView iv_error = findViewById(R.id.iv_error);
        // The two icons are exclusive: one is shown and the other is removed from layout with
        // GONE, so the header marks which kind of list this is.
        if (type == 0) {
            iv_finished.setVisibility(View.VISIBLE);
            iv_error.setVisibility(View.GONE);
        } else {
            iv_finished.setVisibility(View.GONE);
            iv_error.setVisibility(View.VISIBLE);
        }
        TextView tv_name = findViewById(R.id.tv_name);
        final TextView tv_todo = findViewById(R.id.tv_todo);
        //set tv_name & tv_todo
        if (type == 0) {
            tv_name.setText("查看题目");
            tv_todo.setText("浏览题目");
        } else {
            tv_name.setText("错题集");
            tv_todo.setText("错题重做");
        }

        //init listener
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both endpoints get the same four parameters; homeworkType is sent as "type", and only
        // the endpoint path differs.
        if (type == 0) {
            py_gethomework(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), asid, homeworkType);
        }else {
            py_geterrhomework(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), asid, homeworkType);
        }
        tv_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Review mode sets the browse flag to true and keeps this screen on the back
                // stack; redo mode sets it to false and finishes this screen after starting the
                // question pager.
                if (type == 0) {
                    CommonUtil.setIsBrowse(true);
                    if (questionItemEntities.size() > 0) {
                        Intent intent = new Intent(MainHomeworkBrowseActivity.this, MainHomeworkVPActivity.class);
                        // Numbers are assigned as position plus one in the callbacks, so the first
                        // entry normally carries number 1.
                        intent.putExtra("number", questionItemEntities.get(0).getNumber().intValue());
                        // True for any homeworkType other than exactly "homework", so "homework"
                        // gives false and "exam" gives true; homeworkType must be non-null here,
                        // because compareTo is called on it.
                        intent.putExtra("test", homeworkType.compareTo("homework") != 0);
                        intent.putExtra("title", tv_title);
                        intent.putExtra("tips", questionItemEntities.get(0).getListBean().getTitle());
                        intent.putExtra("errordo", true);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainHomeworkBrowseActivity.this, "没有找到题目", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    CommonUtil.setIsBrowse(false);
                    if (questionItemEntities.size() > 0) {
                        Intent intent = new Intent(MainHomeworkBrowseActivity.this, MainHomeworkVPActivity.class);
                        intent.putExtra("number", questionItemEntities.get(0).getNumber().intValue());
                        intent.putExtra("test", homeworkType.compareTo("homework") != 0);
                        intent.putExtra("title", tv_title);
                        intent.putExtra("tips", questionItemEntities.get(0).getListBean().getTitle());
                        intent.putExtra("errordo", true);
                        startActivity(intent);
                        // Finishing here means that leaving the redo pager does not come back to
                        // this list.
                        finish();
                    } else {
                        Toast.makeText(MainHomeworkBrowseActivity.this, "没有找到错题", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * POSTs userid, token, asid and type as JSON to py_gethomework and parses the reply object
     * into HomeworkContentListEntity; only the success callback changes the screen.
     */
    private void py_gethomework(final Context context, String uid, String token, String asid, String assignment) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_gethomework")
                .params("userid", uid)
                .params("token", token)
                .params("asid", asid)
                .params("type", assignment)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, HomeworkContentListEntity.class)
                .build()
                .post(new OnResultListener<HomeworkContentListEntity>() {
                    @Override
                    public void onSuccess(HomeworkContentListEntity homeworkContentListEntitiesBean) {
                        super.onSuccess(homeworkContentListEntitiesBean);
                        if (homeworkContentListEntitiesBean.getResult() == 0) {//返回成功
                            homeworkContentListEntitiesBean.resetList();
                            CommonUtil.setHomeworkContentListEntity(homeworkContentListEntitiesBean);
                            int number_i = 0;
                                // A null list counts as zero questions, so the header reads "共0题"
                                // and the adapter is bound to an empty list.
                                if (homeworkContentListEntitiesBean.getList() != null) {
                                    number_i = homeworkContentListEntitiesBean.getList().size();
                                }
                            tv_number.setText("共" + number_i + "题");

                            for (int i = 0; i < number_i; i++) {
                                HomeworkContentListEntity.ListBean listBean = homeworkContentListEntitiesBean.getList().get(i);
                                // Row numbers are 1-based, so the third question gets 3; the
                                // fourth argument flags type 13, and the type is also passed on as
                                // its decimal string.
                                QuestionItemEntity questionItemEntity = new QuestionItemEntity(i + 1, listBean.isCorrect(), listBean.getUserScore100(), listBean.getType() == 13, ""+listBean.getType(), listBean.isUndo(), listBean.getTopicid(), listBean.getIdX());
                                questionItemEntity.setListBean(listBean);
                                questionItemEntities.add(questionItemEntity);
                            }
                            // In this mode rows are tappable; clickItem receives a row index, and
                            // the handler opens the pager at that row's question number with the
                            // browse flag set.
                            QuestionItemEntityAdapter questionItemEntityAdapter = new QuestionItemEntityAdapter(context, questionItemEntities, new QuestionItemEntityAdapter.OnClickItemListener() {
                                @Override
                                public void clickItem(int number_i) {
                                    CommonUtil.setIsBrowse(true);
                                    // Bounds check on the index: in a three-row list, index 2
                                    // opens the third question, while index 3 shows the "not
                                    // found" toast.
                                    if (number_i < questionItemEntities.size()) {
                                        Intent intent = new Intent(MainHomeworkBrowseActivity.this, MainHomeworkVPActivity.class);
                                        intent.putExtra("number", questionItemEntities.get(number_i).getNumber().intValue());
                                        intent.putExtra("test", homeworkType.compareTo("homework") != 0);
                                        intent.putExtra("title", tv_title);
                                        intent.putExtra("tips", questionItemEntities.get(number_i).getListBean().getTitle());
                                        intent.putExtra("errordo", true);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(MainHomeworkBrowseActivity.this, "没有找到题目", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            ((ListView) findViewById(R.id.lv_homework)).setAdapter(questionItemEntityAdapter);
                        } else {
                            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // onError and onFailure only defer to the base listener, so a failed request
                    // leaves the header count empty and the list unbound.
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

    /**
     * Same request shape as py_gethomework but sent to py_geterrhomework. The adapter gets a null
     * click listener, so in this mode only the bottom button starts the redo.
     */
    private void py_geterrhomework(final Context context, String uid, String token, String asid, String assignment) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_geterrhomework")
                .params("userid", uid)
                .params("token", token)
                .params("asid", asid)
                .params("type", assignment)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, HomeworkContentListEntity.class)
                .build()
                .post(new OnResultListener<HomeworkContentListEntity>() {
                    @Override
                    public void onSuccess(HomeworkContentListEntity homeworkContentListEntitiesBean) {
                        super.onSuccess(homeworkContentListEntitiesBean);
                        if (homeworkContentListEntitiesBean.getResult() == 0) {//返回成功
                            homeworkContentListEntitiesBean.resetList();
                            // Runs before the count and the loop, so the header and the numbering
                            // reflect the shortened list: for 5 questions with one removed, the
                            // header reads "共4题" and the rows are numbered 1 to 4.
                            homeworkContentListEntitiesBean.removeList(13);//目前不包括13题型
                            CommonUtil.setHomeworkContentListEntity(homeworkContentListEntitiesBean);
                            tv_number.setText("共" + homeworkContentListEntitiesBean.getList().size() + "题");

                            for (int i = 0; i < homeworkContentListEntitiesBean.getList().size(); i++) {
                                HomeworkContentListEntity.ListBean listBean = homeworkContentListEntitiesBean.getList().get(i);
                                QuestionItemEntity questionItemEntity = new QuestionItemEntity(i + 1, listBean.isCorrect(), listBean.getUserScore100(), listBean.getType() == 13, ""+listBean.getType(), listBean.isUndo(), listBean.getTopicid(), listBean.getIdX());
                                questionItemEntity.setListBean(listBean);
                                questionItemEntities.add(questionItemEntity);
                            }
                            QuestionItemEntityAdapter questionItemEntityAdapter = new QuestionItemEntityAdapter(context, questionItemEntities, null);
                            ((ListView) findViewById(R.id.lv_homework)).setAdapter(questionItemEntityAdapter);
                            // An empty list after filtering still binds an adapter, then shows the
                            // same toast that a non-zero result shows.
                            if (questionItemEntities.size() == 0){
                                Toast.makeText(MainHomeworkBrowseActivity.this, "空空如也", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "空空如也", Toast.LENGTH_SHORT).show();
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
}
