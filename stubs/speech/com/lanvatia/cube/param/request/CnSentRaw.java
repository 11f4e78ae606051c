/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Request parameters for Chinese sentence scoring (raw).
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.cube.pattern.Continue;

/**
 * Not reached by the app, which asks only for English word, sentence, passage, recognition and exam
 * scoring; it exists for ScoreParam's ...ForCnSentRaw accessors. Its options are kept, not sent.
 */
public class CnSentRaw extends TextParam {

    private int relaxationFactor;
    private boolean resultDetailsPhone;
    private boolean resultDetailsRaw;
    private boolean resultDetailsSym;
    private boolean resultUseContiSpeech;
    private boolean contiSpeechUseOnlyConti;
    private Continue[] contiSpeechConn;
    private Continue[] contiSpeechNoConn;

    public int getRelaxationFactor() {
        return relaxationFactor;
    }

    /**
     * Accepts -10 to 10 inclusive, like EnSentScore; anything else throws.
     */
    public void setRelaxationFactor(int relaxationFactor) {
        if (relaxationFactor < -10 || relaxationFactor > 10) {
            throw new IllegalArgumentException("Invalid relaxationFactor.");
        }
        this.relaxationFactor = relaxationFactor;
    }

    public boolean isResultDetailsPhone() {
        return resultDetailsPhone;
    }

    public void setResultDetailsPhone(boolean resultDetailsPhone) {
        this.resultDetailsPhone = resultDetailsPhone;
    }

    public boolean isResultDetailsRaw() {
        return resultDetailsRaw;
    }

    public void setResultDetailsRaw(boolean resultDetailsRaw) {
        this.resultDetailsRaw = resultDetailsRaw;
    }

    public boolean isResultDetailsSym() {
        return resultDetailsSym;
    }

    public void setResultDetailsSym(boolean resultDetailsSym) {
        this.resultDetailsSym = resultDetailsSym;
    }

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
