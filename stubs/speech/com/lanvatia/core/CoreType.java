/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The kinds of scoring ("core types") a request can ask for.
 */
package com.lanvatia.core;

/**
 * Only the types the app and the first-commit SDK files use. getType() is the wire name that
 * ScoreParam sends as "coreType".
 */
public enum CoreType {
    en_word_score("en.word.score"),
    en_sent_score("en.sent.score"),
    en_pred_score("en.pred.score"),
    en_sent_rec("en.sent.rec"),
    en_prtl_exam("en.prtl.exam"),
    cn_sent_score("cn.sent.score");

    private final String type;

    CoreType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
