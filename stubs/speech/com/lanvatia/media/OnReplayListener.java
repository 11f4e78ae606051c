/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Callbacks of CoreService.replayStart.
 */
package com.lanvatia.media;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * All calls arrive on the Android main thread.
 */
public interface OnReplayListener {

    /**
     * The file could not be played; errorId is ErrorCode.REPLAY_FAILED.
     */
    public void onError(int errorId, ErrorCode.ErrorMsg errorMsg);

    /**
     * Playback is about to start; duration is the file's length in ms as MediaPlayer reports it.
     */
    public void onBeforeReplay(long duration);

    /**
     * Playback ended: CoreService.REPLAY_COMPLETED when the file played to its end,
     * CoreService.REPLAY_STOPPED when replayStop (or a new replayStart) cut it.
     */
    public void onAfterReplay(int resultCode);
}
