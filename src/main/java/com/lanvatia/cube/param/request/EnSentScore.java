/*
 * Builds the request parameters for English sentence scoring on TextParam, with the same shape as
 * the Chinese variant plus extcurwrd and connti detail switches. Every option accessor forwards to
 * a SentResult or SentContiSpeech created in the constructor. toJsonObject layers
 * relaxation_factor, a rebuilt result and contispeech onto the superclass JSON.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentContiSpeech;
import com.lanvatia.cube.pattern.SentResult;

import org.json.JSONObject;

public class EnSentScore extends TextParam {

	private SentResult _sentResult;
	private SentContiSpeech _sentContiSpeech;
	
	/**
	 * Held here rather than in SentResult; it is 0 until set and limited to -10 through 10.
	 */
	private int relaxationFactor;

	// result_details_phone
	public boolean isResultDetailsPhone() {
		// Each is/set pair forwards to the single SentResult, so a flag set here shows up in the
		// result JSON built by toJsonObject unless the core type skips the rebuild.
		return getSentResult().isResultDetailsPhone();
	}

	public void setResultDetailsPhone(boolean resultDetailsPhone) {
		getSentResult().setResultDetailsPhone(resultDetailsPhone);
	}

	// result_details_extcurwrd
	public boolean isResultDetailsExtcurwrd() {
		return getSentResult().isResultDetailsExtcurwrd();
	}

	/**
	 * Forwards to SentResult's set_sentResultDetailsExtcurwrd, whose name differs from
	 * isResultDetailsExtcurwrd, the getter it pairs with.
	 */
	public void setResultDetailsExtcurwrd(boolean resultDetailsExtcurwrd) {
		getSentResult().set_sentResultDetailsExtcurwrd(resultDetailsExtcurwrd);
	}

	// result_details_connti
	public boolean isResultDetailsConnti() {
		return getSentResult().isResultDetailsConnti();
	}

	public void setResultDetailsConnti(boolean resultDetailsConnti) {
		getSentResult().setResultDetailsConnti(resultDetailsConnti);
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
		// Continuous-speech options live on SentContiSpeech and are emitted under contispeech.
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
		// Inclusive range check: -10 passes, while -11 throws IllegalArgumentException without
		// changing the stored value.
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
	 * String reference: text mode is off, the core type is en_sent_score and the rank is rank100.
	 * Fresh option holders mean the accessors never see null after this constructor.
	 */
	public EnSentScore(String refText) {
		// set data not null from the beginning
		setInTextMode(false); // FALSE
		setCoreType(CoreType.en_sent_score);
		setRefText(refText);
		setRank(Rank.rank100);
		setSentResult(new SentResult());
		setSentContiSpeech(new SentContiSpeech());
	}

	public EnSentScore(RefText textModeRefText) {
		// With a null RefText the object stays unconfigured: text mode, core type and rank keep
		// whatever TextParam starts with, and both option holders remain null.
		if (textModeRefText != null) {
			// set data not null from the beginning
			setInTextMode(true); // TRUE
			setCoreType(CoreType.en_sent_score);
			setTextModeRefText(textModeRefText);
			setRank(Rank.rank100);
			setSentResult(new SentResult());
			setSentContiSpeech(new SentContiSpeech());
		}
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = super.toJsonObject();
		if (jsonObject == null) {
			return null;
		}
		try {
			jsonObject.put("relaxation_factor", getRelaxationFactor());
			if (_sentResult != null) {
				// The two listed core type strings keep the superclass result as is. getString
				// throws if coreType is absent, and the catch below absorbs that.
				if (jsonObject.getString("coreType").equals("en.sent.recscore")
						|| jsonObject.getString("coreType").equals("en.comm.cont")) {
				} else {
					// When the superclass already wrote result, only its use_details integer
					// survives the rebuild. For example, {use_details: 2, other: 5} yields
					// SentResult's JSON with use_details 2.
					if (jsonObject.has("result")) {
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
