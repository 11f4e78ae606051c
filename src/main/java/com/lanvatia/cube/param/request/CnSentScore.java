/*
 * Builds the request parameters for Chinese sentence scoring on top of TextParam, holding a
 * SentResult and a SentContiSpeech whose options the public accessors read and write. A
 * constructor picks plain or text mode from its argument and installs both parts. toJsonObject
 * then merges them into the superclass JSON under result and contispeech, along with
 * relaxation_factor.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentContiSpeech;
import com.lanvatia.cube.pattern.SentResult;

import org.json.JSONObject;

public class CnSentScore extends TextParam {

	private SentResult _sentResult;
	private SentContiSpeech _sentContiSpeech;
	
	/**
	 * Defaults to 0; setRelaxationFactor keeps it within -10 to 10.
	 */
	private int relaxationFactor;

	// result_details_phone
	public boolean isResultDetailsPhone() {
		return getSentResult().isResultDetailsPhone();
	}

	public void setResultDetailsPhone(boolean resultDetailsPhone) {
		getSentResult().setResultDetailsPhone(resultDetailsPhone);
	}

	// result_details_raw
	public boolean isResultDetailsRaw() {
		return getSentResult().isResultDetailsRaw();
	}

	public void setResultDetailsRaw(boolean resultDetailsRaw) {
		getSentResult().setResultDetailsRaw(resultDetailsRaw);
	}

	// result_details_sym
	public boolean isResultDetailsSym() {
		return getSentResult().isResultDetailsSym();
	}

	public void setResultDetailsSym(boolean resultDetailsSym) {
		getSentResult().setResultDetailsSym(resultDetailsSym);
	}

	// result_use_continuous_speech
	public boolean isResultUseContiSpeech() {
		return getSentResult().isUseContiSpeech();
	}

	public void setResultUseContiSpeech(boolean resultUseContiSpeech) {
		getSentResult().setUseContiSpeech(resultUseContiSpeech);
	}

	// conti_speech_use_only_continuous
	public boolean isContiSpeechUseOnlyConti() {
		return getSentContiSpeech().isUseOnlyConti();
	}

	public void setContiSpeechUseOnlyConti(boolean useOnlyConti) {
		getSentContiSpeech().setUseOnlyConti(useOnlyConti);
	}

	// conti_speech_continuous_conditions
	public Continue[] getContiSpeechConn() {
		return getSentContiSpeech().getConn();
	}

	public void setContiSpeechConn(Continue[] conn) {
		getSentContiSpeech().setConn(conn);
	}

	// conti_speech_discontinuous_conditions
	public Continue[] getContiSpeechNoConn() {
		return getSentContiSpeech().getNoconn();
	}

	public void setContiSpeechNoConn(Continue[] noconn) {
		getSentContiSpeech().setNoconn(noconn);
	}

	public int getRelaxationFactor() {
		return relaxationFactor;
	}

	public void setRelaxationFactor(int relaxationFactor) {
		// Both bounds are inclusive: 10 and -10 are stored, while 11 or -11 throws and leaves the
		// old value in place.
		if (relaxationFactor < -10 || relaxationFactor > 10) {
			throw new IllegalArgumentException("Invalid relaxationFactor.");
		}
		this.relaxationFactor = relaxationFactor;
	}

	private SentResult getSentResult() {
		return _sentResult;
	}

	private void setSentResult(SentResult sentResult) {
		_sentResult = sentResult;
	}

	private SentContiSpeech getSentContiSpeech() {
		return _sentContiSpeech;
	}

	private void setSentContiSpeech(SentContiSpeech sentContiSpeech) {
		_sentContiSpeech = sentContiSpeech;
	}

	/**
	 * Plain mode: the reference is a String, text mode is off and rank defaults to rank100. Both
	 * option holders are created here so the delegating accessors have a target.
	 */
	public CnSentScore(String refText) {
		// set data not null from the beginning
		setInTextMode(false); // FALSE
		setCoreType(CoreType.cn_sent_score);
		setRefText(refText);
		setRank(Rank.rank100);
		setSentResult(new SentResult());
		setSentContiSpeech(new SentContiSpeech());
	}

	public CnSentScore(RefText textModeRefText) {
		// A null RefText sets nothing and leaves both option holders null, so toJsonObject then
		// adds only relaxation_factor.
		if (textModeRefText != null) {
			// set data not null from the beginning
			setInTextMode(true); // TRUE
			setCoreType(CoreType.cn_sent_score);
			setTextModeRefText(textModeRefText);
			setRank(Rank.rank100);
			setSentResult(new SentResult());
			setSentContiSpeech(new SentContiSpeech());
		}
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = super.toJsonObject();
		// A null superclass object is passed through without adding fields.
		if (jsonObject == null) {
			return null;
		}
		try {
			jsonObject.put("relaxation_factor", getRelaxationFactor());
			if (_sentResult != null) {
				// For the en.sent.recscore and en.comm.cont core types the superclass result is
				// kept untouched; any other type gets it replaced.
				if (jsonObject.getString("coreType").equals("en.sent.recscore")
						|| jsonObject.getString("coreType").equals("en.comm.cont")) {
				} else {
					if (jsonObject.has("result")) {
						// Rebuilding drops every key of the old result except use_details. For
						// example, an old result {use_details: 1, x: 2} becomes SentResult's JSON
						// plus use_details 1.
						JSONObject jsonObjectOrigin = jsonObject.getJSONObject("result");
						JSONObject jsonObjectRebuild = getSentResult().toJsonObject();
						if (jsonObjectOrigin.has("use_details")) {
							jsonObjectRebuild.put("use_details", jsonObjectOrigin.getInt("use_details"));
						}
						jsonObject.put("result", jsonObjectRebuild);
					} else {
						jsonObject.put("result", getSentResult().toJsonObject());
					}
				}
			}
			if (_sentContiSpeech != null) {
				jsonObject.put("contispeech", getSentContiSpeech().toJsonObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
