/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Parameters of one recording-and-scoring run (CoreService.recordStart).
 */
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.param.request.CnSentScore;
import com.lanvatia.cube.param.request.EnPredScore;
import com.lanvatia.cube.param.request.EnSentScore;
import com.lanvatia.cube.param.request.EnWordScore;
import com.lanvatia.cube.param.request.ScoreParam;
import com.lanvatia.cube.param.request.TextParam;
import com.lanvatia.cube.pattern.AudioType;
import com.lanvatia.cube.pattern.RefText;

/**
 * Builds, once, the ScoreParam request for the core type: EnWordScore for en_word_score,
 * EnSentScore for en_sent_score, EnPredScore for en_pred_score, CnSentScore for cn_sent_score, a
 * plain TextParam for the others (en_sent_rec, en_prtl_exam) and for a text-mode reference of a
 * word or passage type. getRequest() always returns that same object, so the app's setters on it
 * reach the request that CoreService.recordStart scores.
 */
public class CoreLaunchParam extends CoreParam {

    private final ScoreParam request;
    private boolean vadEnable;
    private boolean soundIntensityEnable;
    private AudioType audioType = AudioType.wav;

    /**
     * The app passes (true, type, text, false); the meaning of the two flags cannot be told from
     * the app, and the stand-in does not use them.
     */
    public CoreLaunchParam(boolean firstFlag, CoreType coreType, String refText, boolean lastFlag) {
        this.request = buildRequest(coreType, refText);
    }

    public CoreLaunchParam(boolean firstFlag, CoreType coreType, RefText refText, boolean lastFlag) {
        this.request = buildRequest(coreType, refText);
    }

    private static ScoreParam buildRequest(CoreType coreType, String refText) {
        if (coreType == CoreType.en_word_score) {
            return new EnWordScore(refText);
        }
        if (coreType == CoreType.en_sent_score) {
            return new EnSentScore(refText);
        }
        if (coreType == CoreType.en_pred_score) {
            return new EnPredScore(refText);
        }
        if (coreType == CoreType.cn_sent_score) {
            return new CnSentScore(refText);
        }
        return new TextParam(coreType, refText);
    }

    private static ScoreParam buildRequest(CoreType coreType, RefText refText) {
        // EnSentScore(RefText null) and CnSentScore(RefText null) leave the core type unset, so
        // the request then writes null and recordStart reports ErrorCode.PARAM_INVALID.
        if (coreType == CoreType.en_sent_score) {
            return new EnSentScore(refText);
        }
        if (coreType == CoreType.cn_sent_score) {
            return new CnSentScore(refText);
        }
        return new TextParam(coreType, refText);
    }

    /**
     * Never null.
     */
    public ScoreParam getRequest() {
        return request;
    }

    /**
     * Forwarded to the request (ScoreParam keeps only 0, 1 and 3).
     */
    public void setTextMode(int textMode) {
        request.setTextMode(textMode);
    }

    /**
     * Forwarded to the request (ScoreParam accepts only 0.5f and 1f and throws otherwise).
     */
    public void setPrecision(float precision) {
        request.setPrecision(precision);
    }

    public boolean isVadEnable() {
        return vadEnable;
    }

    /**
     * With VAD on, the stand-in ends the recording by itself once the WAV has been "recorded", as
     * a real VAD would at the end of speech; off (as the app sets it), only recordStop ends it.
     */
    public void setVadEnable(boolean vadEnable) {
        this.vadEnable = vadEnable;
    }

    public boolean isSoundIntensityEnable() {
        return soundIntensityEnable;
    }

    /**
     * On: OnLaunchProcessListener.onRealTimeVolume gets the recording's level once it starts.
     */
    public void setSoundIntensityEnable(boolean soundIntensityEnable) {
        this.soundIntensityEnable = soundIntensityEnable;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    /**
     * The record file's extension; null keeps wav.
     */
    public void setAudioType(AudioType audioType) {
        if (audioType != null) {
            this.audioType = audioType;
        }
    }
}
