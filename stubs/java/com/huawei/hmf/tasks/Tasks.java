// Stand-in for the Huawei hmf task library (com.huawei.hmf.tasks, com.huawei.hmf:tasks), which no public
// registry serves. Written from the callers: only the members they call.
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a Callable on a background thread and hands its outcome to a Task: the value it returns,
 * or the exception it throws.
 */
public final class Tasks {
    private static final AtomicInteger THREADS = new AtomicInteger();
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "hmf-tasks-" + THREADS.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private Tasks() {
    }

    public static <TResult> Task<TResult> fromCallable(final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    public static <TResult> Task<TResult> submit(Callable<TResult> callable) {
        return fromCallable(callable);
    }
}
