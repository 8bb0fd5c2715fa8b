// Stand-in for j2v8-debugger's V8Helper (not served): switches debugging on and records the runtime
// being debugged and the executor its debugger work runs on.
package com.alexii.j2v8debugger;

import com.alexii.j2v8debugger.utils.PseudoExecutorService;
import com.eclipsesource.v8.V8;

public class V8Helper {
    private static boolean sDebuggingEnabled;
    private static V8 sRuntime;
    private static PseudoExecutorService sExecutor;

    public static void enableDebugging() {
        sDebuggingEnabled = true;
    }

    public static V8 createDebuggableV8Runtime(PseudoExecutorService executor, V8 runtime) {
        if (!sDebuggingEnabled) {
            throw new IllegalStateException("enableDebugging() must be called first");
        }
        sExecutor = executor;
        sRuntime = runtime;
        return runtime;
    }
}
