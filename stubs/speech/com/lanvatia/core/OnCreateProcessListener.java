/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Outcome of CoreService.initCore.
 */
package com.lanvatia.core;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * Exactly one of the two calls arrives, on the Android main thread.
 */
public interface OnCreateProcessListener {

    /**
     * resultCode is 0; engine is ready for recordStart.
     */
    public void onCompletion(int resultCode, Engine engine);

    public void onError(int errorId, ErrorCode.ErrorMsg errorMsg);
}
