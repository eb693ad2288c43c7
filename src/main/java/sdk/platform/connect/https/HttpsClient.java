package sdk.platform.connect.https;

import android.content.Context;

import com.huawei.agconnect.https.HttpsException;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sdk.platform.connect.https.request.ResponseCall;

/**
 * Sends AGC requests through an OkHttpClient and hands the outcome to a Task.
 */
public class HttpsClient {
    private final OkHttpClient client;

    HttpsClient(OkHttpClient client) {
        this.client = client;
    }

    public ContextCall newCall(Context context) {
        return new ContextCall();
    }

    public static class HttpsClientBuilder {
        private OkHttpClient client;

        public HttpsClientBuilder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public HttpsClient build() {
            return new HttpsClient(client != null ? client : new OkHttpClient());
        }
    }

    public class ContextCall {
        /**
         * Sends the call's request on OkHttp's threads. The task fails with an HttpsException
         * when the request cannot be built (hasRequest false) or the network call fails (with the
         * IOException), and with the converter's exception when the answer is an error.
         */
        public Task<CrashResponse> enqueue(final ResponseCall call) {
            final TaskCompletionSource<CrashResponse> source = new TaskCompletionSource<>();
            Request request;
            try {
                // A request without an @Url field surfaces here as IllegalArgumentException. The
                // task then fails at once and nothing is sent.
                request = call.toRequest();
            } catch (IllegalAccessException | IllegalArgumentException e) {
                source.setException(new HttpsException(false, e));
                return source.getTask();
            }
            // The callbacks run on OkHttp's dispatcher threads, not the caller's, so Task
            // listeners must not assume the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    source.setException(new HttpsException(true, e));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        // A converter exception, such as an AGCServerException for a non-2xx
                        // status, becomes the task's failure as it is.
                        source.setResult(call.getConverter().convert(response));
                    } catch (Exception e) {
                        source.setException(e);
                    } finally {
                        // Closing in finally releases the connection even when conversion throws.
                        response.close();
                    }
                }
            });
            return source.getTask();
        }
    }
}
