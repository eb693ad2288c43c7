// Stand-in for the AGC client-token service (AppGallery Connect core), which signs the app in at
// Huawei's token server and is not served by any registry. It issues its own random client token,
// valid for an hour, so the AGC pieces that need a token (crash upload, App Linking) can run.
package com.huawei.agconnect.core.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.UUID;

import app.core.auth.token.TokenInfo;
import app.core.auth.token.TokenService;

public class ClientTokenService implements TokenService {
    private static final long VALIDITY_MS = 60 * 60 * 1000L;

    private TokenInfo token;
    private long expiresAt;

    /**
     * A task already completed with the current token; a new one is issued when it has expired.
     */
    @Override
    public synchronized Task<TokenInfo> getTokens() {
        long now = System.currentTimeMillis();
        if (token == null || now >= expiresAt) {
            token = new TokenInfo(UUID.randomUUID().toString().replace("-", ""));
            expiresAt = now + VALIDITY_MS;
        }
        TaskCompletionSource<TokenInfo> source = new TaskCompletionSource<>();
        source.setResult(token);
        return source.getTask();
    }
}
