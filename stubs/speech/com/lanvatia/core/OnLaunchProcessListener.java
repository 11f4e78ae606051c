/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Progress and outcome of CoreService.recordStart / recordStop.
 */
package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * All calls arrive on the Android main thread. A run that starts gives onBeforeLaunch, then (after
 * recordStop) onAfterLaunch; a run refused at recordStart gives onError only.
 */
public interface OnLaunchProcessListener {

    /**
     * Right after recording starts: the reading time the reference text (its first alternative,
     * if it has several) is expected to take, in ms (CoreService.MS_PER_WORD per word).
     */
    public void onBeforeLaunch(long duration);

    /**
     * The scored run: resultCode is CoreService.RESULT_SCORED (4), jsonResult the score, recordFile
     * the recording.
     */
    public void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile);

    public void onError(int errorId, ErrorCode.ErrorMsg errorMsg);

    /**
     * Only when the launch parameters enable sound intensity: the recording's RMS level in dB
     * (0 for digital silence, about 90 for full scale).
     */
    public void onRealTimeVolume(double volume);
}
