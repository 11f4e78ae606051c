/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The recording handed to OnLaunchProcessListener.onAfterLaunch.
 */
package com.lanvatia.cube.output;

import java.io.File;

public class RecordFile {

    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    /**
     * The WAV file the recording was written to.
     */
    public File getRecordFile() {
        return recordFile;
    }
}
