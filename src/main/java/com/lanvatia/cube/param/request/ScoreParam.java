/*
 * Holds the settings of one scoring request and turns them into the JSON parameter object that
 * toJsonObject returns. Callers fill the common fields through plain setters, some of which
 * validate or silently ignore input, and then call toJsonObject, which needs coreType and rank to
 * be set and picks its layout from the coreType string. The long tail of methods named "...ForXxx"
 * forwards to fields of a specific subclass through an instanceof check. When the instance is not
 * of that subclass, getters return 0, false or null, and setters do nothing. No error is raised in
 * that case.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 引擎请求参数
 */
public class ScoreParam {

    /**
     * coreType      引擎类型
     */
    private CoreType coreType;
    /**
     * sdk集成配置文件，为空时取默认实例
     */
    private AIConfig mConfig;


    /**
     * useDetails   是否取详细结果
     */
    private boolean UseDetails;

    /**
     * attachAudioUrl  是否拥音频回传
     */
    private boolean attachAudioUrl;

    /**
     * Fills mConfig lazily: the first call with no config stored caches AIConfig.getInstance() in
     * mConfig, and later calls return that cached object without asking again. A config stored
     * before the first call is returned as is. Only subclasses and package code can reach it,
     * because it is protected.
     */
    protected AIConfig getConfig() {
        AIConfig ret = mConfig;
        if (ret == null) {
            ret = AIConfig.getInstance();
            mConfig = ret;
        }
        return ret;
    }

    /**
     * refext标注文本（评测的文本）
     */
    private String refText;


    /**
     * WordList 标注文本大段文本添加时用
     */
    private JSONArray refWordList = null;


    /**
     * exam组题参数
     */
    private JSONArray examKeyWords = null;


    /**
     * rank  评测分等级
     */
    private Rank rank;
    /**
     * clientParamsUserId  sdk用户ID
     */
    private String userId;

    /**
     * clientParamsRes  引擎分配的id
     */
    private String res;


    /**
     * The CoreType is required by toJsonObject: its getType() string is written as "coreType" and
     * also compared against fixed strings to choose which keys are added, so leaving it null makes
     * serialization fail and return null.
     */
    public CoreType getCoreType() {
        return coreType;
    }

    public void setCoreType(CoreType coreType) {
        this.coreType = coreType;
    }

    /**
     * The list is written under "wordlist" by toJsonObject only when it is non-null and holds at
     * least one element; an empty array set here is therefore the same as not setting it.
     */
    public void setRefWordList(JSONArray refWordList) {
        this.refWordList = refWordList;
    }

    public JSONArray getRefWordList() {
        return refWordList;
    }

    /**
     * Read by toJsonObject only for the coreType strings "en.prtl.exam", "en.oesy.exam" and
     * "en.pict.exam", where it becomes the "keyWords" entry; for any other core type the value is
     * held but not sent.
     */
    public JSONArray getExamKeyWords() {
        return examKeyWords;
    }


    public void setExamKeyWords(JSONArray examKeyWords) {
        this.examKeyWords = examKeyWords;
    }

    /**
     * refText is stored here but is not written by toJsonObject in this class, so setting it alone
     * does not change the JSON produced by this method.
     */
    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    /**
     * 以下为公共参数
     */
    public Rank getRank() {
        // Rank is mandatory for serialization: toJsonObject calls rank() on it directly, so a null
        // rank throws inside the try block, the stack trace is printed and toJsonObject returns
        // null instead of a partial object.
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }


    /**
     * Optional; toJsonObject adds "userId" only when this is non-null, so the default null leaves
     * the key out of the request entirely.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Optional like userId: "res" is added to the parameters only when a non-null value has been
     * set.
     */
    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }


    /**
     * Serialized as the integer 1 or 0 under "attachAudioUrl" for every core type, not as a JSON
     * boolean.
     */
    public boolean getAttachAudioUrl() {
        return attachAudioUrl;
    }

    /**
     * Becomes "use_details" (1 or 0) inside the nested "result" object, but that object is only
     * attached for core types other than "en.comm.cont"; for that one type this flag has no effect
     * on the output.
     */
    public boolean getUseDetails() {
        return UseDetails;
    }

    public void setUseDetails(boolean useDetails) {
        this.UseDetails = useDetails;
    }

    /**
     * These five integer options default to 0 and are only written into the "result" object when
     * the core type is "en.comm.cont". Note that use_engrgy is written under the key "use_energy",
     * so the field name and JSON key differ.
     */
    private int use_speed;
    private int use_wrd_list;
    private int use_engrgy;
    private int use_dim_score;
    private int use_tone;

    public int getUse_speed() {
        return use_speed;
    }

    /**
     * Stored without any range check; whatever integer is given is sent unchanged as "use_speed"
     * for "en.comm.cont" requests.
     */
    public void setUse_speed(int use_speed) {
        this.use_speed = use_speed;
    }

    public int getUse_wrd_list() {
        return use_wrd_list;
    }

    public void setUse_wrd_list(int use_wrd_list) {
        this.use_wrd_list = use_wrd_list;
    }

    public int getUse_engrgy() {
        return use_engrgy;
    }

    public void setUse_engrgy(int use_engrgy) {
        this.use_engrgy = use_engrgy;
    }

    public int getUse_dim_score() {
        return use_dim_score;
    }

    public void setUse_dim_score(int use_dim_score) {
        this.use_dim_score = use_dim_score;
    }

    public int getUse_tone() {
        return use_tone;
    }

    public void setUse_tone(int use_tone) {
        this.use_tone = use_tone;
    }

    /**
     * type and url are only sent inside a "standard" object for the "en.comm.cont" core type; when
     * either is null, org.json drops that key, so "standard" may end up with fewer entries or
     * empty.
     */
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A free-form keyword string written under the lower-case key "keywords". JSON keys are
     * case-sensitive, so it can coexist with the exam "keyWords" array rather than replacing it.
     */
    private String keyWords;

    public String getkeyWords() {
        return keyWords;
    }

    public void setkeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    /**
     * robust is kept here but toJsonObject in this class never reads it, so changing it does not
     * alter the JSON this method builds.
     */
    private boolean robust;

    public boolean getrobust() {
        return robust;
    }

    public void setAttachAudioUrl(boolean attachAudioUrl) {
        this.attachAudioUrl = attachAudioUrl;
    }

    public void setRobust(boolean robust) {
        this.robust = robust;
    }

    /**
     * Defaults to 0f, a value setPrecision itself would reject; if the setter is never called,
     * toJsonObject still writes 0.0 as "precision" for non-"en.comm.cont" core types.
     */
    private float precision;

    public float getPrecision() {
        return precision;
    }

    /**
     * Only exactly 0.5f or 1f pass the equality test; for example 0.5f is stored, while 0.75f or
     * 0.49999f throws IllegalArgumentException and leaves the previous value in place. Passing 1.0
     * from a double variable needs a cast, and its float form must equal 1f.
     */
    public void setPrecision(float precision) {
        if ((0.5f == precision) || (1f == precision)) {
            this.precision = precision;
        } else {
            throw new IllegalArgumentException("Invalid precision.");
        }
    }

    /**
     * Defaults to 0, which is one of the three values setTextMode accepts, so an unset textMode is
     * still a valid value when serialized.
     */
    private int textMode;

    /**
     * Extra key/value pairs that toJsonObject copies into the parameters after all built-in keys.
     * The map is created on first use, and adding an existing key replaces its earlier value.
     * Because these entries are written last, a key such as "rank" or "result" overrides the value
     * computed by toJsonObject.
     */
    public void addExtension(String key, Object value) {
        if (null == extension) {
            extension = new HashMap<>();
        }

        extension.put(key, value);
    }

    /**
     * Stays null until the first addExtension call; toJsonObject checks for null and empty before
     * iterating.
     */
    private Map<String, Object> extension;

    /**
     * Accepts only 0, 1 or 3 and silently ignores anything else: setTextMode(2) or setTextMode(-1)
     * leaves the current value unchanged, with no exception, unlike setPrecision.
     */
    public void setTextMode(int textMode) {
        if (0 == textMode || 1 == textMode || 3 == textMode) {
            this.textMode = textMode;
        }
    }

    public int getTextMode() {
        return this.textMode;
    }

    /**
     * Builds a fresh JSONObject on each call from the current field values. Preconditions are a
     * non-null coreType and rank. Any exception thrown while building, including a
     * NullPointerException from those two, is caught: its stack trace is printed and null is
     * returned, so callers must handle a null result.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject clientParamsResult;
            clientParamsResult = new JSONObject();

            // The nested result object carries only use_details; it is attached at the end of the
            // non-"en.comm.cont" branch and discarded otherwise.
            clientParamsResult.put("use_details", this.getUseDetails() ? 1 : 0);


            JSONObject clientParamsParams;
            //compulsory
            clientParamsParams = new JSONObject();
            // Both calls dereference without a null check; this is where a missing coreType or
            // rank turns the whole call into a null return.
            clientParamsParams.put("coreType", this.getCoreType().getType());
            clientParamsParams.put("rank", this.getRank().rank());
            clientParamsParams.put("attachAudioUrl", this.getAttachAudioUrl() ? 1 : 0);
            if (null != this.getRefWordList()) {
                // The array is sent only when length() is above zero, so an empty JSONArray
                // produces no "wordlist" key at all.
                if (!this.getRefWordList().toString().equals("") && this.getRefWordList().length() > 0) {
                    clientParamsParams.put("wordlist", this.getRefWordList());
                }
            }

            // For these three exam types the exam array is put as "keyWords"; if examKeyWords is
            // still null, org.json removes the key rather than storing null, so the parameters
            // simply lack it.
            if (this.getCoreType().getType().equals("en.prtl.exam")) {
                clientParamsParams.put("keyWords", this.getExamKeyWords());
            }

            if (this.getCoreType().getType().equals("en.oesy.exam")) {
                clientParamsParams.put("keyWords", this.getExamKeyWords());
            }

            if (this.getCoreType().getType().equals("en.pict.exam")) {
                clientParamsParams.put("keyWords", this.getExamKeyWords());
            }

            // This core type uses a different layout: it gets "standard" and an options-based
            // "result" object. It gets no "precision" or "textMode". It also gets no use_details,
            // because the result object built earlier is not attached on this path.
            if (this.getCoreType().getType().equals("en.comm.cont")) {
                JSONObject seegaParamsStandard = new JSONObject();
                seegaParamsStandard.put("type", this.getType());
                seegaParamsStandard.put("url", this.getUrl());

                // Each of the five options is written even when 0, so the engine always receives
                // the full set for this core type.
                JSONObject clientParamsResultOptions = new JSONObject();
                clientParamsResultOptions.put("use_speed", this.getUse_speed());
                clientParamsResultOptions.put("use_wrd_list", this.getUse_wrd_list());
                clientParamsResultOptions.put("use_energy", this.getUse_engrgy());

                clientParamsResultOptions.put("use_dim_score", this.getUse_dim_score());
                clientParamsResultOptions.put("use_tone", this.getUse_tone());

                clientParamsParams.put("standard", seegaParamsStandard);
                clientParamsParams.put("result", clientParamsResultOptions);
            } else {
                // 评分精度
                clientParamsParams.put("precision", this.getPrecision());

                // textMode is always written for non-"en.comm.cont" types, already restricted to
                // 0, 1 or 3 by its setter.
                clientParamsParams.put("textMode", this.getTextMode());

                // "result" here is the use_details object; the other branch uses the same key for
                // a different object, so the key's shape depends on the core type.
                clientParamsParams.put("result", clientParamsResult);
            }

//        相关信息
            if (this.getUserId() != null) {
                // These optional identifiers are added only when non-null, after the
                // core-type-specific keys.
                clientParamsParams.put("userId", this.getUserId());
            }

            if (this.getRes() != null) {
                clientParamsParams.put("res", this.getRes());
            }

            // Sent under lower-case "keywords"; distinct from the exam "keyWords" array added
            // above.
            if (this.getkeyWords() != null) {
                clientParamsParams.put("keywords", this.getkeyWords());
            }
//        扩展信息
            if ((null != extension) && (!extension.isEmpty())) {
                // Extension entries are applied last and replace any key already present; for
                // example addExtension("precision", 2) would overwrite the validated precision. A
                // null value makes org.json remove that key instead.
                for (Map.Entry<String, Object> en : extension.entrySet()) {
                    clientParamsParams.put(en.getKey(), en.getValue());
                }
            }

            // Only the parameters object is returned; the result object exists solely as a nested
            // value inside it.
            return clientParamsParams;
        } catch (Exception ex) {
            // The failure is only printed; execution falls through to the null return below.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 以下方法供应用层获取评测引擎参数
     */

    /**
     * 读该成员时必须确保当前的ScoreParam是EnWordScore类
     *
     * @return
     */
    public int getRelaxationFactorForEnWordScore() {
        // Forwarding getter: it checks the runtime type with instanceof, which also matches any
        // subclass of EnWordScore, then reads the subclass field. On any other type it returns 0,
        // which cannot be told apart from a real factor of 0.
        return this instanceof EnWordScore ? ((EnWordScore) this).getRelaxationFactor() : 0;
    }

    /**
     * 设置该成员时必须确保当前的ScoreParam是EnWordScore类
     */
    public void setRelaxationFactorForEnWordScore(int relaxationFactor) {
        // Forwarding setter: on a non-EnWordScore instance the call does nothing and raises no
        // error, so a value set on the wrong type is silently lost. The same pattern repeats for
        // every "...ForXxx" setter below.
        if (this instanceof EnWordScore) {
            ((EnWordScore) this).setRelaxationFactor(relaxationFactor);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnWordScore类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForEnWordScore() {
        // Returns false both when the flag is off and when this is not an EnWordScore, so a false
        // result does not prove the type check passed.
        return this instanceof EnWordScore ? ((EnWordScore) this).isResultDetailsPhone() : false;
    }

    /**
     * 设置该成员时必须确保当前的ScoreParam是EnWordScore类
     */
    public void setResultDetailsPhoneForEnWordScore(boolean show) {
        if (this instanceof EnWordScore) {
            ((EnWordScore) this).setResultDetailsPhone(show);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnWordScore类
     *
     * @return
     */
    public boolean isResultDetailsRawForEnWordScore() {
        return this instanceof EnWordScore ? ((EnWordScore) this).isResultDetailsRaw() : false;
    }

    /**
     * 设置该成员时必须确保当前的ScoreParam是EnWordScore类
     */
    public void setResultDetailsRawForEnWordScore(boolean resultDetailsRaw) {
        if (this instanceof EnWordScore) {
            ((EnWordScore) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnWordScore类
     *
     * @return
     */
    public boolean isResultDetailsSymForEnWordScore() {
        return this instanceof EnWordScore ? ((EnWordScore) this).isResultDetailsSym() : false;
    }

    /**
     * 设置该成员时必须确保当前的ScoreParam是EnWordScore类
     */
    public void setResultDetailsSymForEnWordScore(boolean resultDetailSym) {
        if (this instanceof EnWordScore) {
            ((EnWordScore) this).setResultDetailsSym(resultDetailSym);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordScore类
     *
     * @return
     */
    public int getRelaxationFactorForCnWordScore() {
        // Same forwarding as the EnWordScore variant but gated on CnWordScore; other instances
        // read 0.
        return this instanceof CnWordScore ? ((CnWordScore) this).getRelaxationFactor() : 0;
    }

    /**
     * @param relaxationFactor
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordScore类
     */
    public void setRelaxationFactorForCnWordScore(int relaxationFactor) {
        // No-op unless this is a CnWordScore; the relaxation factor is passed through without any
        // range check here.
        if (this instanceof CnWordScore) {
            ((CnWordScore) this).setRelaxationFactor(relaxationFactor);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordScore类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForCnWordScore() {
        return this instanceof CnWordScore ? ((CnWordScore) this).isResultDetailsPhone() : false;
    }

    /**
     * Forwards to the CnWordScore tone-match flag; on other types the value is dropped without
     * error.
     */
    public void setResultDetailsTonematchForCnWordScore(boolean enable) {
        if (this instanceof CnWordScore) {
            ((CnWordScore) this).setResultDetailsTonematch(enable);
        }
    }

    public boolean isResultDetailsTonematchForCnWordScore() {
        return this instanceof CnWordScore ? ((CnWordScore) this).isResultDetailsTonematch() : false;
    }

    /**
     * @param resultDetailsPhone
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordScore类
     */
    public void setResultDetailsPhoneForCnWordScore(boolean resultDetailsPhone) {
        if (this instanceof CnWordScore) {
            ((CnWordScore) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordScore类
     *
     * @return
     */
    public boolean isResultDetailsRawForCnWordScore() {
        return this instanceof CnWordScore ? ((CnWordScore) this).isResultDetailsRaw() : false;
    }

    /**
     * @param resultDetailsRaw
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordScore类
     */
    public void setResultDetailsRawForCnWordScore(boolean resultDetailsRaw) {
        if (this instanceof CnWordScore) {
            ((CnWordScore) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    /**
     * @return
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordScore类
     */
    public boolean isResultDetailsSymForCnWordScore() {
        return this instanceof CnWordScore ? ((CnWordScore) this).isResultDetailsSym() : false;
    }

    /**
     * @param sym
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordScore类
     */
    public void setResultDetailsSymForCnWordScore(boolean sym) {
        if (this instanceof CnWordScore) {
            ((CnWordScore) this).setResultDetailsSym(sym);
        }
    }
    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordRaw类
     *
     * @return
     */
    public int getRelaxationFactorForCnWordRaw() {
        // Gated on CnWordRaw; every other instance yields 0.
        return this instanceof CnWordRaw ? ((CnWordRaw) this).getRelaxationFactor() : 0;
    }

    /**
     * @param relaxationFactor
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordRaw类
     */
    public void setRelaxationFactorForCnWordRaw(int relaxationFactor) {
        if (this instanceof CnWordRaw) {
            ((CnWordRaw) this).setRelaxationFactor(relaxationFactor);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordRaw类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForCnWordRaw() {
        return this instanceof CnWordRaw ? ((CnWordRaw) this).isResultDetailsPhone() : false;
    }

    /**
     * @param resultDetailsPhone
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordRaw类
     */
    public void setResultDetailsPhoneForCnWordRaw(boolean resultDetailsPhone) {
        if (this instanceof CnWordRaw) {
            ((CnWordRaw) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordRaw类
     *
     * @return
     */
    public boolean isResultDetailsRawForCnWordRaw() {
        return this instanceof CnWordRaw ? ((CnWordRaw) this).isResultDetailsRaw() : false;
    }

    /**
     * @param resultDetailsRaw
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordRaw类
     */
    public void setResultDetailsRawForCnWordRaw(boolean resultDetailsRaw) {
        if (this instanceof CnWordRaw) {
            ((CnWordRaw) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }


    public boolean isResultDetailsTonematchForCnWordRaw() {
        return this instanceof CnWordRaw ? ((CnWordRaw) this).isResultDetailsTonematch() : false;

    }

    /**
     * Despite the parameter name resultDetailsRaw, the value goes to setResultDetailsTonematch,
     * not to the raw-details flag.
     */
    public void setResultDetailsTonematchForCnWordRaw(boolean resultDetailsRaw) {
        if (this instanceof CnWordRaw) {
            ((CnWordRaw) this).setResultDetailsTonematch(resultDetailsRaw);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordRaw类
     *
     * @return
     */
    public boolean isResultDetailsSymForCnWordRaw() {
        return this instanceof CnWordRaw ? ((CnWordRaw) this).isResultDetailsSym() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordRaw类
     */
    public void setResultDetailsSymForCnWordRaw(boolean value) {
        if (this instanceof CnWordRaw) {
            ((CnWordRaw) this).setResultDetailsSym(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordRawNew类
     *
     * @return
     */
    public int getRelaxationFactorForCnWordRawNew() {
        // Gated on CnWordRawNew; returns 0 for any other runtime type.
        return this instanceof CnWordRawNew ? ((CnWordRawNew) this).getRelaxationFactor() : 0;
    }

    /**
     * @param relaxationFactor
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordRawNew类
     */
    public void setRelaxationFactorForCnWordRawNew(int relaxationFactor) {
        if (this instanceof CnWordRawNew) {
            ((CnWordRawNew) this).setRelaxationFactor(relaxationFactor);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordRawNew类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForCnWordRawNew() {
        return this instanceof CnWordRawNew ? ((CnWordRawNew) this).isResultDetailsPhone() : false;
    }

    /**
     * @param resultDetailsPhone
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordRawNew类
     */
    public void setResultDetailsPhoneForCnWordRawNew(boolean resultDetailsPhone) {
        if (this instanceof CnWordRawNew) {
            ((CnWordRawNew) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordRawNew类
     *
     * @return
     */
    public boolean isResultDetailsRawForCnWordRawNew() {
        return this instanceof CnWordRawNew ? ((CnWordRawNew) this).isResultDetailsRaw() : false;
    }

    /**
     * @param resultDetailsRaw
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordRawNew类
     */
    public void setResultDetailsRawForCnWordRawNew(boolean resultDetailsRaw) {
        if (this instanceof CnWordRawNew) {
            ((CnWordRawNew) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    public boolean isResultDetailsTonematchForCnWordRawNew() {
        return this instanceof CnWordRawNew ? ((CnWordRawNew) this).isResultDetailsTonematch() : false;
    }

    public void setResultDetailsTonematchForCnWordRawNew(boolean resultDetailsTonematch) {
        if (this instanceof CnWordRawNew) {
            ((CnWordRawNew) this).setResultDetailsTonematch(resultDetailsTonematch);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnWordRawNew类
     *
     * @return
     */
    public boolean isResultDetailsSymForCnWordRawNew() {
        return this instanceof CnWordRawNew ? ((CnWordRawNew) this).isResultDetailsSym() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnWordRawNew类
     */
    public void setResultDetailsSymForCnWordRawNew(boolean value) {
        if (this instanceof CnWordRawNew) {
            ((CnWordRawNew) this).setResultDetailsSym(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentScore类
     *
     * @return
     */
    public int getRelaxationFactorForCnSentScore() {
        // Gated on CnSentScore; the sentence-level accessors below follow the same 0, false or
        // null defaults.
        return this instanceof CnSentScore ? ((CnSentScore) this).getRelaxationFactor() : 0;
    }

    /**
     * @param relaxationFactor
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentScore类
     */
    public void setRelaxationFactorForCnSentScore(int relaxationFactor) {
        if (this instanceof CnSentScore) {
            ((CnSentScore) this).setRelaxationFactor(relaxationFactor);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentScore类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForCnSentScore() {
        return this instanceof CnSentScore ? ((CnSentScore) this).isResultDetailsPhone() : false;
    }

    /**
     * @param resultDetailsPhone
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentScore类
     */
    public void setResultDetailsPhoneForCnSentScore(boolean resultDetailsPhone) {
        if (this instanceof CnSentScore) {
            ((CnSentScore) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentScore类
     *
     * @return
     */
    public boolean isResultDetailsRawForCnSentScore() {
        return this instanceof CnSentScore ? ((CnSentScore) this).isResultDetailsRaw() : false;
    }

    /**
     * @param resultDetailsRaw
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentScore类
     */
    public void setResultDetailsRawForCnSentScore(boolean resultDetailsRaw) {
        if (this instanceof CnSentScore) {
            ((CnSentScore) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentScore类
     *
     * @return
     */
    public boolean isResultDetailsSymForCnSentScore() {
        return this instanceof CnSentScore ? ((CnSentScore) this).isResultDetailsSym() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentScore类
     */
    public void setResultDetailsSymForCnSentScore(boolean value) {
        if (this instanceof CnSentScore) {
            ((CnSentScore) this).setResultDetailsSym(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentScore类
     *
     * @return
     */
    public boolean isResultUseContiSpeechForCnSentScore() {
        // Reads CnSentScore's continuous-speech flag; false when the instance is any other type.
        return this instanceof CnSentScore ? ((CnSentScore) this).isResultUseContiSpeech() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentScore类
     */
    public void setResultUseContiSpeechForCnSentScore(boolean value) {
        if (this instanceof CnSentScore) {
            ((CnSentScore) this).setResultUseContiSpeech(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentScore类
     *
     * @return
     */
    public boolean isContiSpeechUseOnlyContiForCnSentScore() {
        // False both when the flag is unset and when this is not a CnSentScore.
        return this instanceof CnSentScore ? ((CnSentScore) this).isContiSpeechUseOnlyConti() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentScore类
     */
    public void setContiSpeechUseOnlyContiForCnSentScore(boolean value) {
        if (this instanceof CnSentScore) {
            ((CnSentScore) this).setContiSpeechUseOnlyConti(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentScore类
     *
     * @return
     */
    public Continue[] getContiSpeechConnForCnSentScore() {
        // Returns whatever array CnSentScore holds, or null for other types, so callers must
        // null-check before iterating.
        return this instanceof CnSentScore ? ((CnSentScore) this).getContiSpeechConn() : null;
    }

    /**
     * @param conn
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentScore类
     */
    public void setContiSpeechConnForCnSentScore(Continue[] conn) {
        // Passes the array reference on to CnSentScore unchanged; ignored on other types.
        if (this instanceof CnSentScore) {
            ((CnSentScore) this).setContiSpeechConn(conn);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentScore类
     *
     * @return
     */
    public Continue[] getContiSpeechNoConnForCnSentScore() {
        return this instanceof CnSentScore ? ((CnSentScore) this).getContiSpeechNoConn() : null;
    }

    /**
     * @param conn
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentScore类
     */
    public void setContiSpeechNoConnForCnSentScore(Continue[] conn) {
        if (this instanceof CnSentScore) {
            ((CnSentScore) this).setContiSpeechNoConn(conn);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnSentScore类
     *
     * @return
     */
    public int getRelaxationFactorForEnSentScore() {
        // Gated on EnSentScore; a non-matching instance reads 0.
        return this instanceof EnSentScore ? ((EnSentScore) this).getRelaxationFactor() : 0;
    }

    /**
     * @param relaxationFactor
     * @注意:调用该方法前需要确保当前的ScoreParam是EnSentScore类
     */
    public void setRelaxationFactorForEnSentScore(int relaxationFactor) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setRelaxationFactor(relaxationFactor);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnSentScore类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForEnSentScore() {
        return this instanceof EnSentScore ? ((EnSentScore) this).isResultDetailsPhone() : false;
    }

    /**
     * @param resultDetailsPhone
     * @注意:调用该方法前需要确保当前的ScoreParam是EnSentScore类
     */
    public void setResultDetailsPhoneForEnSentScore(boolean resultDetailsPhone) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * Forwards to EnSentScore's "Connti" details flag; false on other types.
     */
    public boolean isResultDetailsConntiForEnSentScore() {
        return this instanceof EnSentScore ? ((EnSentScore) this).isResultDetailsConnti() : false;
    }

    public void setResultDetailsConntiForEnSentScore(boolean val) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultDetailsConnti(val);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnSentScore类
     *
     * @return
     */
    public boolean isResultDetailsRawForEnSentScore() {
        return this instanceof EnSentScore ? ((EnSentScore) this).isResultDetailsRaw() : false;
    }

    /**
     * @param resultDetailsRaw
     * @注意:调用该方法前需要确保当前的ScoreParam是EnSentScore类
     */
    public void setResultDetailsRawForEnSentScore(boolean resultDetailsRaw) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnSentScore类
     *
     * @return
     */
    public boolean isResultDetailsSymForEnSentScore() {
        return this instanceof EnSentScore ? ((EnSentScore) this).isResultDetailsSym() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是EnSentScore类
     */
    public void setResultDetailsSymForEnSentScore(boolean value) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultDetailsSym(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnSentScore类
     *
     * @return
     */
    public boolean isResultUseContiSpeechForEnSentScore() {
        // False when this is not an EnSentScore, as well as when the flag is off.
        return this instanceof EnSentScore ? ((EnSentScore) this).isResultUseContiSpeech() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是EnSentScore类
     */
    public void setResultUseContiSpeechForEnSentScore(boolean value) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultUseContiSpeech(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnSentScore类
     *
     * @return
     */
    public boolean isContiSpeechUseOnlyContiForEnSentScore() {
        return this instanceof EnSentScore ? ((EnSentScore) this).isContiSpeechUseOnlyConti() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是EnSentScore类
     */
    public void setContiSpeechUseOnlyContiForEnSentScore(boolean value) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setContiSpeechUseOnlyConti(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnSentScore类
     *
     * @return
     */
    public Continue[] getContiSpeechConnForEnSentScore() {
        // Null for any instance that is not an EnSentScore, otherwise the array EnSentScore
        // returns.
        return this instanceof EnSentScore ? ((EnSentScore) this).getContiSpeechConn() : null;
    }

    /**
     * @param conn
     * @注意:调用该方法前需要确保当前的ScoreParam是EnSentScore类
     */
    public void setContiSpeechConnForEnSentScore(Continue[] conn) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setContiSpeechConn(conn);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnSentScore类
     *
     * @return
     */
    public Continue[] getContiSpeechNoConnForEnSentScore() {
        return this instanceof EnSentScore ? ((EnSentScore) this).getContiSpeechNoConn() : null;
    }

    /**
     * @param conn
     * @注意:调用该方法前需要确保当前的ScoreParam是EnSentScore类
     */
    public void setContiSpeechNoConnForEnSentScore(Continue[] conn) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setContiSpeechNoConn(conn);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRaw类
     *
     * @return
     */
    public int getRelaxationFactorForCnSentRaw() {
        // Gated on CnSentRaw; other instances read 0.
        return this instanceof CnSentRaw ? ((CnSentRaw) this).getRelaxationFactor() : 0;
    }

    /**
     * @param relaxationFactor
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRaw类
     */
    public void setRelaxationFactorForCnSentRaw(int relaxationFactor) {
        if (this instanceof CnSentRaw) {
            ((CnSentRaw) this).setRelaxationFactor(relaxationFactor);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRaw类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForCnSentRaw() {
        return this instanceof CnSentRaw ? ((CnSentRaw) this).isResultDetailsPhone() : false;
    }

    /**
     * @param resultDetailsPhone
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRaw类
     */
    public void setResultDetailsPhoneForCnSentRaw(boolean resultDetailsPhone) {
        if (this instanceof CnSentRaw) {
            ((CnSentRaw) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRaw类
     *
     * @return
     */
    public boolean isResultDetailsRawForCnSentRaw() {
        return this instanceof CnSentRaw ? ((CnSentRaw) this).isResultDetailsRaw() : false;
    }

    /**
     * @param resultDetailsRaw
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRaw类
     */
    public void setResultDetailsRawForCnSentRaw(boolean resultDetailsRaw) {
        if (this instanceof CnSentRaw) {
            ((CnSentRaw) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRaw类
     *
     * @return
     */
    public boolean isResultDetailsSymForCnSentRaw() {
        return this instanceof CnSentRaw ? ((CnSentRaw) this).isResultDetailsSym() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRaw类
     */
    public void setResultDetailsSymForCnSentRaw(boolean value) {
        if (this instanceof CnSentRaw) {
            ((CnSentRaw) this).setResultDetailsSym(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRaw类
     *
     * @return
     */
    public boolean isResultUseContiSpeechForCnSentRaw() {
        return this instanceof CnSentRaw ? ((CnSentRaw) this).isResultUseContiSpeech() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRaw类
     */
    public void setResultUseContiSpeechForCnSentRaw(boolean value) {
        if (this instanceof CnSentRaw) {
            ((CnSentRaw) this).setResultUseContiSpeech(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRaw类
     *
     * @return
     */
    public boolean isContiSpeechUseOnlyContiForCnSentRaw() {
        return this instanceof CnSentRaw ? ((CnSentRaw) this).isContiSpeechUseOnlyConti() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRaw类
     */
    public void setContiSpeechUseOnlyContiForCnSentRaw(boolean value) {
        if (this instanceof CnSentRaw) {
            ((CnSentRaw) this).setContiSpeechUseOnlyConti(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRaw类
     *
     * @return
     */
    public Continue[] getContiSpeechConnForCnSentRaw() {
        // Null unless this is a CnSentRaw; callers must handle a null array.
        return this instanceof CnSentRaw ? ((CnSentRaw) this).getContiSpeechConn() : null;
    }

    /**
     * @param conn
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRaw类
     */
    public void setContiSpeechConnForCnSentRaw(Continue[] conn) {
        if (this instanceof CnSentRaw) {
            ((CnSentRaw) this).setContiSpeechConn(conn);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRaw类
     *
     * @return
     */
    public Continue[] getContiSpeechNoConnForCnSentRaw() {
        return this instanceof CnSentRaw ? ((CnSentRaw) this).getContiSpeechNoConn() : null;
    }

    /**
     * @param conn
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRaw类
     */
    public void setContiSpeechNoConnForCnSentRaw(Continue[] conn) {
        if (this instanceof CnSentRaw) {
            ((CnSentRaw) this).setContiSpeechNoConn(conn);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRawNew类
     *
     * @return
     */
    public int getRelaxationFactorForCnSentRawNew() {
        // Gated on CnSentRawNew; returns 0 for any other runtime type.
        return this instanceof CnSentRawNew ? ((CnSentRawNew) this).getRelaxationFactor() : 0;
    }

    /**
     * @param relaxationFactor
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRawNew类
     */
    public void setRelaxationFactorForCnSentRawNew(int relaxationFactor) {
        if (this instanceof CnSentRawNew) {
            ((CnSentRawNew) this).setRelaxationFactor(relaxationFactor);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRawNew类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForCnSentRawNew() {
        return this instanceof CnSentRawNew ? ((CnSentRawNew) this).isResultDetailsPhone() : false;
    }

    /**
     * @param resultDetailsPhone
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRawNew类
     */
    public void setResultDetailsPhoneForCnSentRawNew(boolean resultDetailsPhone) {
        if (this instanceof CnSentRawNew) {
            ((CnSentRawNew) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRawNew类
     *
     * @return
     */
    public boolean isResultDetailsRawForCnSentRawNew() {
        return this instanceof CnSentRawNew ? ((CnSentRawNew) this).isResultDetailsRaw() : false;
    }

    /**
     * @param resultDetailsRaw
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRawNew类
     */
    public void setResultDetailsRawForCnSentRawNew(boolean resultDetailsRaw) {
        if (this instanceof CnSentRawNew) {
            ((CnSentRawNew) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRawNew类
     *
     * @return
     */
    public boolean isResultDetailsSymForCnSentRawNew() {
        return this instanceof CnSentRawNew ? ((CnSentRawNew) this).isResultDetailsSym() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRawNew类
     */
    public void setResultDetailsSymForCnSentRawNew(boolean value) {
        if (this instanceof CnSentRawNew) {
            ((CnSentRawNew) this).setResultDetailsSym(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRawNew类
     *
     * @return
     */
    public boolean isResultUseContiSpeechForCnSentRawNew() {
        return this instanceof CnSentRawNew ? ((CnSentRawNew) this).isResultUseContiSpeech() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRawNew类
     */
    public void setResultUseContiSpeechForCnSentRawNew(boolean value) {
        if (this instanceof CnSentRawNew) {
            ((CnSentRawNew) this).setResultUseContiSpeech(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRawNew类
     *
     * @return
     */
    public boolean isContiSpeechUseOnlyContiForCnSentRawNew() {
        return this instanceof CnSentRawNew ? ((CnSentRawNew) this).isContiSpeechUseOnlyConti() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRawNew类
     */
    public void setContiSpeechUseOnlyContiForCnSentRawNew(boolean value) {
        if (this instanceof CnSentRawNew) {
            ((CnSentRawNew) this).setContiSpeechUseOnlyConti(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRawNew类
     *
     * @return
     */
    public Continue[] getContiSpeechConnForCnSentRawNew() {
        // Returns null for instances that are not CnSentRawNew.
        return this instanceof CnSentRawNew ? ((CnSentRawNew) this).getContiSpeechConn() : null;
    }

    /**
     * @param conn
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRawNew类
     */
    public void setContiSpeechConnForCnSentRawNew(Continue[] conn) {
        if (this instanceof CnSentRawNew) {
            ((CnSentRawNew) this).setContiSpeechConn(conn);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnSentRawNew类
     *
     * @return
     */
    public Continue[] getContiSpeechNoConnForCnSentRawNew() {
        return this instanceof CnSentRawNew ? ((CnSentRawNew) this).getContiSpeechNoConn() : null;
    }

    /**
     * @param conn
     * @注意:调用该方法前需要确保当前的ScoreParam是CnSentRawNew类
     */
    public void setContiSpeechNoConnForCnSentRawNew(Continue[] conn) {
        if (this instanceof CnSentRawNew) {
            ((CnSentRawNew) this).setContiSpeechNoConn(conn);
        }
    }
	
	/*

       英文口语测评部分读取、设置方法
	 */

    /**
     * 读该成员时必须确保当前的ScoreParam是EnPredScore类
     *
     * @return
     */
    public boolean isClientParamsExtSubitemRank4ForEnPredScore() {
        // Gated on EnPredScore; false for other types and when the flag is off.
        return this instanceof EnPredScore ? ((EnPredScore) this).isClientParamsExtSubitemRank4() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是EnPredScore类
     */
    public void setClientParamsExtSubitemRank4ForEnPredScore(boolean value) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setClientParamsExtSubitemRank4(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnPredScore类
     *
     * @return
     */
    public boolean isClientParamsExtWordDetailsForEnPredScore() {
        return this instanceof EnPredScore ? ((EnPredScore) this).isClientParamsExtWordDetails() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是EnPredScore类
     */
    public void setClientParamsExtWordDetailsForEnPredScore(boolean value) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setClientParamsExtWordDetails(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnPredScore类
     *
     * @return
     */
    public boolean isClientParamsExtPhnDetailsForEnPredScore() {
        return this instanceof EnPredScore ? ((EnPredScore) this).isClientParamsExtPhnDetails() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是EnPredScore类
     */
    public void setClientParamsExtPhnDetailsForEnPredScore(boolean value) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setClientParamsExtPhnDetails(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnPredScore类
     *
     * @return
     */
    public boolean isClientParamsExtCurSntForEnPredScore() {
        return this instanceof EnPredScore ? ((EnPredScore) this).isClientParamsExtCurSnt() : false;
    }

    /**
     * @param value
     * @注意:调用该方法前需要确保当前的ScoreParam是EnPredScore类
     */
    public void setClientParamsExtCurSntForEnPredScore(boolean value) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setClientParamsExtCurSnt(value);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnPredScore类
     *
     * @return
     */
    public String getLmForEnPredScore() {
        // Returns null for non-EnPredScore instances, the same as an EnPredScore with no lm set.
        return this instanceof EnPredScore ? ((EnPredScore) this).getLm() : null;
    }

    /**
     * @param lm
     * @注意:调用该方法前需要确保当前的ScoreParam是EnPredScore类
     */
    public void setLmForEnPredScore(String lm) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setLm(lm);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是EnPredScore类
     *
     * @return
     */
    public String getQidForEnPredScore() {
        // Null for any instance that is not an EnPredScore.
        return this instanceof EnPredScore ? ((EnPredScore) this).getQid() : null;
    }

    /**
     * @param qid
     * @注意:调用该方法前需要确保当前的ScoreParam是EnPredScore类
     */
    public void setQidForEnPredScore(String qid) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setQid(qid);
        }
    }


    /**
     * @param prons
     * @注意:调用该方法前需要确保当前的ScoreParam是EnPredScore类
     */
    public void setPronsForPredScore(JSONArray prons) {
        // Although the name says PredScore, the call forwards only to EnPredScore and is ignored
        // on other types, including CnPredScore. This class has no matching getter.
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setProns(prons);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnPredRaw类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForCnPredRaw() {
        // Gated on CnPredRaw; false on any other type.
        return this instanceof CnPredRaw ? ((CnPredRaw) this).isResultDetailsPhone() : false;
    }

    /**
     * Forwards the word-details flag to CnPredRaw; on other types the value is dropped.
     */
    public void setResultDetailsWordForCnPredRaw(boolean resultDetailsWord) {
        if (this instanceof CnPredRaw) {
            ((CnPredRaw) this).setResultDetailsWord(resultDetailsWord);
        }
    }

    public boolean isResultDetailsWordForCnPredRaw() {
        return this instanceof CnPredRaw ? ((CnPredRaw) this).isResultDetailsWord() : false;

    }

    public void setResultDetailsPhoneForCnPredRaw(boolean resultDetailsPhone) {
        if (this instanceof CnPredRaw) {
            ((CnPredRaw) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * 读该成员时必须确保当前的ScoreParam是CnPredScore类
     *
     * @return
     */
    public boolean isResultDetailsPhoneForCnPredScore() {
        // Gated on CnPredScore, a separate check from CnPredRaw above; false otherwise.
        return this instanceof CnPredScore ? ((CnPredScore) this).isResultDetailsPhone() : false;
    }

    /**
     * No-op unless this is a CnPredScore.
     */
    public void setResultDetailsWordForCnPredScore(boolean resultDetailsWord) {
        if (this instanceof CnPredScore) {
            ((CnPredScore) this).setResultDetailsWord(resultDetailsWord);
        }
    }

    public boolean isResultDetailsWordForCnPredScore() {
        return this instanceof CnPredScore ? ((CnPredScore) this).isResultDetailsWord() : false;

    }

    public void setResultDetailsPhoneForCnPredScore(boolean resultDetailsPhone) {
        if (this instanceof CnPredScore) {
            ((CnPredScore) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    /**
     * 获取细节结果接口
     * control get details of cur string result
     *
     * @return current string
     */
    public boolean isResultDetailsExtcurwrdForEnSentPron() {
        // Gated on EnSentPron; false on any other type.
        return this instanceof EnSentPron ? ((EnSentPron) this).isResultDetailsExtcurwrd() : false;
    }

    /**
     * control switch of  get details of cur string result
     */
    public void setResultDetailsExtcurwrdForEnSentPron(boolean resultDetailsExtcurwrd) {
        if (this instanceof EnSentPron) {
            ((EnSentPron) this).setResultDetailsExtcurwrd(resultDetailsExtcurwrd);
        }
    }

    /**
     * 获取细节结果接口
     * control get details of cur string result
     *
     * @return current string
     */
    public boolean isResultDetailsExtcurwrdForEnAsrRec() {
        // Same flag name as the EnSentPron pair, but checked against EnAsrRec; false on other
        // types.
        return this instanceof EnAsrRec ? ((EnAsrRec) this).isResultDetailsExtcurwrd() : false;
    }

    /**
     * control switch of  get details of cur string result
     */
    public void setResultDetailsExtcurwrdForEnAsrRec(boolean resultDetailsExtcurwrd) {
        // Ignored unless this is an EnAsrRec, so setting it on an EnSentPron instance through this
        // method has no effect.
        if (this instanceof EnAsrRec) {
            ((EnAsrRec) this).setResultDetailsExtcurwrd(resultDetailsExtcurwrd);
        }
    }
}
