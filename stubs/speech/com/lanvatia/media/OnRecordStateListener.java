/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Microphone state callbacks of CoreService.recordStart / recordStop.
 */
package com.lanvatia.media;

/**
 * Both calls arrive on the Android main thread.
 */
public interface OnRecordStateListener {

    /**
     * The microphone (the stand-in's WAV source) has started.
     */
    public void onStart();

    /**
     * The microphone has stopped; the score follows through OnLaunchProcessListener.
     */
    public void onStop();
}
