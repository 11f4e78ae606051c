/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. A scoring request that carries its reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

import org.json.JSONObject;

/**
 * ScoreParam.toJsonObject never writes the reference; this class adds it as "refText": the plain
 * string, or in text mode the RefText's object ({"qid", "lm": [{"text", "weight"}]}). It also fills
 * "userId" from AIConfig when the request has none. Used as it is for core types without a class
 * of their own (en_sent_rec, en_prtl_exam).
 */
public class TextParam extends ScoreParam {

    private boolean inTextMode;
    private RefText textModeRefText;

    protected TextParam() {
    }

    /**
     * A plain-text request of the given type, ranked rank100 like EnSentScore.
     */
    public TextParam(CoreType coreType, String refText) {
        setInTextMode(false);
        setCoreType(coreType);
        setRefText(refText);
        setRank(Rank.rank100);
    }

    /**
     * A text-mode request of the given type, ranked rank100 like EnSentScore.
     */
    public TextParam(CoreType coreType, RefText textModeRefText) {
        setInTextMode(true);
        setCoreType(coreType);
        setTextModeRefText(textModeRefText);
        setRank(Rank.rank100);
    }

    public void setInTextMode(boolean inTextMode) {
        this.inTextMode = inTextMode;
    }

    public void setTextModeRefText(RefText textModeRefText) {
        this.textModeRefText = textModeRefText;
    }

    /**
     * Null when ScoreParam's part is null (no core type or rank) or the reference cannot be
     * written.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        if (jsonObject == null) {
            return null;
        }
        try {
            if (inTextMode) {
                if (textModeRefText != null) {
                    jsonObject.put("refText", textModeRefText.toJsonObject());
                }
            } else if (getRefText() != null) {
                jsonObject.put("refText", getRefText());
            }
            if (!jsonObject.has("userId")) {
                jsonObject.put("userId", getConfig().getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }
}
