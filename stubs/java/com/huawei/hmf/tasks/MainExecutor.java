// Stand-in for the Huawei hmf task library (com.huawei.hmf.tasks, com.huawei.hmf:tasks), which no public
// registry serves. Written from the callers: only the members they call.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** An Executor that posts each job to the main thread's Looper. */
public final class MainExecutor implements Executor {
    private static final MainExecutor INSTANCE = new MainExecutor();

    private Handler handler;

    private MainExecutor() {
    }

    public static Executor get() {
        return INSTANCE;
    }

    public static Executor getExecutor() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        Handler h;
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            h = handler;
        }
        h.post(command);
    }
}
