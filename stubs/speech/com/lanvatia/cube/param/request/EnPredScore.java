/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Request parameters for English passage ("pred") scoring.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds "lm", "qid", "prons" (when set) and the "client_params" flags to TextParam's request.
 */
public class EnPredScore extends TextParam {

    private boolean clientParamsExtSubitemRank4;
    private boolean clientParamsExtWordDetails;
    private boolean clientParamsExtPhnDetails;
    private boolean clientParamsExtCurSnt;
    private String lm;
    private String qid;
    private JSONArray prons;

    public EnPredScore(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_pred_score);
        setRefText(refText);
        setRank(Rank.rank100);
    }

    public boolean isClientParamsExtSubitemRank4() {
        return clientParamsExtSubitemRank4;
    }

    public void setClientParamsExtSubitemRank4(boolean value) {
        this.clientParamsExtSubitemRank4 = value;
    }

    public boolean isClientParamsExtWordDetails() {
        return clientParamsExtWordDetails;
    }

    public void setClientParamsExtWordDetails(boolean value) {
        this.clientParamsExtWordDetails = value;
    }

    public boolean isClientParamsExtPhnDetails() {
        return clientParamsExtPhnDetails;
    }

    public void setClientParamsExtPhnDetails(boolean value) {
        this.clientParamsExtPhnDetails = value;
    }

    public boolean isClientParamsExtCurSnt() {
        return clientParamsExtCurSnt;
    }

    public void setClientParamsExtCurSnt(boolean value) {
        this.clientParamsExtCurSnt = value;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setProns(JSONArray prons) {
        this.prons = prons;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        if (jsonObject == null) {
            return null;
        }
        try {
            JSONObject clientParams = new JSONObject();
            clientParams.put("ext_subitem_rank4", clientParamsExtSubitemRank4 ? 1 : 0);
            clientParams.put("ext_word_details", clientParamsExtWordDetails ? 1 : 0);
            clientParams.put("ext_phn_details", clientParamsExtPhnDetails ? 1 : 0);
            clientParams.put("ext_cur_snt", clientParamsExtCurSnt ? 1 : 0);
            jsonObject.put("client_params", clientParams);
            jsonObject.put("lm", lm);
            jsonObject.put("qid", qid);
            jsonObject.put("prons", prons);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
