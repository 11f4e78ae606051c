/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Error ids the stand-in reports.
 */
package com.lanvatia.cube.util.constant;

/**
 * The app tells apart only ENGINE_BUSY and NO_RECORD_PERMISSION; every other id reaches its
 * generic "scoring failed" tip. The remaining ids are the stand-in's own.
 */
public class ErrorCode {

    /**
     * recordStart while the engine still records (app tip: previous scoring not finished).
     */
    public static final int ENGINE_BUSY = 900000;
    /**
     * recordStart without the RECORD_AUDIO permission (app tip: no record permission).
     */
    public static final int NO_RECORD_PERMISSION = 923011;
    /**
     * recordStart with a null or destroyed engine.
     */
    public static final int ENGINE_UNAVAILABLE = 900001;
    /**
     * initCore could not create an engine (bad context or create parameters).
     */
    public static final int ENGINE_CREATE_FAILED = 900002;
    /**
     * The launch parameters give no request or no reference text.
     */
    public static final int PARAM_INVALID = 900003;
    /**
     * The recording could not be scored.
     */
    public static final int SCORING_FAILED = 900004;
    /**
     * The record file could not be written.
     */
    public static final int RECORD_FAILED = 923012;
    /**
     * replayStart could not play the file.
     */
    public static final int REPLAY_FAILED = 930001;

    public static class ErrorMsg {

        private final int errorId;
        private final String description;

        public ErrorMsg(int errorId, String description) {
            this.errorId = errorId;
            this.description = description;
        }

        public int getErrorId() {
            return errorId;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return "ErrorMsg{errorId=" + errorId + ", description='" + description + "'}";
        }
    }
}
