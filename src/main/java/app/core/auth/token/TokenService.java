package app.core.auth.token;

import com.huawei.hmf.tasks.Task;

/**
 * Gives the client access token the AGC backends expect with every request.
 */
public interface TokenService {
    /**
     * Asynchronous: callers read the token from the Task's result.
     */
    Task<TokenInfo> getTokens();
}
