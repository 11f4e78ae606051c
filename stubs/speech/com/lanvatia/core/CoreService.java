/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The SDK's entry point: create an engine, record and score, replay a recording.
 */
package com.lanvatia.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lanvatia.AIConfig;
import com.lanvatia.core.mini.Core;
import com.lanvatia.core.mini.CoreImpl;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.request.ScoreParam;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogPrinter;
import com.lanvatia.media.OnRecordStateListener;
import com.lanvatia.media.OnReplayListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Every listener call is posted to the Android main thread, in the order the events happen.
 * <p>
 * A run: recordStart checks the engine (null or destroyed: ErrorCode.ENGINE_UNAVAILABLE; already
 * recording: ErrorCode.ENGINE_BUSY), the RECORD_AUDIO permission (ErrorCode.NO_RECORD_PERMISSION)
 * and the request (no request JSON or no reference text: ErrorCode.PARAM_INVALID), then "records"
 * the microphone's WAV (StandInMicrophone) into a new record file and calls onStart() and
 * onBeforeLaunch(expected ms). recordStop calls onStop(), scores the record file (StandInScorer)
 * and calls onAfterLaunch(RESULT_SCORED, result, record file).
 * <p>
 * The result JSON: {"tokenId", "recordId", "eof": 1, "audioUrl" (only when the request asks for
 * it: "host/recordId"; the app makes "http://" + audioUrl + ".mp3" of it), "params": the request,
 * "result": {"overall", "rank", "wavetime", "reftime", "refText", "details": [..]}}.
 * <p>
 * In place of the cloud's copy, a recording with an audioUrl is left in AUDIO_DIR (setting
 * "lanvatia.audio.dir"), where the replacement server serves it as /recordId.mp3; host is the
 * setting "lanvatia.audio.host", by default that server on this machine (port "ipeiyou.port").
 */
public class CoreService {

    /**
     * onAfterLaunch's result code for a scored run (the app accepts 4 and 5).
     */
    public static final int RESULT_SCORED = 4;
    /**
     * Expected reading time per reference word, in ms.
     */
    public static final long MS_PER_WORD = 400;
    /**
     * Where recordings with an audioUrl are left for the replacement server.
     */
    public static final File AUDIO_DIR = new File(System.getProperty("lanvatia.audio.dir",
            new File(System.getProperty("java.io.tmpdir"), "lanvatia-audio").getPath()));
    /**
     * onAfterReplay: the file played to its end.
     */
    public static final int REPLAY_COMPLETED = 0;
    /**
     * onAfterReplay: replayStop or a new replayStart cut the playback.
     */
    public static final int REPLAY_STOPPED = 1;

    private static CoreService instance;

    private MediaPlayer replayPlayer;
    private OnReplayListener replayListener;

    public static synchronized CoreService getInstance() {
        if (instance == null) {
            instance = new CoreService();
        }
        return instance;
    }

    /**
     * Loads an engine through Core (CoreImpl, whose LoadLogger logs the outcome); listener gets
     * onCompletion(0, engine) or onError(id, msg) on the main thread.
     */
    public void initCore(Context context, CoreCreateParam param, final OnCreateProcessListener listener) {
        try {
            new CoreImpl().load(context, param, new Core.LoadListener() {
                @Override
                public void onResult(final int code, final Object... datas) {
                    if (code == 0) {
                        final Engine engine = (Engine) datas[0];
                        engine.prof("create " + engine);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCompletion(0, engine);
                            }
                        });
                    } else {
                        final ErrorCode.ErrorMsg msg = (ErrorCode.ErrorMsg) datas[0];
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(code, msg);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            final ErrorCode.ErrorMsg msg = new ErrorCode.ErrorMsg(ErrorCode.ENGINE_CREATE_FAILED,
                    "engine not created: " + e);
            LogPrinter.error(null, msg.toString());
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(msg.getErrorId(), msg);
                }
            });
        }
    }

    /**
     * Starts a recording on engine. maxRecordMs (the app passes -1) is kept unused: the stand-in's
     * recording is as long as its WAV.
     */
    public void recordStart(Context context, final Engine engine, long maxRecordMs, CoreLaunchParam param,
                            final OnLaunchProcessListener launchListener,
                            final OnRecordStateListener recordListener) {
        if (engine == null || engine.isDestroyed()) {
            launchError(launchListener, engine, ErrorCode.ENGINE_UNAVAILABLE, "engine is null or destroyed");
            return;
        }
        if (engine.isRunning()) {
            launchError(launchListener, engine, ErrorCode.ENGINE_BUSY,
                    "a recording is still running on this engine");
            return;
        }
        Context ctx = context != null ? context : engine.getContext();
        if (ctx == null || ctx.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            launchError(launchListener, engine, ErrorCode.NO_RECORD_PERMISSION, "no RECORD_AUDIO permission");
            return;
        }
        ScoreParam request = param == null ? null : param.getRequest();
        JSONObject requestJson = request == null ? null : request.toJsonObject();
        List<String> references = StandInScorer.references(requestJson);
        if (references.isEmpty()) {
            launchError(launchListener, engine, ErrorCode.PARAM_INVALID,
                    "no request or no reference text: " + requestJson);
            return;
        }
        File recordFile = new File(recordDir(ctx), UUID.randomUUID().toString().replace("-", "")
                + "." + param.getAudioType().name());
        Engine.Session session = new Engine.Session(requestJson, recordFile, launchListener, recordListener);
        if (!engine.begin(session)) {
            launchError(launchListener, engine, ErrorCode.ENGINE_BUSY,
                    "a recording is still running on this engine");
            return;
        }
        final StandInScorer.WavInfo wav;
        try {
            StandInMicrophone.record(recordFile);
            wav = StandInScorer.readWav(recordFile);
        } catch (IOException e) {
            engine.end();
            launchError(launchListener, engine, ErrorCode.RECORD_FAILED, "cannot record to " + recordFile + ": " + e);
            return;
        }
        engine.prof("launch " + requestJson);
        final long expectedMs = StandInScorer.expectedMs(references.get(0));
        post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onStart();
                }
                if (launchListener != null) {
                    launchListener.onBeforeLaunch(expectedMs);
                }
            }
        });
        if (param.isSoundIntensityEnable() && launchListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    launchListener.onRealTimeVolume(wav.levelDb);
                }
            });
        }
        if (param.isVadEnable()) {
            post(new Runnable() {
                @Override
                public void run() {
                    recordStop(engine);
                }
            });
        }
    }

    /**
     * Ends engine's recording and scores it; nothing happens when none runs.
     */
    public void recordStop(Engine engine) {
        if (engine == null) {
            return;
        }
        final Engine.Session session = engine.end();
        if (session == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (session.recordListener != null) {
                    session.recordListener.onStop();
                }
            }
        });
        final JsonResult result;
        try {
            StandInScorer.WavInfo wav = StandInScorer.readWav(session.recordFile);
            int rank = session.request.optInt("rank", 100);
            String recordId = baseName(session.recordFile);
            JSONObject json = new JSONObject();
            json.put("tokenId", recordId);
            json.put("recordId", recordId);
            json.put("eof", 1);
            if (session.request.optInt("attachAudioUrl", 0) == 1) {
                AUDIO_DIR.mkdirs();
                Files.copy(session.recordFile.toPath(), new File(AUDIO_DIR, session.recordFile.getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                json.put("audioUrl", System.getProperty("lanvatia.audio.host",
                        "127.0.0.1:" + System.getProperty("ipeiyou.port", "8765")) + "/" + recordId);
            }
            json.put("params", session.request);
            json.put("result", StandInScorer.score(StandInScorer.references(session.request), wav.durationMs, rank));
            result = new JsonResult(json.toString());
        } catch (Exception e) {
            launchError(session.launchListener, engine, ErrorCode.SCORING_FAILED, "cannot score "
                    + session.recordFile + ": " + e);
            return;
        }
        engine.prof("result " + result.getJsonText());
        final RecordFile recordFile = new RecordFile(session.recordFile);
        post(new Runnable() {
            @Override
            public void run() {
                if (session.launchListener != null) {
                    session.launchListener.onAfterLaunch(RESULT_SCORED, result, recordFile);
                }
            }
        });
    }

    /**
     * Plays file with MediaPlayer, cutting any replay still playing: onBeforeReplay(duration ms),
     * then onAfterReplay(REPLAY_COMPLETED) at its end; onError(ErrorCode.REPLAY_FAILED, ..) when
     * the file is missing or cannot be played.
     */
    public void replayStart(Context context, final File file, final OnReplayListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                startReplay(file, listener);
            }
        });
    }

    /**
     * Stops the replay, if one plays: onAfterReplay(REPLAY_STOPPED).
     */
    public void replayStop() {
        post(new Runnable() {
            @Override
            public void run() {
                stopReplay(REPLAY_STOPPED);
            }
        });
    }

    // Runs on the main thread, like every replay callback.
    private void startReplay(File file, final OnReplayListener listener) {
        stopReplay(REPLAY_STOPPED);
        if (file == null || !file.isFile()) {
            replayError(listener, "no file to replay: " + file);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
        } catch (Exception e) {
            player.release();
            replayError(listener, "cannot play " + file + ": " + e);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (replayPlayer == player) {
                    stopReplay(REPLAY_COMPLETED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (replayPlayer == player) {
                    replayPlayer = null;
                    replayListener = null;
                    player.release();
                    replayError(listener, "playback error what=" + what + " extra=" + extra);
                }
                return true;
            }
        });
        replayPlayer = player;
        replayListener = listener;
        if (listener != null) {
            listener.onBeforeReplay(player.getDuration());
        }
        player.start();
    }

    private void stopReplay(int resultCode) {
        MediaPlayer player = replayPlayer;
        OnReplayListener listener = replayListener;
        replayPlayer = null;
        replayListener = null;
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // already stopped or completed
        }
        player.release();
        if (listener != null) {
            listener.onAfterReplay(resultCode);
        }
    }

    private static void replayError(OnReplayListener listener, String description) {
        ErrorCode.ErrorMsg msg = new ErrorCode.ErrorMsg(ErrorCode.REPLAY_FAILED, description);
        LogPrinter.error(null, msg.toString());
        if (listener != null) {
            listener.onError(msg.getErrorId(), msg);
        }
    }

    private static void launchError(final OnLaunchProcessListener listener, Engine engine, int errorId,
                                    String description) {
        final ErrorCode.ErrorMsg msg = new ErrorCode.ErrorMsg(errorId, description);
        LogPrinter.error(null, msg.toString());
        if (engine != null) {
            engine.prof("error " + msg);
        }
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(msg.getErrorId(), msg);
            }
        });
    }

    private static File recordDir(Context context) {
        String path = AIConfig.getInstance().getRecordFilePath();
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        return FileHelper.getFilesDir(context);
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
