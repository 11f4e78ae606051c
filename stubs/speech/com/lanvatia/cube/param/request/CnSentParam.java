/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The continuous-speech options of the Chinese sentence request types.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.cube.pattern.Continue;

/**
 * Base of CnSentRaw and CnSentRawNew: DetailParam plus the continuous-speech options.
 */
public abstract class CnSentParam extends DetailParam {

    private boolean resultUseContiSpeech;
    private boolean contiSpeechUseOnlyConti;
    private Continue[] contiSpeechConn;
    private Continue[] contiSpeechNoConn;

    public boolean isResultUseContiSpeech() {
        return resultUseContiSpeech;
    }

    public void setResultUseContiSpeech(boolean resultUseContiSpeech) {
        this.resultUseContiSpeech = resultUseContiSpeech;
    }

    public boolean isContiSpeechUseOnlyConti() {
        return contiSpeechUseOnlyConti;
    }

    public void setContiSpeechUseOnlyConti(boolean contiSpeechUseOnlyConti) {
        this.contiSpeechUseOnlyConti = contiSpeechUseOnlyConti;
    }

    public Continue[] getContiSpeechConn() {
        return contiSpeechConn;
    }

    public void setContiSpeechConn(Continue[] contiSpeechConn) {
        this.contiSpeechConn = contiSpeechConn;
    }

    public Continue[] getContiSpeechNoConn() {
        return contiSpeechNoConn;
    }

    public void setContiSpeechNoConn(Continue[] contiSpeechNoConn) {
        this.contiSpeechNoConn = contiSpeechNoConn;
    }
}
