// Stand-in for the Huawei hmf task library (com.huawei.hmf.tasks, com.huawei.hmf:tasks), which no public
// registry serves. Written from the callers: only the members they call.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation, completed once through its {@link TaskCompletionSource}.
 * Listeners added without an executor run on the main thread; a listener added after completion
 * still runs.
 */
public class Task<TResult> {
    /** Runs a job on the calling thread; used to chain tasks internally. */
    static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new IllegalStateException("Task failed", exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(MainExecutor.get(), listener);
    }

    public Task<TResult> addOnSuccessListener(Executor executor, final OnSuccessListener<? super TResult> listener) {
        whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) {
                    listener.onSuccess(getResult());
                }
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(MainExecutor.get(), listener);
    }

    public Task<TResult> addOnFailureListener(Executor executor, final OnFailureListener listener) {
        whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                Exception e = getException();
                if (e != null) {
                    listener.onFailure(e);
                }
            }
        });
        return this;
    }

    public Task<TResult> addOnCompleteListener(Executor executor, final OnCompleteListener<TResult> listener) {
        whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /**
     * Runs the continuation on the executor once this task completes (successfully or not); the
     * returned task completes like the task the continuation returns, or fails with what the
     * continuation threw.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Executor executor,
            final Continuation<TResult, Task<TContinuationResult>> continuation) {
        final TaskCompletionSource<TContinuationResult> source = new TaskCompletionSource<>();
        whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                Task<TContinuationResult> next;
                try {
                    next = continuation.then(Task.this);
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
                if (next == null) {
                    source.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                next.addOnCompleteListener(IMMEDIATE, new OnCompleteListener<TContinuationResult>() {
                    @Override
                    public void onComplete(Task<TContinuationResult> task) {
                        if (task.isSuccessful()) {
                            source.setResult(task.getResult());
                        } else {
                            source.setException(task.getException());
                        }
                    }
                });
            }
        });
        return source.getTask();
    }

    /** Completes the task; returns false (and changes nothing) when it was already complete. */
    boolean complete(TResult value, Exception error) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = error;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable job : toRun) {
            job.run();
        }
        return true;
    }

    private void whenComplete(final Executor executor, final Runnable listener) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                executor.execute(listener);
            }
        };
        synchronized (lock) {
            if (!complete) {
                pending.add(job);
                return;
            }
        }
        job.run();
    }
}
