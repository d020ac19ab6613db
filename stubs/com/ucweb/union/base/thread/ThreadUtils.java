// Stand-in for the ucweb union ad SDK's ThreadUtils: runs a task later on the main thread.
package com.ucweb.union.base.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        mainHandler.post(task);
    }
}
