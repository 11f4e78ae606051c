/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The "result" options of a sentence-scoring request.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flags go out as 1 or 0, like ScoreParam's. The stand-in's scorer returns word details
 * whatever they say.
 */
public class SentResult {

    private boolean resultDetailsPhone;
    private boolean resultDetailsRaw;
    private boolean resultDetailsSym;
    private boolean resultDetailsConnti;
    private boolean resultDetailsExtcurwrd;
    private boolean useContiSpeech;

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

    public boolean isResultDetailsConnti() {
        return resultDetailsConnti;
    }

    public void setResultDetailsConnti(boolean resultDetailsConnti) {
        this.resultDetailsConnti = resultDetailsConnti;
    }

    public boolean isResultDetailsExtcurwrd() {
        return resultDetailsExtcurwrd;
    }

    /**
     * Named so because EnSentScore calls it by this name (the other flags are setResultDetailsX).
     */
    public void set_sentResultDetailsExtcurwrd(boolean resultDetailsExtcurwrd) {
        this.resultDetailsExtcurwrd = resultDetailsExtcurwrd;
    }

    public boolean isUseContiSpeech() {
        return useContiSpeech;
    }

    public void setUseContiSpeech(boolean useContiSpeech) {
        this.useContiSpeech = useContiSpeech;
    }

    /**
     * {"details": {"phone", "raw", "sym", "connti", "extcurwrd"}, "use_continuous_speech"}.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject details = new JSONObject();
        details.put("phone", resultDetailsPhone ? 1 : 0);
        details.put("raw", resultDetailsRaw ? 1 : 0);
        details.put("sym", resultDetailsSym ? 1 : 0);
        details.put("connti", resultDetailsConnti ? 1 : 0);
        details.put("extcurwrd", resultDetailsExtcurwrd ? 1 : 0);
        JSONObject o = new JSONObject();
        o.put("details", details);
        o.put("use_continuous_speech", useContiSpeech ? 1 : 0);
        return o;
    }
}
