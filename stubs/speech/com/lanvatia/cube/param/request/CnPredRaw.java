/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Request parameters for Chinese passage scoring (raw).
 */
package com.lanvatia.cube.param.request;

/**
 * Not reached by the app, which asks only for English word, sentence, passage, recognition and exam
 * scoring; it exists for ScoreParam's ...ForCnPredRaw accessors. Its options are kept, not sent.
 */
public class CnPredRaw extends TextParam {

    private boolean resultDetailsPhone;
    private boolean resultDetailsWord;

    public boolean isResultDetailsPhone() {
        return resultDetailsPhone;
    }

    public void setResultDetailsPhone(boolean resultDetailsPhone) {
        this.resultDetailsPhone = resultDetailsPhone;
    }

    public boolean isResultDetailsWord() {
        return resultDetailsWord;
    }

    public void setResultDetailsWord(boolean resultDetailsWord) {
        this.resultDetailsWord = resultDetailsWord;
    }
}
