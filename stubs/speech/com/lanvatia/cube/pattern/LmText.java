/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. One accepted answer of a text-mode reference (RefText).
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LmText {

    private final String text;
    private final String weight;

    public LmText(String text, String weight) {
        this.text = text;
        this.weight = weight;
    }

    public String getText() {
        return text;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("text", text);
        o.put("weight", weight);
        return o;
    }
}
