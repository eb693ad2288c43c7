// Stand-in for the Huawei hmf task library (com.huawei.hmf.tasks, com.huawei.hmf:tasks), which no public
// registry serves. Written from the callers: only the members they call.
package com.huawei.hmf.tasks;

/**
 * The producer side of a {@link Task}. The first setResult/setException completes the task; later
 * calls are ignored.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception != null ? exception : new NullPointerException("null exception"));
    }
}
