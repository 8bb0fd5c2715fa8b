// Stand-in for j2v8-debugger's PseudoExecutorService (not served): runs debugger work on the
// context's main looper, the thread the script engine lives on.
package com.alexii.j2v8debugger.utils;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

public class PseudoExecutorService implements Executor {
    private final Handler mHandler;

    public PseudoExecutorService(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        mHandler.post(command);
    }
}
