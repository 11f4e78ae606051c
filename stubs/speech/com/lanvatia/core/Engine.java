/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. An engine made by CoreService.initCore; it runs one recording at a time.
 */
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.util.logger.LogPrinter;
import com.lanvatia.media.OnRecordStateListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONObject;

/**
 * Holds the running recording (a Session) between CoreService.recordStart and recordStop. Made by
 * com.lanvatia.core.mini.CoreImpl, hence the public constructor.
 */
public class Engine {

    private final Context context;
    private final CoreCreateParam createParam;
    private Session session;
    private boolean destroyed;

    public Engine(Context context, CoreCreateParam createParam) {
        this.context = context;
        this.createParam = createParam;
    }

    /**
     * True from a successful recordStart until recordStop (or destory).
     */
    public synchronized boolean isRunning() {
        return session != null && !destroyed;
    }

    /**
     * (sic, the SDK's spelling) Ends the engine: a running recording is dropped without callbacks,
     * and a later recordStart reports ErrorCode.ENGINE_UNAVAILABLE.
     */
    public synchronized void destory() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        session = null;
        prof("destroy");
        LogPrinter.info(null, "engine destroyed: " + this);
    }

    synchronized boolean isDestroyed() {
        return destroyed;
    }

    Context getContext() {
        return context;
    }

    /**
     * Sets the running recording; false (and nothing set) when one already runs or the engine is
     * destroyed.
     */
    synchronized boolean begin(Session newSession) {
        if (destroyed || session != null) {
            return false;
        }
        session = newSession;
        return true;
    }

    /**
     * Ends the running recording and returns it, or null when none runs.
     */
    synchronized Session end() {
        Session ended = session;
        session = null;
        return ended;
    }

    /**
     * Appends one line to the profile output when CoreCreateParam enables profiling.
     */
    void prof(String line) {
        if (createParam == null || !createParam.isProfEnable()) {
            return;
        }
        String path = createParam.getProfOutput();
        if (path == null || path.isEmpty()) {
            return;
        }
        synchronized (Engine.class) {
            Writer writer = null;
            try {
                writer = new FileWriter(path, true);
                writer.write(System.currentTimeMillis() + " " + line + "\n");
            } catch (IOException e) {
                LogPrinter.error(null, "cannot write profile " + path + ": " + e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * One recording: what recordStart set up, for recordStop to score.
     */
    static final class Session {
        final JSONObject request;
        final File recordFile;
        final OnLaunchProcessListener launchListener;
        final OnRecordStateListener recordListener;

        Session(JSONObject request, File recordFile, OnLaunchProcessListener launchListener,
                OnRecordStateListener recordListener) {
            this.request = request;
            this.recordFile = recordFile;
            this.launchListener = launchListener;
            this.recordListener = recordListener;
        }
    }
}
