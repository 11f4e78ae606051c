/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Text-mode reference: a list of accepted answers.
 */
package com.lanvatia.cube.pattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app passes only a qid ("null") and the answers (lm); its four other arguments are always
 * null, so their meaning cannot be told from the app. The stand-in takes them untyped and drops them.
 */
public class RefText {

    private final String qid;
    private final String text;
    private final List<LmText> lm;

    public RefText(String qid, String text, List<LmText> lm, Object arg4, Object arg5, Object arg6, Object arg7) {
        this.qid = qid;
        this.text = text;
        this.lm = lm == null ? Collections.<LmText>emptyList() : new ArrayList<LmText>(lm);
    }

    public List<LmText> getLm() {
        return Collections.unmodifiableList(lm);
    }

    /**
     * {"qid": .., "text": .., "lm": [{"text": .., "weight": ..}, ..]}; null values are left out.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("qid", qid);
        o.put("text", text);
        JSONArray array = new JSONArray();
        for (LmText item : lm) {
            if (item != null) {
                array.put(item.toJsonObject());
            }
        }
        o.put("lm", array);
        return o;
    }
}
