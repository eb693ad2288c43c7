// Stand-in for the Huawei hmf task library (com.huawei.hmf.tasks, com.huawei.hmf:tasks), which no public
// registry serves. Written from the callers: only the members they call.
package com.huawei.hmf.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
