/*
 * Wraps a speech-scoring SDK in static state. initChivoice fills the AIConfig singleton with keys,
 * a user id and file paths, createEngine asks CoreService to build an Engine asynchronously, and
 * the record and replay methods then act on that engine and on the last RecordFile. The record and
 * replay methods return early, or return false, when the engine, service or recording is null, so
 * calls made before engine creation completes have no effect. initWordScore unpacks a JsonResult
 * into overallScore, audioUrl and the shared aryWordScore list, and getColorItems filters that
 * list by score range. Engine lifecycle events are reported through CommonUtil.py_log.
 */
package com.dortatix.ipeiyou.module_main.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.AudioFormat;
import com.lanvatia.media.OnReplayListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAIEngine {
    /**
     * Epoch milliseconds stamped by startRecord and stopRecord; their difference drives the
     * timeout toasts in stopRecord.
     */
    public static long startRecordTime;
    public static long endRecordTime;
    public static String appKey = "YOUR_LANVATIA_APP_KEY";
    public static String secertKey = "YOUR_LANVATIA_SECRET_KEY";
    public static String serverUrl = "wss://cloud.lanvatia.com:443";
    public static String provisionFilename = "aiengine.provision";
    /**
     * service is set by createEngine, while aiEngine stays null until the creation callback
     * succeeds; deleteEngine resets only aiEngine.
     */
    public static CoreService service;
    public static Engine aiEngine;
    public static CoreCreateParam coreCreateParam;
    public static Boolean isRecording = false;
    public static RecordFile recordFile;
    public static JsonResult jsonResult;
    /**
     * Selects which time limit stopRecord applies; defaults to word scoring.
     */
    public static CoreType coreType = CoreType.en_word_score;
    /**
     * Filled by initWordScore from the latest JsonResult; aryWordScore is one list shared by all
     * callers and is cleared on each parse.
     */
    public static int overallScore = 0;
    public static List<WordScore> aryWordScore = new ArrayList<>();
    public static String audioUrl = "";
    public static String upoadLogUrl = "http://demo.lanvatia.com/public/netool/sdklog.php";

    public static CoreType getCoreType() {
        return coreType;
    }

    public static void setCoreType(CoreType coreType) {
        VoiceAIEngine.coreType = coreType;
    }
    /**
     * 初始化chivoice
     */
    public static  boolean initChivoice(Context who) {
        AIConfig config = AIConfig.getInstance();
        //设置appKey
        config.setAppKey(appKey);
        //设置secretKey
        config.setSecretKey(secertKey);
        // The stored "user" value becomes the SDK user id; a missing or empty value falls back to
        // the fixed id unloginandroid.
        String userid = SPUtils.getInstance().getString("user");
        if (!userid.isEmpty()) {
            config.setUserId(userid);
        } else
        config.setUserId("unloginandroid");
        File fileDir = FileHelper.getFilesDir(who);
        if (fileDir == null)
            return false;
        //调试开关
        config.setDebugEnable(false);
        //日志文件路径
        config.setLogPath(FileHelper.getFilesDir(who).getAbsolutePath() + "/Log.txt");
        //从assets文件复制证书文件到所需目录
        File target = FileHelper.extractProvisionOnce(who, provisionFilename);
        // The provision file is copied out of assets by FileHelper; if that yields null, no
        // provision file is set, yet initialisation still reports success.
        if (target != null)
            AIConfig.getInstance().setProvisionFile(target.getAbsolutePath());

        //录音文件生成与获取的路径
        config.setRecordFilePath(FileHelper.getFilesDir(who).getAbsolutePath() + "/Records");
        //本地引擎资源文件夹路径
        config.setResdirectory(FileHelper.getFilesDir(who).getAbsolutePath() + "/Resources");
        //下载资源文件路径
        config.setDownloadFilePath("mnt/sdcard/com.lanvatia.download");
        //录音文件格式
        config.setAudioFormat(AudioFormat.mp3);
        return true;
    }

    /**
     * 创建引擎
     */
    public static  void createEngine(Context who) {
        // Does nothing once aiEngine exists. Because the engine is only assigned later in
        // onCompletion, a second call made before that callback arrives starts another initCore.
        if (aiEngine != null)
            return;

        //设置服务器地址，连接超时，读取超时
        coreCreateParam = new CoreCreateParam(serverUrl, 20, 25, false);
        //剖面文件开关
        coreCreateParam.setProfEnable(true);
        //剖面文件存放路径

        coreCreateParam.setProfOutput(FileHelper.getFilesDir(who).getAbsolutePath() + "/LogProf.txt");
        Log.e("ipeiyouAPP:",FileHelper.getFilesDir(who).getAbsolutePath() + "/LogProf.txt");
        //创建对象
        service = CoreService.getInstance();
                service.initCore(who, coreCreateParam, new OnCreateProcessListener() {
                    @Override
                    public void onCompletion(int resultCode, Engine engine) {
                        aiEngine = engine;
                        String msg = MeDefineUtil.getAppInfo() + " [msg]createEngine:onCompletion:创建引擎成功";
                        // Success is logged only when isLogAI is on, because forced is false here,
                        // while the error path below forces its log.
                        CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), msg, false);
                    }

                    @Override
                    public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
                        // Failure clears aiEngine, so later calls see no engine and createEngine
                        // can be called again.
                        aiEngine = null;
                        //错误信息参考返回码文档
                        String msg = MeDefineUtil.getAppInfo() + " [msg:error]createEngine:onError：创建引擎失败：" + errorMsg;
                        CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), msg, true);
                    }
                });
    }

    /**
     * 删除引擎
     */
    public static  void deleteEngine() {
        if (aiEngine != null) {
            aiEngine.destory();
            aiEngine = null;
            String msg = MeDefineUtil.getAppInfo() + " [msg]createEngine:deleteEngine:销毁引擎";
            CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), msg, false);
        }
    }

    /**
     * 开始录音评测
     */
    public static  Boolean startRecord() {
        // Returns false when there is no engine. Otherwise it clears the previous recordFile and
        // jsonResult, so replay and initWordScore do nothing until new results are stored.
        if (aiEngine == null)
            return false;
        recordFile = null;
        jsonResult = null;
        startRecordTime = System.currentTimeMillis();
        Log.e("ipeiyouAPP:","发起语音评测："+CommonUserUtil.stampToDate(startRecordTime,"HH:mm:ss"));

        String msg = MeDefineUtil.getAppInfo() + " [msg]发起语音评测：";
        CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), msg, false);

        return true;
    }

    /**
     * 结束录音评测
     */
    public static  void stopRecord(Context who) {
        if (aiEngine == null)
            return;
        endRecordTime = System.currentTimeMillis();
        Log.e("ipeiyouAPP:","结束语音评测："+CommonUserUtil.stampToDate(endRecordTime,"HH:mm:ss"));
        // Whole seconds, truncated, so 21500 ms gives 21. Each core type is compared with its own
        // MeDefineUtil limit, and an over-limit recording only shows a toast; the stop below still
        // runs.
        long dotime = (endRecordTime - startRecordTime) / 1000;
        if (getCoreType() == CoreType.en_word_score && dotime > MeDefineUtil.MAX_WORD_TIME){
            Toast.makeText(who,"录音超时，请在20秒内完成录音",Toast.LENGTH_SHORT).show();
        }
        if (getCoreType() == CoreType.en_sent_score && dotime > MeDefineUtil.MAX_SENT_TIME){
            Toast.makeText(who,"录音超时，请在40秒内完成录音",Toast.LENGTH_SHORT).show();
        }
        if (getCoreType() == CoreType.en_pred_score && dotime > MeDefineUtil.MAX_PARA_TIME){
            Toast.makeText(who,"录音超时，请在3分钟内完成录音",Toast.LENGTH_SHORT).show();
        }

        // recordStop is called only while the engine reports it is running, so a repeated
        // stopRecord does not stop it a second time.
        if (aiEngine.isRunning()) {
            //录音结束
            service.recordStop(aiEngine);
        }

        String msg = MeDefineUtil.getAppInfo() + " [msg]结束语音评测：";
        CommonUtil.py_log(MeDefineUtil.getLoginInfoBean().getUid(), MeDefineUtil.getLoginInfoBean().getToken(), msg, false);

    }

    /**
     * 播放评测录音文件
     */
    public static void startPlayRecordVoice(Context who) {
        // Needs both a stored recordFile and the service; replay errors, durations and result
        // codes are only logged.
        if (recordFile == null)
            return;
        if (service == null)
            return;
        File file = recordFile.getRecordFile();
        //播放录音文件
        service.replayStart(who, file, new OnReplayListener() {
            @Override
            public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
                Log.e("ipeiyouAPP:", "errorMsg->" + errorMsg);
            }

            @Override
            public void onBeforeReplay(long duration) {
                Log.d("ipeiyouAPP:", "duration->" + duration);
            }

            @Override
            public void onAfterReplay(int resultCode) {
                Log.d("ipeiyouAPP:", "resultCode->" + resultCode);
            }
        });
    }

    /**
     * 结束评测录音回放
     */
    public static void stopPlayRecordVoice() {
        if (service != null) {
            service.replayStop();
        }
    }

    /**
     * One scored word. The constructor sets score and word, while index stays 0 and color stays ""
     * until their setters are called; getColorItems reads score directly.
     */
    public static class WordScore {
        int score = 0;
        String word;
        int index = 0;
        String color = "";
        public WordScore(int score, String word) {
            this.score = score;
            this.word = word;
        }
        public int getIndex() {
            return index;
        }
        public void setIndex(int index) {
            this.index = index;
        }
        public String getColor() {
            return color;
        }
        public void setColor(String color) {
            this.color = color;
        }
        public int getScore() {
            return score;
        }
        public void setScore(int score) {
            this.score = score;
        }
        public String getWord() {
            return word;
        }
        public void setWord(String word) {
            this.word = word;
        }
    }

    public static void initWordScore()
            throws JSONException
    {
        if (jsonResult == null)
            return;
        overallScore = 0;
        aryWordScore.clear();
        audioUrl = "";
        // Parses the JSON text of the last jsonResult; getJSONObject throws JSONException when the
        // result key is missing, after the fields above have already been reset.
        JSONObject jsonObj = new JSONObject(jsonResult.getJsonText());
        JSONObject resultObj = jsonObj.getJSONObject("result");
        if (resultObj != null) {
            // optInt and optString give 0 and "" when overall or audioUrl is absent; audioUrl is
            // read from the top-level object, not from result.
            overallScore = resultObj.optInt("overall");
            audioUrl = jsonObj.optString("audioUrl");
            if (getCoreType() == CoreType.en_sent_score) {
                //未计算

            } else if (getCoreType() == CoreType.en_word_score) {
                //未计算

            }
        }
    }

    /**
     * Returns, in list order, the words whose score lies in the inclusive range start to end; with
     * scores 55 and 80, getColorItems(60, 100) returns only the second word. An empty
     * aryWordScore, or start above end, gives an empty list.
     */
    public static ArrayList<String> getColorItems(int start, int end) {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < aryWordScore.size(); i++) {
            VoiceAIEngine.WordScore score = aryWordScore.get(i);
            if (score.score >= start && score.score <= end) {
                arrayList.add(score.getWord());
            }
        }
        return arrayList;
    }
}
