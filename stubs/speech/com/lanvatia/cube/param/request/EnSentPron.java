/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Request parameters for English sentence pronunciation.
 */
package com.lanvatia.cube.param.request;

/**
 * Not reached by the app, which asks only for English word, sentence, passage, recognition and exam
 * scoring; it exists for ScoreParam's ...ForEnSentPron accessors. Its options are kept, not sent.
 */
public class EnSentPron extends TextParam {

    private boolean resultDetailsExtcurwrd;

    public boolean isResultDetailsExtcurwrd() {
        return resultDetailsExtcurwrd;
    }

    public void setResultDetailsExtcurwrd(boolean resultDetailsExtcurwrd) {
        this.resultDetailsExtcurwrd = resultDetailsExtcurwrd;
    }
}
