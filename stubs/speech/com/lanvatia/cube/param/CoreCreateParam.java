/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Parameters for creating an engine (CoreService.initCore).
 */
package com.lanvatia.cube.param;

/**
 * The stand-in connects to nothing: the server URL only names the host put into each result's
 * "audioUrl", and the timeouts are kept. With profiling on, the engine appends one line per event
 * (create, launch, result, error) to the profile output file, which the app copies and uploads
 * after a failed scoring.
 */
public class CoreCreateParam extends CoreParam {

    private final String serverUrl;
    private final int connectTimeout;
    private final int readTimeout;
    private boolean profEnable;
    private String profOutput;

    /**
     * The app passes (serverUrl, 20, 25, false): the URL, the connect and read timeouts in seconds,
     * and a flag whose meaning cannot be told from the app; the stand-in ignores it.
     */
    public CoreCreateParam(String serverUrl, int connectTimeout, int readTimeout, boolean fourthFlag) {
        this.serverUrl = serverUrl;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isProfEnable() {
        return profEnable;
    }

    public void setProfEnable(boolean profEnable) {
        this.profEnable = profEnable;
    }

    public String getProfOutput() {
        return profOutput;
    }

    public void setProfOutput(String profOutput) {
        this.profOutput = profOutput;
    }
}
