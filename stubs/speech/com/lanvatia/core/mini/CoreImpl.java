/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The Core that "loads" the cloud engine.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * There is no cloud to connect to: load checks its arguments and hands a new Engine to the
 * listener, through a LoadLogger that records it in {@link #engine} and logs the outcome.
 */
public class CoreImpl implements Core {

    /**
     * The last engine loaded (set by LoadLogger).
     */
    Engine engine;
    /**
     * Index, in the stack seen from LoadLogger.onResult, of the frame whose line LoadLogger logs:
     * 0 Thread.getStackTrace, 1 LoadLogger.onResult, 2 its caller, this class's load.
     */
    int medStackIndex = 2;

    /**
     * Throws for a null context or listener; reports through the listener a create param that is
     * not a CoreCreateParam or has no server URL (ErrorCode.ENGINE_CREATE_FAILED), else code 0 and
     * the engine. The listener is called on the caller's thread.
     */
    @Override
    public void load(Context context, CoreParam coreParam, LoadListener loadListener) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (loadListener == null) {
            throw new IllegalArgumentException("loadListener is null");
        }
        LoadLogger logger = new LoadLogger(this, loadListener, CoreImpl.class.getName(), "load", "CoreImpl.java");
        if (!(coreParam instanceof CoreCreateParam)) {
            logger.onResult(ErrorCode.ENGINE_CREATE_FAILED,
                    new ErrorCode.ErrorMsg(ErrorCode.ENGINE_CREATE_FAILED, "not a CoreCreateParam: " + coreParam));
            return;
        }
        CoreCreateParam createParam = (CoreCreateParam) coreParam;
        if (createParam.getServerUrl() == null || createParam.getServerUrl().trim().isEmpty()) {
            logger.onResult(ErrorCode.ENGINE_CREATE_FAILED,
                    new ErrorCode.ErrorMsg(ErrorCode.ENGINE_CREATE_FAILED, "no server URL"));
            return;
        }
        Context appContext = context.getApplicationContext();
        logger.onResult(0, new Engine(appContext != null ? appContext : context, createParam));
    }
}
