/*
 * Wraps a caller's LoadListener so that a load result is stored on the shared CoreImpl, forwarded,
 * and then logged with a class, method, file and line tag. On success the Engine is written to
 * coreImpl.engine before the wrapped listener runs, so the listener can already read it there.
 */
package com.lanvatia.core.mini;

import com.lanvatia.core.Engine;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogPrinter;

class LoadLogger implements Core.LoadListener {

    final CoreImpl coreImpl;
    final Core.LoadListener listener;
    final String className;
    final String methodName;
    final String fileName;

    LoadLogger(CoreImpl coreImpl, Core.LoadListener listener, String className, String methodName, String fileName) {
        this.coreImpl = coreImpl;
        this.listener = listener;
        this.className = className;
        this.methodName = methodName;
        this.fileName = fileName;
    }

    @Override
    public void onResult(int resultCode, Object... datas) {
        if (resultCode == 0) {
            coreImpl.engine = (Engine) datas[0];
            listener.onResult(0, coreImpl.engine);
            // The line number comes from the current thread's stack frame at
            // coreImpl.medStackIndex, so it depends on call depth. Logging runs after forwarding,
            // so an exception thrown by the listener skips the log.
            int lineNumber = Thread.currentThread().getStackTrace()[coreImpl.medStackIndex].getLineNumber();
            String classAndMethod = className + "." + methodName;
            String fileAndLine = "(" + fileName + ":" + lineNumber + ")";
            String msg = " cloud engine load successful, engine is " + coreImpl.engine;
            LogPrinter.info(null, classAndMethod + fileAndLine + msg);
        } else {
            // datas[0] must be an ErrorCode.ErrorMsg, or the cast throws ClassCastException before
            // the listener is called.
            ErrorCode.ErrorMsg errorMsg = (ErrorCode.ErrorMsg) datas[0];
            listener.onResult(resultCode, errorMsg);
            int lineNumber = Thread.currentThread().getStackTrace()[coreImpl.medStackIndex].getLineNumber();
            String classAndMethod = className + "." + methodName;
            String fileAndLine = "(" + fileName + ":" + lineNumber + ")";
            String msg = " cloud engine load failed";
            LogPrinter.error(null, classAndMethod + fileAndLine + msg);
        }
    }

}
