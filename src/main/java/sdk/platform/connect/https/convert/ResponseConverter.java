package sdk.platform.connect.https.convert;

import com.huawei.agconnect.exception.AGCServerException;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.platform.connect.https.CrashResponse;

/**
 * Turns the collector's HTTP answer into a CrashResponse; an answer outside 2xx is a server error.
 */
public class ResponseConverter {

    public CrashResponse convert(Response response) throws IOException, AGCServerException {
        ResponseBody body = response.body();
        // The body is read before the status check so the error can carry the server's text. A
        // missing body counts as "".
        String text = body == null ? "" : body.string();
        if (!response.isSuccessful()) {
            throw new AGCServerException("HTTP " + response.code() + ": " + text, response.code());
        }
        return new CrashResponse(response.code(), text);
    }
}
