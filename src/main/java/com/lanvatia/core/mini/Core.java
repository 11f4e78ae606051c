/*
 * Defines integer codes for the evaluation types and a load entry point that reports its outcome
 * through a LoadListener callback rather than a return value.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.cube.param.CoreParam;

public interface Core {

    /**
     * Interface fields are implicitly public static final. The codes are all distinct but not in
     * declaration order (they fall in 176 to 184, 192 to 201, 210 to 216 and 225 to 232), so
     * adjacent names need not have adjacent values.
     */
    final static int CORE_EN_SENT_SCORE = 193;//英文单句评估
    final static int CORE_EN_WORD_SCORE = 192;//英文单词评估
    final static int CORE_EN_PRED_SCORE = 194;
    final static int CORE_CN_SENT_SCORE = 196;//中文单句评估
    final static int CORE_CN_WORD_SCORE = 195;//中文单词评估
    final static int CORE_CN_PRED_SCORE = 184;
    final static int CORE_EN_SENT_CHILD = 177;//英文儿童单句评估
    final static int CORE_EN_WORD_CHILD = 176;//英文儿童单词评估

    final static int CORE_EN_SENT_REC = 197;
    final static int CORE_EN_SENT_RECSCORE = 198;
    final static int CORE_EN_COMM_CONT = 199;
    final static int CORE_CN_SENT_REC = 200;
    final static int CORE_EN_SENT_PRON = 201;
    final static int CORE_CN_SENT_RAW_NEW = 178;
    final static int CORE_CN_WORD_RAW_NEW = 179;
    final static int CORE_EN_ASR_REC = 180;
    final static int CORE_EN_WORD_PRON = 181;
    final static int CORE_EN_SCNEEX_EXAM = 182;
    final static int CORE_CN_PRED_RAW = 183;
    final static int CORE_CN_RECSCORE_RAW = 210;
    final static int CORE_CN_REC_RAW = 211;
    final static int CORE_CN_SENT_RECSCORE = 212;
    final static int CORE_EN_SENT_SYNTH = 213;
    final static int CORE_CN_SENT_SYNTH = 214;
    final static int CORE_CN_WORD_RAW = 215;
    final static int CORE_CN_SENT_RAW = 216;

    //en exam
    final static int CORE_EN_STRN_EXAM = 225;
    final static int CORE_EN_SCNE_EXAM = 226;
    final static int CORE_EN_PQAN_EXAM = 227;
    final static int CORE_EN_Q3A5_EXAM = 228;
    final static int CORE_EN_OESY_EXAM = 229;
    final static int CORE_EN_PICT_EXAM = 230;
    final static int CORE_EN_PRTL_EXAM = 231;
    final static int CORE_EN_PRTLEX_EXAM = 232;

    /**
     * LoadLogger reads code 0 as success, with the Engine in datas[0], and any other code as
     * failure, with an ErrorCode.ErrorMsg in datas[0].
     */
    public static interface LoadListener {

        public void onResult(int code, Object... datas);

    }

    /**
     * Besides the callback, an implementation may also signal failure by throwing.
     */
    public void load(Context context, CoreParam coreParam, LoadListener loadListener) throws Exception;

}
