/*
 * Sends authenticated backend requests in two stages. sendRequest first waits for tokens from
 * TokenService, then sets the bearer header and calls Backend, and bridges both stages into one
 * task. createLink and queryLink only fix the response class that the reply is mapped into.
 */
package app.linking.impl;

import com.huawei.agconnect.common.api.Backend;
import com.huawei.agconnect.common.api.BaseRequest;

import app.AppContextHolder;
import app.core.auth.token.TokenInfo;
import app.core.auth.token.TokenService;
import com.huawei.hmf.tasks.MainExecutor;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class RequestSender {

    public static Task<ShortLinkResponse> createLink(CreateLinkRequest request) {
        return sendRequest(request, ShortLinkResponse.class);
    }

    public static Task<QueryLinkResponse> queryLink(QueryLinkRequest request) {
        return sendRequest(request, QueryLinkResponse.class);
    }

    /**
     * Bridges token retrieval and the backend call into one task. A failure in either stage fails
     * the returned task with that stage's exception. Every listener runs on the main executor.
     */
    public static <Response> Task<Response> sendRequest(final BaseRequest request, final Class<Response> clazz) {
        Task<TokenInfo> task = AppContextHolder.getInstance().getService(TokenService.class).getTokens();
        final TaskCompletionSource<Response> taskSource = new TaskCompletionSource<>();

        task.addOnSuccessListener(MainExecutor.get(), new OnSuccessListener<TokenInfo>() {
            @Override
            public void onSuccess(TokenInfo result) {
                // Backend.call is issued only here, after the token has arrived, so the request is
                // always sent with a bearer header from the current token.
                request.setAuthorization("Bearer " + result.getTokenString());
                final Task<Response> callTask = Backend.call(request, 1, clazz);

                callTask.addOnSuccessListener(MainExecutor.get(), new OnSuccessListener<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        taskSource.setResult(result);
                    }
                });
                callTask.addOnFailureListener(MainExecutor.get(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception ex) {
                        taskSource.setException(ex);
                    }
                });
            }
        });

        // Covers token retrieval failure. In that case the request is never sent.
        task.addOnFailureListener(MainExecutor.get(), new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {
                taskSource.setException(ex);
            }
        });

        return taskSource.getTask();
    }
}
