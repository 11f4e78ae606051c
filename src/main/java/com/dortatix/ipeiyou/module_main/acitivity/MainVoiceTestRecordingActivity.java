/*
 * Runs a read-aloud test screen that fetches the page's items, shows them in a recording list,
 * submits the results and then opens a report screen. py_getclickreadass_V2 is called from
 * onCreate and fills itemEntities, and the adapter is handed that same list, so the submit button
 * and submitData read the recording state through it. Submitting calls py_subclickreadass, which
 * waits two seconds after a good response and then calls py_clickreadreport; that call starts
 * MainTestReportActivity and closes this screen. The flag hasTestContent decides whether leaving
 * goes through the exit confirmation screen. EventBus is registered in onCreate and unregistered
 * in onDestroy, and its handler only logs upload outcomes.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ejlchina.okhttps.fastjson.FastjsonMsgConvertor;
import com.ejlchina.okhttps.HTTP;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.AHttpTask;
import com.dortatix.ipeiyou.libcomm.base.BaseEvent;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.http.UpLoadPicNet;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.ListViewForScrollView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.VoiceRecordingItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.ClickReadTestApiEntity;
import com.dortatix.ipeiyou.module_main.entity.VoiceReportEntity;
import com.dortatix.ipeiyou.module_main.entity.VoiceScoreItemEntity;
import com.dortatix.ipeiyou.module_main.entity.VoiceTestResultEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智听测评界面，可录音，可提交
 */
public class MainVoiceTestRecordingActivity extends BaseActivity {
    /**
     * Items shown and submitted. It is filled only by the fetch response, and the adapter receives
     * this same list object, so the recorded flags read on submit come from it.
     */
    ArrayList<VoiceScoreItemEntity> itemEntities = new ArrayList<>();
    private List<Integer> fileIndexList = new ArrayList();
    /**
     * Becomes true once a fetch yields at least one item. From then on, back and the back icon
     * open the exit confirmation screen instead of finishing at once.
     */
    private Boolean hasTestContent = false;

    /**
     * Stays null until a fetch returns items, which is why the submit handler checks for null
     * before reading bRecording.
     */
    VoiceRecordingItemEntityAdapter itemEntityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status is -1, the method stops right after super.onCreate, so no layout is
        // set, EventBus is not registered and no fetch is made.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_voice_test_recording);
        EventBus.getDefault().register(this);

        // Records the test start time; submission later sends CommonUtil.getDiffTime() as the time
        // parameter.
        CommonUtil.setGameStart(System.currentTimeMillis());//智听开始时间
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimateUtil.stopPlayVoluem();
                //退出
                if (hasTestContent) {
                    Intent intent_exit = new Intent(MainVoiceTestRecordingActivity.this, MainClickReadTestExitActivity.class);
                    startActivityForResult(intent_exit, 5100);
                } else {
                    finish();
                }
            }
        });

        TextView tv_btn_submit = findViewById(R.id.tv_btn_submit);
        tv_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is refused while the adapter is recording or a recording is playing,
                // with a different toast for each case.
                if (itemEntityAdapter != null && itemEntityAdapter.bRecording) {
                    Toast.makeText(MainVoiceTestRecordingActivity.this, "正在录音评测中，请稍后提交", Toast.LENGTH_SHORT).show();
                } else if (AnimateUtil.getIsPlaying()) {
                    Toast.makeText(MainVoiceTestRecordingActivity.this, "正在播放录音，请稍后提交", Toast.LENGTH_SHORT).show();
                } else {
                    // Counts the recorded items to pick one of three paths. For example, 0 of 5
                    // recorded shows a toast, 5 of 5 submits at once, and 3 of 5 opens
                    // MainVoiceTestSubmitActivity under request 5000 for confirmation.
                    Boolean allRecorded = true;
                    int size_recorded = 0;
                    for (int i = 0; i < itemEntities.size(); i++) {
                        if (!itemEntities.get(i).getHasRecord()) {
                            allRecorded = false;
                        } else {
                            size_recorded++;
                        }
                    }
                    if (size_recorded == 0) {//数据都没有
                        Toast.makeText(MainVoiceTestRecordingActivity.this, "没有任何评测数据", Toast.LENGTH_SHORT).show();
                    } else if (allRecorded) {//数据都有
                        //提交
                        submitData();
                    } else {//数据部分有
                        //提示智听测评提交异常窗口
                        Intent intent_submit = new Intent(MainVoiceTestRecordingActivity.this, MainVoiceTestSubmitActivity.class);
                        startActivityForResult(intent_submit, 5000);
                    }
                }
            }
        });

        //智听/点读测评文章列表
        py_getclickreadass_V2(MainVoiceTestRecordingActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), CommonUtil.getBookid(), CommonUtil.getStudyid(), CommonUtil.getUnitid(), CommonUtil.getPage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5100 is the exit confirmation, which finishes this screen only on RESULT_OK.
        // Request 5000 is the partial-submit confirmation, which submits only on RESULT_OK. Any
        // other result leaves the screen as it is.
        if (requestCode == 5100) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                //提交
                submitData();
            }
        }
    }

    // 智听/点读测评文章列表
    private void py_getclickreadass(final Context context, String userid, String token, String bookid, String studyid, String unitid, String page) {
        // Older form of the fetch, using the shared HttpClient. It handles a response in the same
        // way as py_getclickreadass_V2, but also shows an error toast on onError.
        CommonUserUtil.showProgressDialog(context);
        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getclickreadass")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("studyid", studyid)
                .params("unitid", unitid)
                .params("page", page)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ClickReadTestApiEntity.class)
                .build().post(new OnResultListener<ClickReadTestApiEntity>() {
            @Override
            public void onSuccess(ClickReadTestApiEntity entity) {
                super.onSuccess(entity);
                int result = entity.getResult();
                if (result == 0) {
                    List<String> idList = new ArrayList<>();
                    List<String> contentList = new ArrayList<>();
                    if (entity.getList() != null) {
                        for (int i = 0; i < entity.getList().size(); i++) {
                            ClickReadTestApiEntity.ListBean bean = entity.getList().get(i);
                            // An item is kept only when it has an audio path and non-empty text.
                            // Its playable URL is the response host joined to that path, and its
                            // score starts at 0 with no recording.
                            if (bean.getAudio() != null && !bean.getText().isEmpty()) {
                                VoiceScoreItemEntity itemEntity = new VoiceScoreItemEntity(bean.getIdX(), bean.getText(), entity.getHost() + bean.getAudio(), "", 0,false);
                                MainVoiceTestRecordingActivity.this.itemEntities.add(itemEntity);
                            }
                        }
                    }
                    if (MainVoiceTestRecordingActivity.this.itemEntities.size() > 0) {
                        hasTestContent = true;
                        TextView tv_number = findViewById(R.id.tv_number);
                        tv_number.setText("共" + MainVoiceTestRecordingActivity.this.itemEntities.size() + "题");

                        AnimateUtil.stopPlayVoluem();
                        final ListView listView = findViewById(R.id.lv_voice_test);
                        itemEntityAdapter = new VoiceRecordingItemEntityAdapter(context, MainVoiceTestRecordingActivity.this.itemEntities);
                        itemEntityAdapter.setbGranted(true);
                        listView.setAdapter(itemEntityAdapter);

                        ListViewForScrollView.setListViewHeightBasedOnChildren(listView, 1800);
                        listView.setFocusable(false);
                        listView.post(new Runnable() {
                            public void run() {
                                listView.scrollTo(0, 0);
                            }
                        });
                    } else {
                        TextView tv_btn_submit = findViewById(R.id.tv_btn_submit);
                        tv_btn_submit.setVisibility(View.GONE);
                        TextView tv_number = findViewById(R.id.tv_number);
                        tv_number.setVisibility(View.GONE);
                        Toast.makeText(context, "本页暂无需要评测的内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (entity.getMsg().indexOf("学币不足") >= 0) {
                        Toast.makeText(context, "学币不足，无法进行评测，快去挣学币吧！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                    TextView tv_btn_submit = findViewById(R.id.tv_btn_submit);
                    tv_btn_submit.setVisibility(View.GONE);
                }

                // Hides the dialog on both the success and result-error paths. onError and
                // onFailure hide it on their own.
                CommonUserUtil.hideProgressDialog();
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                CommonUserUtil.hideProgressDialog();

                Toast.makeText(context, "获取数据异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);

                CommonUserUtil.hideProgressDialog();

                Toast.makeText(context, "获取数据异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 智听/点读测评文章列表 V2
    private void py_getclickreadass_V2(final Context context, String userid, String token, String bookid, String studyid, String unitid, String page) {
        // Builds a new okhttps HTTP instance with a Fastjson converter on each call and posts the
        // parameters as a JSON body. The work that touches views is moved to the UI thread with
        // runOnUiThread.
        CommonUserUtil.showProgressDialog(context);

        HTTP http = HTTP.builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).addMsgConvertor(new FastjsonMsgConvertor()).build();
        http.async("py_getclickreadass")
                .bodyType("json")
                .addBodyPara("userid", userid)
                .addBodyPara("token", token)
                .addBodyPara("bookid", bookid)
                .addBodyPara("studyid", studyid)
                .addBodyPara("unitid", unitid)
                .addBodyPara("page", page)
                .setOnResponse((HttpResult result) -> {
                    // The body is parsed on the callback's thread, and only the view work runs on
                    // the UI thread.
                    ClickReadTestApiEntity entity = result.getBody().toBean(ClickReadTestApiEntity.class);
                    MainVoiceTestRecordingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int result = entity.getResult();
                            if (result == 0) {
                                List<String> idList = new ArrayList<>();
                                List<String> contentList = new ArrayList<>();
                                if (entity.getList() != null) {
                                    for (int i = 0; i < entity.getList().size(); i++) {
                                        ClickReadTestApiEntity.ListBean bean = entity.getList().get(i);
                                        if (bean.getAudio() != null && !bean.getText().isEmpty()) {
                                            VoiceScoreItemEntity itemEntity = new VoiceScoreItemEntity(bean.getIdX(), bean.getText(), entity.getHost() + bean.getAudio(), "", 0,false);
                                            MainVoiceTestRecordingActivity.this.itemEntities.add(itemEntity);
                                        }
                                    }
                                }
                                // With items, the count label reads "共N题", any playback is stopped
                                // and the adapter is created with recording enabled. The list is
                                // then sized through ListViewForScrollView, made unfocusable, and
                                // scrolled to the top in a posted runnable so the reset happens
                                // after the list is laid out.
                                if (MainVoiceTestRecordingActivity.this.itemEntities.size() > 0) {
                                    hasTestContent = true;
                                    TextView tv_number = findViewById(R.id.tv_number);
                                    tv_number.setText("共" + MainVoiceTestRecordingActivity.this.itemEntities.size() + "题");

                                    AnimateUtil.stopPlayVoluem();
                                    final ListView listView = findViewById(R.id.lv_voice_test);
                                    itemEntityAdapter = new VoiceRecordingItemEntityAdapter(context, MainVoiceTestRecordingActivity.this.itemEntities);
                                    itemEntityAdapter.setbGranted(true);
                                    listView.setAdapter(itemEntityAdapter);

                                    ListViewForScrollView.setListViewHeightBasedOnChildren(listView, 1800);
                                    listView.setFocusable(false);
                                    listView.post(new Runnable() {
                                        public void run() {
                                            listView.scrollTo(0, 0);
                                        }
                                    });
                                } else {
                                    TextView tv_btn_submit = findViewById(R.id.tv_btn_submit);
                                    tv_btn_submit.setVisibility(View.GONE);
                                    TextView tv_number = findViewById(R.id.tv_number);
                                    tv_number.setVisibility(View.GONE);
                                    Toast.makeText(context, "本页暂无需要评测的内容", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-zero result whose message contains "学币不足" gets its own
                                // toast. Every other failure gets a generic toast, and in both
                                // cases the submit button is hidden.
                                if (entity.getMsg().indexOf("学币不足") >= 0) {
                                    Toast.makeText(context, "学币不足，无法进行评测，快去挣学币吧！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                                TextView tv_btn_submit = findViewById(R.id.tv_btn_submit);
                                tv_btn_submit.setVisibility(View.GONE);
                            }
                        }
                    });
                })
                .setOnComplete(state -> {
                    // The completion callback hides the progress dialog whether the request
                    // succeeded, failed or threw.
                    CommonUserUtil.hideProgressDialog();
                })
                .setOnException((IOException e) -> {
                    MainVoiceTestRecordingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .post();
    }

    @Override
    public void onBackPressed() {
        // Stops playback before leaving or before asking for confirmation, the same as the back
        // icon does.
        AnimateUtil.stopPlayVoluem();

        //退出
        if (hasTestContent) {
            Intent intent_exit = new Intent(MainVoiceTestRecordingActivity.this, MainClickReadTestExitActivity.class);
            startActivityForResult(intent_exit, 5100);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent event) {
        switch (event.getEventId()) {
            // A failed upload only writes its message to the log.
            case UpLoadPicNet.UPLOAD_PIC_FAIL:
                String msg = event.getMsg();
                Log.e("ipeiyouAPP:", msg);
                break;
            case UpLoadPicNet.UPLOAD_PIC_SUCCESS:
                // A success carries a list of file paths. Only the first path is logged to the
                // server, and a null object is ignored.
                List<String> filePaths = (List<String>) event.getObject();
                if (filePaths != null) {
                    String appinfo = MeDefineUtil.getAppInfo() + " [msg:error]驰声日志文件：" + filePaths.get(0);
                    CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), appinfo, true);
                }
                break;
        }
    }

    /**
     * Per-item record used for submission, built in submitData from each VoiceScoreItemEntity.
     * Every field is kept as a string, including the score.
     */
    class ListBean {
        String id, text, audio, report, file, assfile, score;

        /**
         * Counts as recorded only when file is non-null and non-empty and assfile is non-null. For
         * example, file "a.mp3" with a null assfile returns false.
         */
        public Boolean isRecording() {
            Boolean retvalue = true;
            if (this.file == null || this.file.isEmpty()) {
                retvalue = false;
            }
            if (this.assfile == null) {
                retvalue = false;
            }
            return retvalue;
        }

        public ListBean(String id, String text, String audio, String report, String file, String assfile, String score) {
            this.id = id;
            this.text = text;
            this.audio = audio;
            this.report = report;
            this.file = file;
            this.assfile = assfile;
            this.score = score;
        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "id='" + id + '\'' +
                    ", text='" + text + '\'' +
                    ", audio='" + audio + '\'' +
                    ", report='" + report + '\'' +
                    ", file='" + file + '\'' +
                    ", assfile='" + assfile + '\'' +
                    ", score='" + score + '\'' +
                    '}';
        }

        /**
         * Converts one record to the JSON submitted for it. text and report are Base64 encoded
         * with line breaks stripped, since Base64.DEFAULT wraps its output. A null report is sent
         * as the encoded text "report is null", and a null file is sent as an empty string.
         */
        public JSONObject getJsonObject() {
            JSONObject jsonItem = new JSONObject();

            try {
                jsonItem.put("id", id);
                jsonItem.put("text", Base64.encodeToString(text.getBytes(), Base64.DEFAULT).replace("\n", ""));
                jsonItem.put("audio", audio);
                if (report == null) {
                    jsonItem.put("report", Base64.encodeToString("report is null".getBytes(), Base64.DEFAULT).replace("\n", ""));
                } else {
                    // A report longer than 2048 characters is cut to its first 2047 characters
                    // before encoding. This overwrites the field on the record itself.
                    if (report.length() > 2048) {
                        report = report.substring(0, 2047);
                    }
                    jsonItem.put("report", Base64.encodeToString(report.getBytes(), Base64.DEFAULT).replace("\n", ""));
                }
                jsonItem.put("file", file != null ? file : "");
                jsonItem.put("assfile", MeDefineUtil.getAssfileSave(assfile));
                jsonItem.put("score", score);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonItem;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getAssfile() {
            return assfile;
        }

        public void setAssfile(String assfile) {
            this.assfile = assfile;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    /**
     * Builds one ListBean for every item, recorded or not, and submits them all. report comes from
     * getContentChisheng, file from getAudioChisheng, assfile from getVoiceRecordUp, and id and
     * score are turned into strings.
     */
    private void submitData() {
        List<ListBean> listBean = new ArrayList<>();
        for (int i = 0; i < itemEntities.size(); i++) {
            VoiceScoreItemEntity entity = itemEntities.get(i);
            ListBean item = new ListBean("" + entity.getId(), entity.getContent(), entity.getVoiceOrign(), entity.getContentChisheng(), entity.getAudioChisheng(), entity.getVoiceRecordUp(), "" + entity.getScore());
            listBean.add(item);
            Log.e("ipeiyouAPP: listBean=", item.toString());
        }
        //调用上传接口
        Log.e("ipeiyouAPP:", "调用上传接口");
        py_subclickreadass(MainVoiceTestRecordingActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), CommonUtil.getBookid(), CommonUtil.getStudyid(), CommonUtil.getUnitid(), CommonUtil.getPage(), listBean);
    }

    private void py_subclickreadass(Context context, String userid, String token, String bookid, String studyid, String unitid, String page, List<ListBean> list) {
        // This dialog stays up through the two-second wait and is hidden only when the report call
        // answers. On a submit error it is hidden at once.
        CommonUserUtil.showProgressDialog(context);

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            ListBean bean = list.get(i);
            try {
                //相同的题目，选分数最高的提交
                for (int j = 0; j < list.size(); j++) {
                    ListBean temp_bean = list.get(j);
                    if (bean.getText().compareTo(temp_bean.getText()) == 0) {
                        // Scores are parsed with Integer.valueOf, so each score string must be an
                        // integer; submitData builds them from numeric scores.
                        if (Integer.valueOf(temp_bean.getScore()) > Integer.valueOf(bean.getScore())) {
                            bean = temp_bean;
                        }
                    }
                }
                jsonArray.put(i, bean.getJsonObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_subclickreadass")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("studyid", studyid)
                .params("unitid", unitid)
                .params("page", page)
                .params("time", "" + CommonUtil.getDiffTime())
                .params("list", jsonArray)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, VoiceTestResultEntity.class)
                .build().post(new OnResultListener<VoiceTestResultEntity>() {
            @Override
            public void onSuccess(VoiceTestResultEntity entity) {
                super.onSuccess(entity);
                int result = entity.getResult();
                if (result == 0) {
                    int maxScoreI = 0;
                    int itemScore = 0;
                    int totalScore = 0;
                    int meanScoreI = 0;
                    int ScaleI = 0;

                    // 计算三个值
                    for (int i = 0; i < list.size(); i++) {
                        ListBean bean = list.get(i);
                        if (bean.isRecording()) {
                            ScaleI++;
                            itemScore = Integer.valueOf(bean.getScore());
                            totalScore += itemScore;
                            if (maxScoreI < itemScore) {
                                maxScoreI = itemScore;
                            }
                        }
                    }
                    Log.e("ipeiyouAPP:", "maxScoreI:" + maxScoreI + ",meanScoreI:" + 0.0 + ",ScaleI:" + 0.0);
                    // Guards both divisions, so an empty list leaves the mean and the scale at 0.
                    if (list.size() > 0) {
                        meanScoreI = (int) Math.floor(totalScore * 1.0 / list.size());
                        ScaleI = (int) Math.ceil((ScaleI * 100.00) / list.size());
                    }

                    // 延迟2秒后获取测评结果
                    int finalMaxScoreI = maxScoreI;
                    int finalMeanScoreI = meanScoreI;
                    int finalScaleI = ScaleI;
                    // The three local figures are passed on to py_clickreadreport, which only logs
                    // them. The report screen shows values computed from the report response
                    // instead.
                    new Handler().postDelayed(() -> {
                        //调测评结果接口
                        py_clickreadreport(context, userid, token, bookid, studyid, unitid, page, finalMaxScoreI, finalMeanScoreI, finalScaleI);
                    }, 2000);
                } else {
                    Toast.makeText(context, "提交数据失败", Toast.LENGTH_SHORT).show();
                    CommonUserUtil.hideProgressDialog();
                }
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                CommonUserUtil.hideProgressDialog();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                CommonUserUtil.hideProgressDialog();
            }
        });
    }

    // 调测评结果接口
    private void py_clickreadreport(final Context context, String userid, String token, String bookid, String studyid, String unitid, String page, int maxScoreI, int meanScoreI, int ScaleI) {
        // Requests the page's report with the same user, book, study, unit and page identifiers as
        // the submission.
        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_clickreadreport")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .params("studyid", studyid)
                .params("page", page)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, VoiceReportEntity.class)
                .build().post(new OnResultListener<VoiceReportEntity>() {
            @Override
            public void onSuccess(VoiceReportEntity entity) {
                super.onSuccess(entity);
                // Hides the dialog opened during submission before the result is checked.
                CommonUserUtil.hideProgressDialog();
                int result = entity.getResult();
                if (result == 0) {
                    //计算第二套数据方案
                    int reportMaxScore = 0;
                    int reportScale = 0;
                    int scaleTotal = 0;
                    int textTotal = 0;
                    for (int i = 0; i < entity.getList().size(); i++) {
                        VoiceReportEntity.ListBean bean = entity.getList().get(i);
                        // Entries with empty text or no recording are left out of both the highest
                        // score and the recorded count; entries with empty text are also left out
                        // of the total, as they are of the list this screen shows.
                        if (!bean.getText().isEmpty()) textTotal++;
                        if (!bean.getText().isEmpty() && bean.getHasRecord()) {
                            scaleTotal++;
                            if (bean.getScore() > reportMaxScore) {
                                reportMaxScore = bean.getScore();
                            }
                        }
                    }
                    if (scaleTotal >= 0) {
                        // Percentage of the report entries with text that have a recording, rounded
                        // up. For example, 3 of 4 gives 75, which is shown as "75%".
                        reportScale = (int) Math.ceil((scaleTotal * 100.00) / textTotal);
                    }
                    Log.e("ipeiyouAPP:", "maxScore：" + maxScoreI + "," + reportMaxScore + "  meanScore:" + meanScoreI + "," + entity.getScore() + "  scale:" + ScaleI + "," + reportScale);
                    // Opens the report screen with string extras: the highest score, the score
                    // from the response, the recorded percentage with a "%" sign, and the report
                    // URL. This screen then finishes, so back does not return to it.
                    Intent intent = new Intent(context, MainTestReportActivity.class);
                    intent.putExtra("tv_highscore", "" + reportMaxScore);
                    intent.putExtra("tv_score", "" + entity.getScore());
                    intent.putExtra("tv_total", reportScale + "%");
                    intent.putExtra("url", "" + entity.getUrl());
                    context.startActivity(intent);

                    MainVoiceTestRecordingActivity.this.finish();
                } else {
                    // On a non-zero result, a toast is shown and the screen stays open, so the
                    // user can submit again.
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                // Errors and failures here only hide the dialog, and no message is shown.
                CommonUserUtil.hideProgressDialog();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                CommonUserUtil.hideProgressDialog();
            }
        });
    }
}
