package sdk.platform.connect.https;

/**
 * A successful answer of the crash collector: its HTTP status and body.
 */
public class CrashResponse {
    private final int code;
    private final String body;

    public CrashResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        // Code and body joined by one space, e.g. "200 ok".
        return code + " " + body;
    }
}
