/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Request parameters for Chinese word scoring.
 */
package com.lanvatia.cube.param.request;

/**
 * Not reached by the app, which asks only for English word, sentence, passage, recognition and exam
 * scoring; it exists for ScoreParam's ...ForCnWordScore accessors. Its options are kept, not sent.
 */
public class CnWordScore extends CnWordParam {
}
