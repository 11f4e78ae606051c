/*
 * Backs a ListView for a pronunciation test in which each row shows a numbered text with its
 * score, and only the row at index focus shows its control panels. Tapping a row's frame moves
 * focus there. Tapping record switches the row to its recording panel and calls startRecord, which
 * picks a core type from the text and starts VoiceAIEngine.service.recordStart. Tapping the
 * recording icon stops the recorder and shows the scoring panel. The engine's result or error
 * callback writes the score into the entity and calls onScoringEnd on the UI thread, which
 * restores the panels and redraws the list. The adapter's flags (focus, bRecording, bScoreing,
 * vhScoring) and VoiceAIEngine's static fields are the shared state; the callbacks cast context to
 * MainVoiceTestRecordingActivity, so the adapter must be built with that activity.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.AudioType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.OnRecordStateListener;
import com.dortatix.ipeiyou.libcomm.utils.AudioRecoderUtils;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.StringUtils;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainVoiceTestRecordingActivity;
import com.dortatix.ipeiyou.module_main.entity.VoiceScoreItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class VoiceRecordingItemEntityAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<VoiceScoreItemEntity> arrayListItemData;
    /**
     * Index of the row that shows the control panels; starts at the first row and moves when a
     * row's frame or record button is tapped.
     */
    private int focus=0;  //驻点
    private MediaPlayer mediaPlayer;
    /**
     * True from a record tap until the stop tap or onScoringEnd; while set, frame taps cannot move
     * focus and getView shows the recording panel on the focused row.
     */
    public  Boolean bRecording=false; //录音状态
    /**
     * True from the stop tap until onScoringEnd; while set, focus cannot move and the focused row
     * shows the scoring animation panel.
     */
    public  Boolean bScoreing=false;  //评分中状态

    /**
     * Holder of the row whose recording was last started; onScoringEnd restores its panels and
     * does nothing while this is still null.
     */
    public ViewHolder vhScoring; //正在识别语音的item

    /**
     * One shared reference, reassigned whenever a recording or scoring animation is started or
     * stopped, so it only ever points at the most recent one.
     */
    private AnimationDrawable animationDrawable;
    private AudioRecoderUtils audioRecoderUtils;
    private Boolean bGranted=true;
    public VoiceRecordingItemEntityAdapter(Context context, ArrayList<VoiceScoreItemEntity> arrayListItemData) {

        this.context = context;
        this.arrayListItemData = arrayListItemData;
        audioRecoderUtils = new AudioRecoderUtils();
        //设置录音回调
        audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            //录音中....db为分贝数,time为录音时长
            @Override
            public void onUpdate(double db, long time) {
            }

            //录音结束，filePath为保存路径
            @Override
            public void onStop(String filePath) {
                // Uses focus as it stands when the stop callback runs, so the path goes to
                // whichever row is focused at that moment.
                arrayListItemData.get(focus).setVoiceRecord(filePath);
            }

        });
    }

    public void setbGranted(Boolean b)
    {
        bGranted=b;
    }

    @Override
    public int getCount() {
        return arrayListItemData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the holder and its listeners only when a new row view is inflated; on reuse the same
     * listeners stay, and they reach the current row through the holder re-bound further down.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        VoiceScoreItemEntity itemEntity=(VoiceScoreItemEntity)getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null root the third argument has no effect, and the returned view is the
            // layout's own root.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_voicetest, null, true);

            viewHolder.itemEntity=itemEntity;
            viewHolder.nIndex=position;
            viewHolder.tv_index= convertView.findViewById(R.id.tv_index);
            viewHolder.tv_words=convertView.findViewById(R.id.tv_words);
            viewHolder.tv_score=convertView.findViewById(R.id.tv_score);
            viewHolder.tv_status=convertView.findViewById(R.id.tv_status);

            viewHolder.iv_play_orign=convertView.findViewById(R.id.iv_play_orign);
            viewHolder.iv_record=convertView.findViewById(R.id.iv_record);
            viewHolder.iv_play_me= convertView.findViewById(R.id.iv_play_me);
            viewHolder.iv_recording=convertView.findViewById(R.id.iv_recording);
            viewHolder.iv_recording_score=convertView.findViewById(R.id.iv_recording_score);

            viewHolder.iv_notdo=convertView.findViewById(R.id.iv_notdo);

            viewHolder.cl_item_normal=convertView.findViewById(R.id.cl_item_normal);
            viewHolder.cl_recording=convertView.findViewById(R.id.cl_recording);
            viewHolder.cl_recording_score=convertView.findViewById(R.id.cl_recording_score);

            viewHolder.cl_frame=convertView.findViewById(R.id.cl_frame);
            // Each clickable view carries the holder as its tag so a listener finds its row
            // through v.getTag() instead of a captured position.
            viewHolder.cl_frame.setTag(viewHolder);
            viewHolder.iv_play_orign.setTag(viewHolder);
            viewHolder.iv_record.setTag(viewHolder);
            viewHolder.iv_recording.setTag(viewHolder);
            viewHolder.iv_play_me.setTag(viewHolder);

            // Lets a recycled convertView give back this holder in the else branch below.
            convertView.setTag(viewHolder);

            viewHolder.cl_frame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Focus is locked during playback, recording or scoring so the row being
                    // processed keeps its panels.
                    if( AnimateUtil.getIsPlaying())
                    {
                        return;
                    }
                    if( bRecording)
                    {
                        return;
                    }
                    if( bScoreing)
                    {
                        return;
                    }

                    ViewHolder vh=(ViewHolder)v.getTag();
                    // The full redraw moves the control panels from the old focused row to this
                    // one.
                    focus=vh.nIndex;

                    VoiceRecordingItemEntityAdapter.this.notifyDataSetChanged();
                }
            });

            viewHolder.iv_play_orign.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    ViewHolder vh=(ViewHolder)v.getTag();
                    // An empty reference path means there is nothing to play, and the tap is
                    // ignored.
                    String voiceOrign=vh.itemEntity.getVoiceOrign();
                    if( voiceOrign.isEmpty())
                    {
                        return;
                    }
                    // Redraws the user's head image on iv_play_me when this row already has a
                    // recording, before reference playback starts.
                    if(!vh.itemEntity.getVoiceRecord().isEmpty())
                    {
                        CommonUtil.drawCircleHead(context,vh.iv_play_me,CommonUserUtil.getHead());
                    }
                    AnimateUtil.playVoiceOrign(vh.iv_play_orign,context,voiceOrign);

                }
            });


            viewHolder.iv_record.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Two guards: the engine instance must exist, and VoiceAIEngine.isRecording
                    // (set in onBeforeLaunch, cleared in onAfterLaunch and onError) must be false
                    // so only one assessment runs at a time.
                    if( VoiceAIEngine.aiEngine==null)
                    {
                        Toast.makeText(v.getContext(), "评测引擎还没有准备好，请稍后再试...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if( VoiceAIEngine.isRecording)
                    {
                        Toast.makeText(v.getContext(), "上一条评测还没有结束，请稍后再试，如果测评不成功，请切换手机网络再试试！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // viewHolder and vh are the same object here, since this button's tag was set
                    // to viewHolder.
                    focus = viewHolder.nIndex;
                    ViewHolder vh=(ViewHolder)v.getTag();

                    viewHolder.cl_item_normal.setVisibility(View.GONE);
                    viewHolder.cl_recording.setVisibility(View.VISIBLE);
                    viewHolder.cl_recording_score.setVisibility(View.GONE);
                    bRecording=true;
                    // Set before startRecord so onScoringEnd can put this row back if the launch
                    // fails straight away.
                    vhScoring=vh;
                    // Reference playback is stopped and its icon reset so it does not overlap the
                    // recording.
                    if( AnimateUtil.getIsPlaying()) {
                        vh.iv_play_orign.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green_large));
                        AnimateUtil.stopPlayVoluem();  //当前正在播放，先停止播放
                    }
                    // The animation resource must be set on the view first; getDrawable then
                    // returns it as the AnimationDrawable to start.
                    vh.iv_recording.setImageResource(R.drawable.animation_recording);
                    animationDrawable = (AnimationDrawable) vh.iv_recording.getDrawable();
                    animationDrawable.start();

                    // Nothing was started (blank text or the engine refused), so the row goes
                    // back to its normal panel and the flags are cleared.
                    if (!startRecord(vh.itemEntity,vh.tv_status,vh.recordFile)) {
                        // animationDrawable still points at the recording animation here;
                        // onScoringEnd then reassigns it to the scoring drawable.
                        animationDrawable.stop();
                        onScoringEnd();
                    }
                }
            });


            // Stop tap: ends capture and switches to the scoring panel; that panel stays until
            // onScoringEnd runs from one of startRecord's callbacks.
            viewHolder.iv_recording.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ViewHolder vh=(ViewHolder)v.getTag();
                    animationDrawable = (AnimationDrawable) vh.iv_recording.getDrawable();
                    animationDrawable.stop();

                    VoiceAIEngine.stopRecord(v.getContext());

                    vh.cl_item_normal.setVisibility(View.GONE);
                    vh.cl_recording.setVisibility(View.GONE);
                    vh.cl_recording_score.setVisibility(View.VISIBLE);
                    // Flag handover: recording ends and scoring begins, which keeps focus locked
                    // and makes getView show the scoring panel.
                    bRecording=false;
                    bScoreing=true;

                    vh.iv_recording_score.setImageResource(R.drawable.animation_recording_score);
                    animationDrawable = (AnimationDrawable) vh.iv_recording_score.getDrawable();
                    animationDrawable.start();

                    CommonUtil.drawCircleHead(context,vh.iv_play_me,CommonUserUtil.getHead());

                }

            });

            viewHolder.iv_play_me.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    ViewHolder vh=(ViewHolder)v.getTag();
                    VoiceScoreItemEntity vhEntity=vh.itemEntity;
                    // No recording yet means nothing to play back.
                    if (StringUtils.isEmpty(vhEntity.getVoiceRecord())) {
                        return;
                    }
                    // Resets the reference play icon before the user's own recording plays.
                    vh.iv_play_orign.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green_large));

                    AnimateUtil.playVoiceMe(vh.iv_play_me,context,vhEntity.getVoiceRecord());
                }
            });

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rebinding on every call is what keeps reused listeners pointed at the row now shown; for
        // example a view recycled from row 7 to row 2 must act on row 2.
        viewHolder.itemEntity=itemEntity;
        viewHolder.nIndex=position;
        // Position is zero-based, so the third of ten rows reads "3/10".
        viewHolder.tv_index.setText((position+1)+"/"+this.arrayListItemData.size());
        StringBuffer sbText=itemEntity.getColorText();
        // The entity's color text is rendered as HTML markup, not plain text.
        viewHolder.tv_words.setText(Html.fromHtml(sbText.toString()));

        // The focused row shows the control panel with its score in tv_status, or the recording or
        // scoring panel while that is under way. Other rows hide all three panels and show the
        // score in tv_score.
        if( this.focus==position) {
            viewHolder.tv_score.setVisibility(View.GONE);
            // Exactly one panel matches the flags: with bRecording true only cl_recording shows,
            // with bScoreing true only cl_recording_score shows, and with both false only
            // cl_item_normal shows.
            viewHolder.cl_item_normal.setVisibility(bRecording || bScoreing ? View.GONE : View.VISIBLE);
            viewHolder.cl_recording.setVisibility(bRecording ? View.VISIBLE : View.GONE);
            viewHolder.cl_recording_score.setVisibility(bScoreing ? View.VISIBLE : View.GONE);

            //已经测评过  可以回放
            if (itemEntity.getHasRecord()) {
                // getScore is unboxed into setTextScore, which sets the same text again and picks
                // the color band.
                viewHolder.tv_status.setText(itemEntity.getScore().toString()+"分");
                setTextScore( viewHolder.tv_status,itemEntity.getScore());
                viewHolder.iv_notdo.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.tv_status.setText("未测");
                viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.colorDarkGray));
                // iv_notdo stays hidden on the focused row even when untested; only untested rows
                // without focus show it.
                viewHolder.iv_notdo.setVisibility(View.GONE);
            }
            // The reference play icon is reset on each bind of the focused row.
            viewHolder.iv_play_orign.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green_large));
            if(!itemEntity.getVoiceRecord().isEmpty())
            {
                CommonUtil.drawCircleHead(context,viewHolder.iv_play_me,CommonUserUtil.getHead());
            }
        }
        else{
            viewHolder.tv_score.setVisibility(View.VISIBLE);
            viewHolder.cl_item_normal.setVisibility(View.GONE);
            viewHolder.cl_recording.setVisibility(View.GONE);
            viewHolder.cl_recording_score.setVisibility(View.GONE);

            //已经测评过  可以回放
            if (itemEntity.getHasRecord()) {
                // Rows without focus show their score in tv_score, colored by the same thresholds.
                viewHolder.tv_score.setText(itemEntity.getScore().toString()+"分");
                setTextScore(viewHolder.tv_score,itemEntity.getScore());
                viewHolder.iv_notdo.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.tv_score.setText("未测");
                viewHolder.tv_score.setTextColor(context.getResources().getColor(R.color.colorDarkGray));
                viewHolder.iv_notdo.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    //动画结束
    public void onScoringEnd()
    {
        // Null until the first record tap, so a call before that changes nothing.
        if( this.vhScoring==null)
        {
            return;
        }
        animationDrawable = (AnimationDrawable) vhScoring.iv_recording_score.getDrawable();
        animationDrawable.stop();

        this.vhScoring.cl_item_normal.setVisibility(View.VISIBLE);
        vhScoring.cl_recording.setVisibility(View.GONE);
        vhScoring.cl_recording_score.setVisibility(View.GONE);
        bRecording=false;
        bScoreing=false;

        CommonUtil.drawCircleHead(context,vhScoring.iv_play_me,CommonUserUtil.getHead());
        // The redraw lets getView reapply the panels from the cleared flags and show the new
        // score.
        this.notifyDataSetChanged();
    }

    //分数颜色设置
    public void setTextScore(TextView tvScore,int nScore)
    {
        // Bands: 85 and above is green, 60 to 84 is brown, below 60 is red; for example 84 is
        // brown and 59 is red.
        if( null==tvScore)
        {
            return;
        }

        tvScore.setText(nScore+"分");

        if( nScore>84)
        {
            tvScore.setTextColor(context.getResources().getColor(R.color.colorGreen90));
        }
        else if( nScore<60)
        {
            tvScore.setTextColor(context.getResources().getColor(R.color.colorRed90));
        }
        else
        {
            tvScore.setTextColor(context.getResources().getColor(R.color.colorBrown));
        }
    }

    //开始语音评测
    public Boolean startRecord(VoiceScoreItemEntity itemEntity,TextView tv_status, RecordFile recordFile) {

        // Returns false without launching when the trimmed text is empty or
        // VoiceAIEngine.startRecord refuses; otherwise it starts the engine request and returns
        // true at once, and the score arrives later through the listener below.
        String refText =itemEntity.getContent().trim(); // 题目

        if( refText.isEmpty())
        {
            return false;
        }

        if( !VoiceAIEngine.startRecord())
        {
            String appInfo = MeDefineUtil.getAppInfo() +" [msg:error]startRecord："+ "开始录音评测失败";
            CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), appInfo, true);
            return false;
        }

        Boolean syll = true;
        CoreType coreType =  CoreType.en_word_score;

        // Core type from the text: "hello" is one token and uses en_word_score; "good morning"
        // splits into two and uses en_sent_score; text longer than 300 characters uses
        // en_pred_score whatever its token count.
        String[] strArrary=refText.split(" ");
        if( strArrary.length>1)
        {
            coreType=CoreType.en_sent_score;
            syll = false;
        }
        if( refText.length()>300)
        {
            coreType=CoreType.en_pred_score;
            syll = false;
            Log.e("ipeiyouAPP:","[en_pred_score]"+ refText);
        }

        // The chosen type is stored in VoiceAIEngine before launch.
        VoiceAIEngine.setCoreType(coreType);

        CoreLaunchParam param = new CoreLaunchParam(true, coreType, refText, false);
        // Requests the rank100 scale, which the 60 and 84 thresholds in setTextScore are read
        // against.
        param.getRequest().setRank(Rank.rank100);

        //设置返回音频URL
        param.getRequest().setAttachAudioUrl(true);
        //设置返回逐音素得分信息
        param.getRequest().setResultDetailsPhoneForEnWordScore(true);

        //设置文本模式
        param.setTextMode(0);

        //设置单词的灵敏维度
        param.setPrecision(0.5f);
        //关闭vad
        param.setVadEnable(false);
        param.setSoundIntensityEnable(false);

        //设置音频为wav
        param.setAudioType(AudioType.wav);

        // onBeforeLaunch sets VoiceAIEngine.isRecording, which makes further record taps show the
        // wait message until a result or error clears it.
        VoiceAIEngine.service.recordStart(context, VoiceAIEngine.aiEngine, -1L, param, new OnLaunchProcessListener() {
            @Override
            public void onBeforeLaunch(long duration) {
                Log.e("ipeiyouAPP:", "开始录音之后，得到评测结果之前返回文本reftext对应的录音时长：" + duration);
                VoiceAIEngine.isRecording=true;
            }

            @Override
            public void onAfterLaunch(int errorID, final JsonResult jsonResult, RecordFile recordFile) {
                Log.e("ipeiyouAPP:",jsonResult.getJsonText());
                VoiceAIEngine.isRecording=false;
                // errorID 4 or 5 is taken as a scored result; any other code goes to the failure
                // branch with its message and log upload.
                if( errorID==4 || errorID==5)
                {
                    // The result and file go into VoiceAIEngine's statics first, because
                    // initWordScore runs next and the score and audio URL are then read from
                    // VoiceAIEngine.
                    VoiceAIEngine.jsonResult=jsonResult;
                    VoiceAIEngine.recordFile=recordFile;
                    itemEntity.setVoiceRecord(recordFile.getRecordFile().getPath());

                    try {
                        VoiceAIEngine.initWordScore();
                        itemEntity.setAudioChisheng(VoiceAIEngine.audioUrl);
                        itemEntity.initColorText(refText,jsonResult);
                        itemEntity.setContentChisheng(jsonResult.getJsonText());

                        Log.e("ipeiyouAPP:", "score:" + VoiceAIEngine.overallScore);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ((MainVoiceTestRecordingActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The score is written to the entity and hasRecord set, so the redraw
                            // shows the number instead of the untested text.
                            int nScore=VoiceAIEngine.overallScore;
                            setTextScore(tv_status,nScore);
                            itemEntity.setScore(nScore);
                            itemEntity.setHasRecord(true);
                            VoiceRecordingItemEntityAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
                else
                {
                    ((MainVoiceTestRecordingActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String strError="语音评测失败,网络异常，请稍后再试！或者换一个网络环境试试！";

                            // A result whose JSON text contains the ":40092," substring gets the
                            // timeout message instead of the network one.
                            if( jsonResult.getJsonText().indexOf(":40092,")>0)
                            {
                                strError="录音超时了呀！注意控制录音时长，录音结束时，请点击按钮停止录音。";
                            }

                            Toast.makeText(context, strError, Toast.LENGTH_LONG).show();

                            final String appInfo = MeDefineUtil.getAppInfo() +" [msg:error]onAfterLaunch："+ String.format("语音评测失败[%d]  ", errorID)+jsonResult.getJsonText();
                            CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), appInfo, true);
                            //上传日志
                            String srcFileName= FileHelper.getFilesDir(context).getAbsolutePath()+"/LogProf.txt";
                            String tmpFileName= FileHelper.getFilesDir(context).getAbsolutePath()+"/LogProfTmp.txt";
                            try {
                                CommonUserUtil.getChishengLogFile(srcFileName,tmpFileName);
                                List<String> listStr=new ArrayList<>();
                                listStr.add(tmpFileName);
                                CommonUserUtil.py_upload(3,listStr);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                ((MainVoiceTestRecordingActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onScoringEnd();
                    }
                });
            }

            @Override
            public void onError(int errorID, final ErrorCode.ErrorMsg msg) {
                // Cleared first so a new record tap is accepted once the error is shown.
                VoiceAIEngine.isRecording=false;
                Log.e("ipeiyouAPP:", "语音评测失败:" + msg.getErrorId() + "  " + msg.getDescription() );

                String strError="语音评测失败,网络异常，请稍后再试！或者换一个网络环境试试！错误码："+msg.getErrorId();
                // Two error ids get their own messages; any other id keeps the network message
                // with the id appended.
                if( msg.getErrorId()==900000)
                {
                    strError="语音评测失败，错误原因：上一次的评分尚未结束，又开始下一次的评分";
                }
                else if( msg.getErrorId()==923011)
                {
                    strError="语音评测失败，错误原因：没有录音权限，请打开i培优APP的录音权限哦";
                }

                final String finalMsg = strError;
                ((MainVoiceTestRecordingActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, finalMsg, Toast.LENGTH_LONG).show();
                        // Toast and panel reset go to the UI thread; the log call and upload below
                        // run on the thread that delivered onError.
                        onScoringEnd();
                    }
                });
                final String appInfo = MeDefineUtil.getAppInfo() +" [msg:error]OnLaunchProcessListener："+ "发起语音评测失败"+ msg.getErrorId() + "  " + msg.getDescription();
                CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), appInfo, true);

                //上传日志
                String srcFileName= FileHelper.getFilesDir(context).getAbsolutePath()+"/LogProf.txt";
                String tmpFileName= FileHelper.getFilesDir(context).getAbsolutePath()+"/LogProfTmp.txt";
                try {
                    CommonUserUtil.getChishengLogFile(srcFileName,tmpFileName);
                    List<String> listStr=new ArrayList<>();
                    listStr.add(tmpFileName);
                    CommonUserUtil.py_upload(3,listStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRealTimeVolume(double volume) {
            }
        }, new OnRecordStateListener() {

            // Recorder start and stop events are only logged; the UI changes in the click
            // listeners and onScoringEnd.
            @Override
            public void onStop() {
                Log.e("ipeiyouAPP:", "录音关闭的回调");
            }

            @Override
            public void onStart() {
                Log.e("ipeiyouAPP:", "录音机开启的回调，产品可以在页面提示");
            }
        });
        // true only means the request was started, not that a score exists.
        return true;
    }

    /**
     * One holder per inflated row view, kept in the view tags; itemEntity and nIndex are rebound
     * in every getView call, while the view references are set once.
     */
    class ViewHolder {
        VoiceScoreItemEntity itemEntity;
        int nIndex;
        TextView tv_index;
        TextView tv_words;
        TextView tv_score;
        TextView tv_status;

        ImageView iv_play_orign;    //播放原音
        ImageView iv_record;        //录音
        CircleImageView iv_play_me;       //播放自己的录音
        ImageView iv_recording;     //录音中
        ImageView iv_recording_score; //评分中...

        ImageView iv_notdo;
        ConstraintLayout cl_item_normal;   //正常显示状态
        ConstraintLayout cl_recording;     //录音中状态
        ConstraintLayout cl_recording_score; //评分中状态
        ConstraintLayout cl_frame;

        RecordFile recordFile;
    }
}
