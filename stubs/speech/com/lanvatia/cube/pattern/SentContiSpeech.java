/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The "contispeech" options of a sentence-scoring request.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The condition arrays are kept for their getters only: Continue carries nothing to send, and the
 * stand-in's scorer does not judge continuity.
 */
public class SentContiSpeech {

    private boolean useOnlyConti;
    private Continue[] conn;
    private Continue[] noconn;

    public boolean isUseOnlyConti() {
        return useOnlyConti;
    }

    public void setUseOnlyConti(boolean useOnlyConti) {
        this.useOnlyConti = useOnlyConti;
    }

    public Continue[] getConn() {
        return conn;
    }

    public void setConn(Continue[] conn) {
        this.conn = conn;
    }

    public Continue[] getNoconn() {
        return noconn;
    }

    public void setNoconn(Continue[] noconn) {
        this.noconn = noconn;
    }

    /**
     * {"use_only_continuous": 1|0}.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("use_only_continuous", useOnlyConti ? 1 : 0);
        return o;
    }
}
