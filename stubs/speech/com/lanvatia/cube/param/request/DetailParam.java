/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The relaxation factor and detail flags that several request types share.
 */
package com.lanvatia.cube.param.request;

/**
 * Base of the request types with a relaxation factor and phone / raw / sym detail flags.
 */
public abstract class DetailParam extends TextParam {

    protected int relaxationFactor;
    protected boolean resultDetailsPhone;
    protected boolean resultDetailsRaw;
    protected boolean resultDetailsSym;

    public int getRelaxationFactor() {
        return relaxationFactor;
    }

    /**
     * Accepts -10 to 10 inclusive, like EnSentScore; anything else throws.
     */
    public void setRelaxationFactor(int relaxationFactor) {
        if (relaxationFactor < -10 || relaxationFactor > 10) {
            throw new IllegalArgumentException("Invalid relaxationFactor.");
        }
        this.relaxationFactor = relaxationFactor;
    }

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
}
