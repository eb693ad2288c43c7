package app.core.auth.token;

/**
 * A client access token as issued by the token service.
 */
public class TokenInfo {
    /**
     * Holds only the raw token string; no expiry is kept.
     */
    private final String tokenString;

    public TokenInfo(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
