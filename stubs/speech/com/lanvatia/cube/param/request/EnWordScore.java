/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Request parameters for English word scoring.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

import org.json.JSONObject;

/**
 * Adds "relaxation_factor" and the detail flags (under "result"."details") to TextParam's request.
 */
public class EnWordScore extends DetailParam {

    public EnWordScore(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_word_score);
        setRefText(refText);
        setRank(Rank.rank100);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        if (jsonObject == null) {
            return null;
        }
        try {
            jsonObject.put("relaxation_factor", relaxationFactor);
            JSONObject result = jsonObject.optJSONObject("result");
            if (result == null) {
                result = new JSONObject();
                jsonObject.put("result", result);
            }
            JSONObject details = new JSONObject();
            details.put("phone", resultDetailsPhone ? 1 : 0);
            details.put("raw", resultDetailsRaw ? 1 : 0);
            details.put("sym", resultDetailsSym ? 1 : 0);
            result.put("details", details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
