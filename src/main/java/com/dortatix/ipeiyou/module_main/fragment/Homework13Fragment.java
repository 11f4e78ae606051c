/*
 * Runs one listen-and-repeat homework page: it shows the prompt, plays the original audio, records
 * the learner, has the speech engine score the recording, and hands the result to the host pager.
 * A record tap starts the engine through startRecord, and a stop tap asks the engine to stop. The
 * engine's callbacks then store the recording path, JSON report and score on the shared item
 * entity, start an upload and open the retry screen. The upload result comes back as an EventBus
 * event, and onActivityResult either moves to the next page or resets for another try. The
 * isRecording, bScoreing and bUploading flags keep taps, scoring and upload events apart, while
 * VoiceAIEngine.isRecording is shared across all pages.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.AudioType;
import com.lanvatia.cube.pattern.LmText;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.OnRecordStateListener;
import com.dortatix.ipeiyou.libcomm.base.BaseEvent;
import com.dortatix.ipeiyou.libcomm.http.UpLoadPicNet;
import com.dortatix.ipeiyou.libcomm.utils.AudioRecoderUtils;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkRetryActivity;
import com.dortatix.ipeiyou.module_main.dialog.AnswerDialog;
import com.dortatix.ipeiyou.module_main.entity.AnswerEntity;
import com.dortatix.ipeiyou.module_main.entity.ListenAndRepeatItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Instances are built through getInstance, which writes the entity, listeners and mode flags
 * straight into fields before the fragment is attached.
 */
public class Homework13Fragment extends HomeworkBaseFragment {

    /**
     * These four panels take turns being shown: normal (play and record), recording, scoring
     * animation, and test (redo and submit).
     */
    ConstraintLayout cl_item_normal;
    ConstraintLayout cl_item_test;
    ConstraintLayout cl_recording;
    ConstraintLayout cl_recording_score;
    TextView tv_status;
    TextView tv_content;
    WebView wv_content;
    TextView tv_answer;
    ImageView iv_recording_score;
    CircleImageView iv_play_me;
    /**
     * Holds false, and the Boolean flags below take their starting value from it.
     */
    private Boolean onClickNextPage = false;

    private ListenAndRepeatItemEntity itemEntity;
    private OnNextPagerListener mListener;
    private Homework13Fragment.OnSubHomeworkListener mListenerSubhomework;
    int nIndex = 0;
    int nType = 1301;
    /**
     * When true, scoring ends on the test panel and showScore hides the score and answer views.
     */
    Boolean isTest = onClickNextPage;
    Boolean isErrorDo = onClickNextPage;
    Boolean isEnSentRec =onClickNextPage;//判断评测类型

    /**
     * True from the record tap until the stop tap or a failed start, and while it is true the play
     * buttons ignore taps.
     */
    Boolean isRecording = onClickNextPage;
    /**
     * True from the stop tap until onScoringEnd, which runs after every engine result or error; it
     * also blocks playback taps.
     */
    public Boolean bScoreing = onClickNextPage;
    // Set while this page's own recording is being uploaded; the upload events reach every page.
    private Boolean bUploading = onClickNextPage;
    private ConstraintLayout cl_disable;
    private ConstraintLayout cl_browse;
    private TextView tv_answer_user;
    private TextView tv_btn_next;
    /**
     * Score passed in by the host, shown only as the browse-mode text.
     */
    private int userScore100 = 0;

    /**
     * The fields are assigned directly rather than through a Bundle, so they are only set when the
     * fragment is created through this factory.
     */
    public static Homework13Fragment getInstance(Boolean bTest, Boolean bErrordo , int nType, int nIndex, ListenAndRepeatItemEntity entity, int score, OnNextPagerListener listener, OnSubHomeworkListener listenerSub) {
        Homework13Fragment fragment = new Homework13Fragment();
        fragment.itemEntity = entity;
        fragment.mListener = listener;
        fragment.mListenerSubhomework = listenerSub;
        fragment.nIndex = nIndex;
        fragment.nType = nType;
        fragment.isTest = bTest;
        fragment.isErrorDo = bErrordo;
        fragment.userScore100 = score;

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so upload events reach this page for the
        // fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any original-audio playback that AnimateUtil is still running for this page before
        // the fragment goes away.
        AnimateUtil.stopPlayVoluem();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent event) {
        switch (event.getEventId()) {
            case UpLoadPicNet.UPLOAD_PIC_FAIL:
                // A failure on another page's upload leaves this page's flag and UI untouched.
                if (!bUploading) break;
                bUploading = false;
                Toast.makeText(this.getContext(), event.getMsg(), Toast.LENGTH_LONG).show();
                break;
            case UpLoadPicNet.UPLOAD_PIC_SUCCESS:
                // Only the page that started the upload takes its answer.
                if (!bUploading) break;
                bUploading = false;
                List<String> files = (List<String>) event.getObject();
                // Exactly one uploaded file is expected, matching the single path sent in
                // onAfterLaunch. A null list or any other count shows the event message instead,
                // and the report keeps no assfile.
                if (files != null && files.size() == 1) {
                    if(itemEntity.getAnswerEntity().getReport() != null) {
                        itemEntity.getAnswerEntity().getReport().setAssfile(MeDefineUtil.getAssfileSave(files.get(0)));

                        Log.e("ipeiyouAPP:", "录音文件上传成功："+files.get(0));
                    }
                } else {
                    Toast.makeText(this.getContext(), event.getMsg(), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied
        // against the container.
        View homeworkLayout = inflater.inflate(R.layout.fragment_homework_13, null);
        cl_disable = homeworkLayout.findViewById(R.id.cl_disable);
        cl_browse = homeworkLayout.findViewById(R.id.cl_browse);
        tv_answer_user = homeworkLayout.findViewById(R.id.tv_answer_user);
        tv_btn_next = homeworkLayout.findViewById(R.id.tv_btn_next);

        cl_item_normal = homeworkLayout.findViewById(R.id.cl_item_normal);
        cl_recording = homeworkLayout.findViewById(R.id.cl_recording);
        cl_recording_score = homeworkLayout.findViewById(R.id.cl_recording_score);
        cl_item_test = homeworkLayout.findViewById(R.id.cl_item_test);
        tv_status = homeworkLayout.findViewById(R.id.tv_status);
        tv_content = homeworkLayout.findViewById(R.id.tv_content);
        wv_content = homeworkLayout.findViewById(R.id.wv_content);
        tv_answer = homeworkLayout.findViewById(R.id.tv_answer);
        iv_recording_score = homeworkLayout.findViewById(R.id.iv_recording_score);

  //浏览状态，不可以修改，也不显示对错结果

        if(CommonUtil.getIsBrowse()){
            cl_disable.setVisibility(View.VISIBLE);
            cl_browse.setVisibility(View.VISIBLE);
            // In browse mode the cl_disable overlay covers the page so its controls can't be
            // reached, and only the given score is shown as text.
            tv_answer_user.setText("你的得分："+userScore100);
        }else{
            cl_disable.setVisibility(View.GONE);
            cl_browse.setVisibility(View.GONE);
        }

        // Tapping the overlay toggles the browse panel, so the learner can hide it to read the
        // question underneath and tap again to bring it back.
        cl_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cl_browse != null){
                    if(cl_browse.getVisibility() == View.GONE)
                    {
                        cl_browse.setVisibility(View.VISIBLE);
                    }else {
                        cl_browse.setVisibility(View.GONE);
                    }
                }

            }
        });

        tv_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPager(nIndex, 400);
            }
        });

        // With no entity the view is returned before any listener is attached, so no button on the
        // page does anything.
        if (itemEntity == null) {
            Toast.makeText(this.getContext(), "数据异常", Toast.LENGTH_SHORT).show();
            return homeworkLayout;
        }
        showContent(itemEntity.getContent());
        // The reference-answer button only appears for error redo when a recording already exists
        // and there is a non-empty answer; showScore later applies its own rule based on the
        // answer containing a bar.
        if (!itemEntity.getVoiceMe().isEmpty()){

            if (isErrorDo) {
                tv_answer.setVisibility(itemEntity.getAnswer().isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                tv_answer.setVisibility(View.GONE);
            }
        }

        // Only onStop does anything: it replaces the entity's recording path with the file name
        // this helper reports.
        audioRecoderUtils = new AudioRecoderUtils();

        audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {


            @Override
            public void onStop(String filename) {
                //重新赋值文件名称
                itemEntity.setVoiceMe(filename);


            }

            @Override
            public void onUpdate(double db, long time) {

            }
        });

        ImageView iv_play = homeworkLayout.findViewById(R.id.iv_play);
        this.iv_play = iv_play;

        // The original audio is captured once here, and both play buttons use this value.
        voice = itemEntity.getVoiceOrign();


        ImageView iv_play_orign = homeworkLayout.findViewById(R.id.iv_play_orign);




        // 播放原音
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards keep original playback from overlapping an active recording or the
                // scoring wait.
                if (isRecording) return;
                if (bScoreing) return;
                AnimateUtil.playVoiceVolume(iv_play_orign, iv_play, getContext(), voice);
            }
        });

        // 播放原音
        iv_play_orign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) return;
                if (bScoreing) return;
                AnimateUtil.playVoiceVolume(iv_play_orign, iv_play, getContext(), voice);
            }
        });





        //用户头像
        CircleImageView iv_play_me = homeworkLayout.findViewById(R.id.iv_play_me);
        this.iv_play_me = iv_play_me;
        // The learner's avatar is drawn only when a recording already exists; otherwise it appears
        // after the stop tap.
        if (!itemEntity.getVoiceMe().isEmpty()){
            CommonUtil.drawCircleHead(getContext(), iv_play_me, MeDefineUtil.getLoginInfoBean().getHead());
        }

        iv_play_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) return;
                if (bScoreing) return;
                // With no stored recording there is nothing to play, so the tap is ignored.
                if (itemEntity.getVoiceMe().isEmpty()) return;
                AnimateUtil.playVoiceMe(iv_play_me,getContext(),itemEntity.getVoiceMe());

            }
        });


        ImageView iv_record = homeworkLayout.findViewById(R.id.iv_record);
        ImageView iv_recording = homeworkLayout.findViewById(R.id.iv_recording);

        // 开始录音
        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The engine is shared through VoiceAIEngine statics. A null engine, or a global
                // recording flag still set by any page's earlier session, blocks a new start with
                // a toast.
                if(VoiceAIEngine.aiEngine == null)
                {
                    Toast.makeText(v.getContext(), "评测引擎还没有准备好，请稍后再试...", Toast.LENGTH_SHORT).show();
                    return;

                }

                if(VoiceAIEngine.isRecording) {
                    Toast.makeText(v.getContext(), "上一条评测还没有结束，请稍后再试，如果测评不成功，请切换手机网络再试试！", Toast.LENGTH_LONG).show();
                    return;
                }

                // 停止原音,以防还在播
                AnimateUtil.stopVoiceVolume(iv_play_orign, iv_play, getContext());

                // The UI switches to the recording panel before startRecord runs. If startRecord
                // bails out because the answer is empty or the engine fails to start, it switches
                // back itself.
                cl_item_normal.setVisibility(View.GONE);
                cl_recording.setVisibility(View.VISIBLE);
                cl_recording_score.setVisibility(View.GONE);
                iv_recording.setImageResource(R.drawable.animation_recording);
                animationDrawable = (AnimationDrawable) iv_recording.getDrawable();
                animationDrawable.start();
                isRecording = true;
                // A JSONException is only printed. By then isRecording is true and the recording
                // panel is showing, and nothing here resets them.
                try {
                    startRecord( itemEntity.getAnswer().trim(),itemEntity.getTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });



        // 停止录音
        iv_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop tap only asks the engine to stop; the score arrives later through
                // onAfterLaunch or onError, both of which end in onScoringEnd.
                isRecording = false;
                animationDrawable = (AnimationDrawable) iv_recording.getDrawable();
                animationDrawable.stop();

                CommonUtil.drawCircleHead(v.getContext(), iv_play_me, MeDefineUtil.getLoginInfoBean().getHead());


                cl_item_test.setVisibility(View.GONE);
                cl_item_normal.setVisibility(View.GONE);
                cl_recording.setVisibility(View.GONE);
                cl_recording_score.setVisibility(View.VISIBLE);
                // Set before stopRecord so the play buttons stay locked until onScoringEnd clears
                // it.
                bScoreing = true;
                iv_recording_score.setImageResource(R.drawable.animation_recording_score);
                animationDrawable = (AnimationDrawable) iv_recording_score.getDrawable();
                animationDrawable.start();

                VoiceAIEngine.stopRecord(v.getContext());



            }
        });




        //点击查看参考答案
        tv_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reference answer is shown as plain text in a bottom sheet dialog whose
                // button callback does nothing; a tap outside closes it.
                final View answerView = View.inflate(getContext(), R.layout.fragment_answer, null);
                ((TextView) answerView.findViewById(R.id.tv_content)).setText(itemEntity.getAnswer());
                AnswerDialog answerDialog = new AnswerDialog(getContext(), R.style.DialogTheme, new AnswerDialog.OnBtnClickListener() {
                    @Override
                    public void clickBtn(int nId) {

                    }
                });
                // Window settings are applied before setContentView and show, so the dialog opens
                // anchored to the bottom at full width.
                Window window = answerDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.AnimStyle);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                answerDialog.setContentView(answerView);
                answerDialog.setCanceledOnTouchOutside(true);
                answerDialog.show();


            }
        });

        //重做
        TextView tv_redo = homeworkLayout.findViewById(R.id.tv_redo);
        tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redo only swaps panels back to normal; the stored recording and score stay until
                // a new recording replaces them.
                cl_item_test.setVisibility(View.GONE);
                cl_item_normal.setVisibility(View.VISIBLE);
                cl_recording.setVisibility(View.GONE);
                cl_recording_score.setVisibility(View.GONE);
            }
        });

        //提交
        TextView tv_submit = homeworkLayout.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit and browse-next both go through nextPager, with delays of 300 ms and 400
                // ms.
                nextPager(nIndex, 300);
            }
        });

        // Reflects any score already stored on the entity when the view is rebuilt.
        showScore();


        return homeworkLayout;
    }



    /**
     * Stops the scoring animation and shows the test panel in test mode or the normal panel
     * otherwise, then unlocks playback. Every result and error path reaches it on the UI thread.
     */
    public void onScoringEnd() {
        animationDrawable = (AnimationDrawable) iv_recording_score.getDrawable();
        animationDrawable.stop();
        if (isTest) {
            cl_item_test.setVisibility(View.VISIBLE);
            cl_item_normal.setVisibility(View.GONE);
            cl_recording.setVisibility(View.GONE);
            cl_recording_score.setVisibility(View.GONE);
        } else {
            cl_item_test.setVisibility(View.GONE);
            cl_item_normal.setVisibility(View.VISIBLE);
            cl_recording.setVisibility(View.GONE);
            cl_recording_score.setVisibility(View.GONE);
        }
        bScoreing = false;
    }

    /**
     * strRaw is the trimmed reference answer and type is the item title. The title and text choose
     * the engine core type, and the engine then reports back through the listener passed to
     * recordStart.
     */
    public void startRecord(String strRaw,String type) throws JSONException {


        // An empty reference answer returns before the engine starts, so none of the launch
        // callbacks fire for this tap; the record tap's recording state is undone here.
        if(strRaw.isEmpty()) {
            isRecording = false;
            animationDrawable.stop();
            cl_item_normal.setVisibility(View.VISIBLE);
            cl_recording.setVisibility(View.GONE);
            return;
        }
        // If the engine fails to start, the failure is logged, the recording state is undone and
        // the method returns without calling recordStart.
        boolean result = VoiceAIEngine.startRecord();
        // The start is logged along with the user id and token, and the UI is restored the same
        // way as in the empty-answer case above.
        if(!result) {
            String strError = MeDefineUtil.getAppInfo() + " [homeworkmsg:error]startRecord："+"开始录音评测失败";
            CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(),
                    strError,true);
            isRecording = false;
            animationDrawable.stop();
            cl_item_normal.setVisibility(View.VISIBLE);
            cl_recording.setVisibility(View.GONE);
            return;
        }




        // After full2Half, curly double quotes are replaced with spaces. Inside the Java string,
        // the unicode escape becomes the quote character itself, and the doubled backslash escapes
        // it in the regex.
        String src = full2Half(strRaw).replaceAll("\\\u201c", " ").replaceAll("\\\u201d", " ");
        Boolean bScore = true;
        CoreType ct = CoreType.en_word_score;

        //短文朗读或看图说话
        if (type.indexOf("看图说话") >= 0||type.indexOf("听后转述") >= 0|| type.indexOf("谈论话题") >= 0) {
            ct = CoreType.en_prtl_exam;//看图说话

        }else if(type.indexOf("短文朗读") >= 0 || type.indexOf("朗读短文") >= 0)
        {
            ct = CoreType.en_pred_score;//短文评测
            bScore = false;

        } else {
            // A bar in the text marks alternative answers, so recognition is chosen instead of
            // scoring one fixed sentence.
            if (src.indexOf("|") >= 0) {
                ct = CoreType.en_sent_rec;//句子识别//|不评测,否则用en_sent_score
                bScore = false;

            } else {
                if (src.split(" ").length > 1) {

                    ct = CoreType.en_sent_score;//句子评测
                    bScore = false;

                }
                // Checked after the word count, so a long multi-word text ends as passage scoring
                // rather than sentence scoring.
                if (src.length() > 300) {
                    //长文本评测
                    ct = CoreType.en_pred_score;//短文评测
                    bScore = false;
                    Log.e("ipeiyouAPP:", "[en_pred_score]"  + src);
                }
            }

        }

        CoreLaunchParam par = null;
        // The picture-description, retell and topic titles need a structured reference text, so
        // for them the launch parameter is built here instead of from the plain string.
        if (type.indexOf("看图说话") >= 0||type.indexOf("听后转述") >= 0|| type.indexOf("谈论话题") >= 0) {

            ct = CoreType.en_prtl_exam;//看图说话
            bScore = false;

            //真正参考文本是从这里获取。
            String[] strings = src.split("\\|");

            // refArray is never filled; the alternatives are carried in listText.
            JSONArray refArray = new JSONArray();
            List<LmText> listText = new ArrayList<>();

            if(strings.length > 0){
                for (int i = 0; i < strings.length; i++) {
                    LmText text = new LmText(strings[i], "1.0");
                    listText.add(text);
                }
            }else
            {
                LmText text = new LmText(src, "1.0");
                listText.add(text);

            }

            // The first argument is the literal text "null", not a null reference.
            RefText refText = new RefText("null", null, listText, null, null ,null ,null);
            par = new CoreLaunchParam(true, ct, refText, false);
        }



        // The chosen core type is also stored on VoiceAIEngine, where the shared result handling
        // can read it after scoring.
        VoiceAIEngine.setCoreType(ct);

        CoreLaunchParam param;
        // par is non-null only on the structured path; every other type uses the plain cleaned
        // text.
        if(par != null) {
            param = par;
        }else {
            param = new CoreLaunchParam(true, ct, src, false);
        }

        // Scores are requested on the 100-point scale that showScore's color bands assume, and the
        // engine is asked to return an audio URL.
        param.getRequest().setRank(Rank.rank100);//等级分
        param.getRequest().setAttachAudioUrl(true);//使用录音文件上传
        param.setTextMode(0);
        param.setPrecision(0.5f);

        //设置为无限时长模式
        param.setVadEnable(false);
        param.setSoundIntensityEnable(false);
        param.setAudioType(AudioType.wav);

        // A duration of -1 is passed, and the same listener instance receives every result, error
        // and volume callback of this one session.
        VoiceAIEngine.service.recordStart(this.getContext(), VoiceAIEngine.aiEngine, -1L, param, new OnLaunchProcessListener() {
            @Override
            public void onBeforeLaunch(long duration) {
                //开始录音之后，得到评测结果之前返回文本reftext对应的录音时长
                Log.e("ipeiyouAPP:", "开始录音之后，得到评测结果之前返回文本reftext对应的录音时长：" + duration);
                // The global flag is set here and cleared in onAfterLaunch or onError, so a second
                // record tap on any page is refused until the engine answers.
                VoiceAIEngine.isRecording = true;
            }

            @Override
            public void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile) {
                Log.e("ipeiyouAPP:jsonResult:", jsonResult.getJsonText());
                VoiceAIEngine.isRecording = false;
                // Only result codes 4 and 5 are treated as a usable score; every other code takes
                // the failure branch. Either way the block at the end still calls onScoringEnd.
                if (resultCode == 4 || (resultCode == 5)) {

                    VoiceAIEngine.jsonResult = jsonResult;
                    VoiceAIEngine.recordFile = recordFile;
                    //录音文件路径
                    itemEntity.setVoiceMe(recordFile.getRecordFile().getPath());


                    // The answer's audio URL is built from the engine's audio id with an http
                    // scheme and a .mp3 suffix; the report below repeats the same URL twice.
                    itemEntity.getAnswerEntity().setAudio("http://"+ VoiceAIEngine.audioUrl + ".mp3");

                    // If initWordScore throws, the exception is only printed, and the score stored
                    // next is whatever overallScore already holds.
                    try {
                        VoiceAIEngine.initWordScore();
                        Log.e("ipeiyouAPP:", "score:" + VoiceAIEngine.overallScore);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The report bundles the answer text, the original audio, the raw JSON, the
                    // audio URL twice, and the score as a string. Its assfile is filled in later
                    // by onBaseEvent once the upload succeeds.
                    AnswerEntity.Report report = new AnswerEntity.Report(
                            itemEntity.getAnswerEntity().getText(),
                            itemEntity.getVoiceOrign(),
                            jsonResult.getJsonText(),
                            "http://"+ VoiceAIEngine.audioUrl + ".mp3",
                            "http://"+ VoiceAIEngine.audioUrl + ".mp3",
                            ""+VoiceAIEngine.overallScore);

                    //使用得是单个百分制作成绩
                    itemEntity.setScore(VoiceAIEngine.overallScore);
                    itemEntity.getAnswerEntity().setReportInput(report);
                    // 上传录音文件，上传成功后 onBaseEvent 把地址写入 report 的 assfile
                    List<String> files = new ArrayList<>();
                    files.add(recordFile.getRecordFile().getPath());
                    // Set just before the upload starts, so the success or failure event that
                    // comes back is the one this page claims in onBaseEvent.
                    bUploading = true;
                    CommonUserUtil.py_upload(2, files);


                    // UI work is posted with runOnUiThread so it runs on the main thread whatever
                    // thread the callback arrives on. If the fragment is detached, the retry
                    // screen is skipped.
                    if(getActivity() != null) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int score = itemEntity.getScore();
                                // The score label is refreshed 300 ms later through handler.
                                // Meanwhile the retry screen opens with request code 5000, and its
                                // result is handled in onActivityResult.
                                handler.sendMessageDelayed(handler.obtainMessage(-1), 300); // 延迟300ms显示得分
                                Intent intent = new Intent(getContext(), MainHomeworkRetryActivity.class);
                                intent.putExtra("score", score);
                                startActivityForResult(intent, 5000);
                            }
                        });
                    }
                }else {
                    if(getActivity() != null) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result text containing the ":40092," code chooses the first
                                // message; anything else chooses the network message. Both the
                                // details and the result code are also sent to the remote log.
                                String strTip = jsonResult.getJsonText().indexOf(":40092,") > 0
                                        ? "录音超时了呀！注意控制录音时长，录音结束时，请点击按钮停止录音。"
                                        : "语音评测失败，网络异常，请稍后再试！或者换一个网络环境试试！";
                                Toast.makeText(getContext(), strTip, Toast.LENGTH_LONG).show();
                                String strError = MeDefineUtil.getAppInfo() + " [homeworkmsg:error]onAfterLaunch："
                                        + String.format("语音评测失败[%d]  ", resultCode) + jsonResult.getJsonText();
                                CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(),
                                        strError,true);
                            }
                        });
                    }

                }

                // This runs for both success and failure, so the scoring animation always stops
                // and playback unlocks.
                if(getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            onScoringEnd();
                        }
                    });
                }
            }

            @Override
            public void onError(int code, ErrorCode.ErrorMsg errorMsg) {
                // The global flag is cleared before any UI work, so other pages can start
                // recording again even if this fragment is detached.
                VoiceAIEngine.isRecording = false;

                if(getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String strError = MeDefineUtil.getAppInfo() + " [homeworkmsg:error]OnLaunchProcessListener："+"发起语音评测失败"+errorMsg.getErrorId()+"  "+errorMsg.getDescription();

                            Log.e("ipeiyouAPP:" , strError );
                            String strTip = "语音评测失败，网络异常，请稍后再试！或者换一个网络环境试试！错误码：" + errorMsg.getErrorId();
                            String strTip1 = "语音评测失败，错误原因：上一次的评分尚未结束，又开始下一次的评分";
                            String strTip2 = "语音评测失败，错误原因：没有录音权限，请打开i培优APP的录音权限哦";
                            // Two specific error ids swap in their own messages; any other id
                            // keeps the generic message with the id added to the end.
                            if( errorMsg.getErrorId() == 900000){
                                strTip = strTip1;
                            }
                            if( errorMsg.getErrorId() == 923011){
                                strTip = strTip2;
                            }
                            Toast.makeText(getContext(), strTip , Toast.LENGTH_LONG).show();
                            // The error path ends the scoring wait the same way a result does,
                            // before the error is logged.
                            onScoringEnd();
                            CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(),
                                    strError,true);


                        }
                    });
                }
            }

            @Override
            public void onRealTimeVolume(double volume) {

            }
        }, new OnRecordStateListener() {
            @Override
            public void onStart() {
                Log.e("ipeiyouAPP:", "录音机开启的回调，产品可以在页面提示");
            }

            @Override
            public void onStop() {
                Log.e("ipeiyouAPP:", "录音关闭的回调");
            }
        });


    }
    //替换中文标点符号
    public static String full2Half(String str) {
        // Null and empty input both return an empty string rather than null.
        if (null == str || "".equals(str)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Full-width ASCII forms are shifted down by 0xFEE0; for example, full-width '!' at
            // 0xFF01 becomes 0x21, which is '!'.
            if (c[i] >= 0xFF01 && c[i] <= 0xFF5E) {
                c[i] -= 0xFEE0;
            } else if (c[i] == 0x3000) {
                c[i] = (char) 0x20;
            } else if (c[i] == 0x3002) {
                c[i] = (char) 0x2E;
            } else if (c[i] == 0x2018 || c[i] == 0x2019) {
                c[i] = (char) 0x27;
            } else if (c[i] == 0x60) {
                c[i] = (char) 0x27;
            } else if (c[i] == 0x201a) {
                c[i] = (char) 0x2C;
            }
            sb.append(c[i]);
        }
        // The result comes from the modified char array, not from sb.
        String s = new String(c);
        // Runs of two or three hyphens become a single em dash, so "a--b" becomes "a—b"; a run of
        // four is matched as three plus one.
        s = s.replaceAll("[-]{2,3}", "\u2014");

        return s;
    }
    /**
     * Every message, whatever its what value, simply runs showScore again; it is used for the
     * delayed score refresh after a result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showScore();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //跟随模式返回并进入下一题

        if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
            // Returning OK from the retry screen moves on after 500 ms. CANCELED instead leaves
            // the learner on this page to listen again, with the score hidden.
            nextPager(nIndex, 500);
        }

        //听原音再练一次
        if (requestCode == 5000 && resultCode == Activity.RESULT_CANCELED) {
            playVoice();

            hideScore();
        }
    }


    private AudioRecoderUtils audioRecoderUtils;

    private AnimationDrawable animationDrawable;

    /**
     * Once the homework has been submitted, no page moves on. Otherwise the answer is finalized
     * and passed to the host after pause milliseconds.
     */
    private void nextPager(int nIndex, int pause) {
        if(CommonUtil.getSubmitHomework()) return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setAnswer13 runs right before the host receives the entity, so the host always
                // gets the finalized answer.
                itemEntity.getAnswerEntity().setAnswer13();

                mListener.nextPager(nIndex, itemEntity);
            }
        }, pause);
    }

    private void showScore() {
        // Test mode never shows a score or answer button, even after a recording.
        if (isTest) {
            tv_status.setVisibility(View.GONE);
            tv_answer.setVisibility(View.GONE);
            return;
        }
        if (itemEntity == null) return;
        int nScore = itemEntity.getScore();

            //只针对有录音
            if (!itemEntity.getVoiceMe().isEmpty()) {
                // For example, 75 is shown as "75分" in brown. The bands are below 60, 60 to 70, 71
                // to 85, and 86 or above.
                tv_status.setText(nScore + "分");
                tv_status.setVisibility(View.VISIBLE);
                if (nScore < 60)
                    tv_status.setTextColor(getContext().getResources().getColor(R.color.colorSelectError));
                else if (nScore < 71)
                    tv_status.setTextColor(getContext().getResources().getColor(R.color.colorBlue));
                else if (nScore < 86)
                    tv_status.setTextColor(getContext().getResources().getColor(R.color.colorBrown));
                else
                    tv_status.setTextColor(getContext().getResources().getColor(R.color.colorGreen));
                // This repeats the visibility already set, since inside this branch the recording
                // is always non-empty.
                tv_status.setVisibility(itemEntity.getVoiceMe().isEmpty() ? View.GONE : View.VISIBLE);

                // Unlike onCreateView, the answer button here needs a bar in the answer, meaning
                // it has alternative answers.
                if (isErrorDo) {
                    tv_answer.setVisibility(itemEntity.getAnswer().indexOf("|") == -1 ? View.GONE : View.VISIBLE);
                } else {
                    tv_answer.setVisibility(View.GONE);
                }
            }

    }

    private void hideScore() {
        tv_status.setVisibility(View.GONE);
        tv_answer.setVisibility(View.GONE);
    }

    /**
     * Content is loaded with a null base URL as UTF-8 HTML, so only inline markup and absolute
     * image URLs can be shown.
     */
    private void showWebview(String strBody) {
        wv_content.getSettings().setDefaultTextEncodingName("UTF-8");
        wv_content.loadDataWithBaseURL(null, strBody, "text/html", "UTF-8", null);
        wv_content.setBackgroundColor(getResources().getColor(R.color.colorBlueBack));


    }

    private void showContent(String strBody) {
        if(strBody == null) strBody = "";
        // Content with a closing span, an img tag or an attributed p tag goes to the WebView;
        // anything else is shown in the TextView through Html.fromHtml.
        Boolean bSpan = strBody.indexOf("</span")>=0;
        Boolean bImg = strBody.indexOf("<img ")>=0;
        Boolean bPTag = strBody.indexOf("<p ")>=0;//段落也作为html处理
        if(bSpan || bImg || bPTag) {
            wv_content.setVisibility( View.VISIBLE);
            tv_content.setVisibility(View.GONE);
            showWebview(strBody);
        }else {
            wv_content.setVisibility( View.GONE);
            tv_content.setVisibility(View.VISIBLE);
            // Html.fromHtml still parses simple tags, so basic formatting without those three
            // markers is shown in the TextView.
            tv_content.setText(Html.fromHtml(strBody.isEmpty() ? "" : strBody));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(wv_content != null) {
            wv_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_content.clearHistory();

            ((ViewGroup) wv_content.getParent()).removeView(wv_content);
            // The WebView is emptied, removed from its parent, destroyed and nulled, so later
            // view-tied calls that use it directly, such as showContent, must not run until
            // onCreateView binds it again.
            wv_content.destroy();
            wv_content = null;
        }
    }

    /**
     * The host moves to the page after nIndex and receives the entity whose answer has just been
     * finalized.
     */
    public interface OnNextPagerListener {
        void nextPager(int nIndex, ListenAndRepeatItemEntity entity);
    }
    /**
     * Stored by getInstance but never called in this class.
     */
    public interface OnSubHomeworkListener {

        void subHomework(AnswerEntity answerEntity);
    }
}
