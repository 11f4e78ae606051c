/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The tone-match flag of the Chinese word request types.
 */
package com.lanvatia.cube.param.request;

/**
 * Base of CnWordRaw, CnWordRawNew and CnWordScore: DetailParam plus the tone-match flag.
 */
public abstract class CnWordParam extends DetailParam {

    private boolean resultDetailsTonematch;

    public boolean isResultDetailsTonematch() {
        return resultDetailsTonematch;
    }

    public void setResultDetailsTonematch(boolean resultDetailsTonematch) {
        this.resultDetailsTonematch = resultDetailsTonematch;
    }
}
