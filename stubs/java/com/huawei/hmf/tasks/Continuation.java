// Stand-in for the Huawei hmf task library (com.huawei.hmf.tasks, com.huawei.hmf:tasks), which no public
// registry serves. The shrunk app code and the bundled SDK pieces each named this one task API under
// a different package; every caller now imports this one. Written from the callers: only the members
// they call.
package com.huawei.hmf.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
