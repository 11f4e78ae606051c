/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The scoring result handed to OnLaunchProcessListener.onAfterLaunch.
 */
package com.lanvatia.cube.output;

public class JsonResult {

    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    /**
     * The result JSON; see CoreService.recordStop for its keys.
     */
    public String getJsonText() {
        return jsonText;
    }

    @Override
    public String toString() {
        return jsonText;
    }
}
