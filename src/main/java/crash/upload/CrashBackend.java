/*
 * Sends a crash report to one of the configured collector hosts and reports the outcome through a
 * Task. upload reads the host list from config and rejects an empty list or one with more than ten
 * hosts. sendToCollector then tries the hosts in order from index 0, and moves to the next host
 * only when a host name cannot be resolved. Every attempt shares one TaskCompletionSource, so the
 * caller's Task is settled once, by the attempt that succeeds or gives up. Requests go through a
 * cached OkHttpClient whose interceptors rewrite the target host and replace the body with a
 * deflated, fully buffered copy.
 */
package crash.upload;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.common.api.Client;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.exception.AGCNetworkException;
import com.huawei.agconnect.exception.AGCServerException;
import com.huawei.agconnect.https.HttpsException;

import sdk.platform.connect.https.CrashResponse;
import sdk.platform.connect.https.HttpsClient;
import sdk.platform.connect.https.request.ResponseCall;
import sdk.platform.connect.https.convert.ResponseConverter;
import sdk.platform.connect.config.AgcConfig;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.DeflaterSink;
import okio.Okio;

/**
 * Upload to backend service
 */
public class CrashBackend {

    public static final ResponseConverter responseConverter = new ResponseConverter();

    /**
     * A single worker thread, so the success and failure callbacks of every upload run one at a
     * time rather than in parallel.
     */
    public static final Executor callbackExecutor = Executors.newSingleThreadExecutor();

    /**
     * Process-wide instance returned by getInstance; its client, clientUrl and collectorUrls
     * fields are shared by every upload made through it.
     */
    public static CrashBackend instance = new CrashBackend();

    /**
     * Built by buildClient and reused for as long as the requested host equals clientUrl.
     */
    public OkHttpClient client;

    // collector url the cached client was built for
    private String clientUrl;

    // cache
    public List<String> collectorUrls = Collections.emptyList();

    public static CrashBackend getInstance() {
        return instance;
    }

    /**
     * 上报 Crash 事件
     *
     * @param crashRequest 上报 Crash 请求体
     * @return 上报请求的 Task
     */
    public Task<Void> upload(Context context, CrashRequest crashRequest) {
        // Each upload, load the cache
        this.collectorUrls = loadCollectorUrls(context);
        // 构建顶层Task
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // 没有配置URL或者配置的大于10个url
        if (this.collectorUrls.isEmpty() || this.collectorUrls.size() > 10) {
            // Example: a value of "a.com,b.com" gives two hosts and passes this check, while an
            // empty value gives an empty list and ends here with the task already failed, so no
            // request is sent.
            Logger.e("CrashBackend", "the collector_url is empty or large than 10, please check the json");
            source.setException(new IOException("the collector_url is empty or large than 10, please check the json"));
            return source.getTask();
        }
        // 开始上传URL
        return sendToCollector(0, context, crashRequest, source);
    }

    /**
     * The caller must pass an index inside collectorUrls; upload passes 0 after checking the list
     * is not empty, and the failure handler checks the next index before using it. The returned
     * Task belongs to source, so a retry returns the same Task that the first call returned.
     */
    public final Task<Void> sendToCollector(final int index, final Context context, final CrashRequest crashRequest, final TaskCompletionSource<Void> source) {
        final String url = collectorUrls.get(index);

        // A client is taken from buildClient on every call, but it is only rebuilt when the host
        // differs from the last one used.
        HttpsClient.HttpsClientBuilder builder = new HttpsClient.HttpsClientBuilder();
        builder.setClient(buildClient(context, url));
        HttpsClient httpsClient = builder.build();
        ResponseCall call = new ResponseCall(crashRequest, responseConverter);
        // The request is queued here and its result arrives later through the two listeners below,
        // both run on callbackExecutor.
        Task<CrashResponse> task = httpsClient.newCall(context).enqueue(call);
        task.addOnSuccessListener(callbackExecutor, new OnSuccessListener<CrashResponse>() {

            @Override
            public void onSuccess(CrashResponse response) {
                // A success from any host settles the shared task with no value.
                source.setResult(null);
            }
        });

        task.addOnFailureListener(callbackExecutor, new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                AGCException agcException;
                if (e instanceof HttpsException) {
                    HttpsException exception = (HttpsException) e;
                    // When the exception carries no request, no other host is tried and the task
                    // fails with code 0.
                    if (!exception.hasRequest()) {
                        agcException = new AGCNetworkException(Log.getStackTraceString(e), 0);
                        // 失败，上报 Task异常
                        source.setException(agcException);
                        return;
                    }
                    // Only an unresolved host name moves on to another host, and only while one
                    // remains: with three hosts, an unresolved host at index 2 falls through and
                    // fails the task with code 1.
                    if (exception.getException() instanceof UnknownHostException) {
                        if ((index + 1) < getCollectorUrls(CrashBackend.this).size()) {
                            Logger.e("CrashBackend", "UnknownHostException:" + url);
                            // Passes the same source, so the caller's Task stays pending until
                            // this later attempt settles it.
                            sendFrom(CrashBackend.this, index + 1, context, crashRequest, source);
                            return;
                        }
                    }
                    // Other transport failures, and an unresolved host at the last index, become
                    // network errors with code 1.
                    agcException = new AGCNetworkException(Log.getStackTraceString(e), 1);
                    Logger.e("CrashBackend", "AGCNetworkException:" + url);
                } else {
                    // Any failure that is not an HttpsException is treated as a server error with
                    // code 2.
                    agcException = new AGCServerException(Log.getStackTraceString(e), 2);
                }
                // 失败，上报 Task异常
                source.setException(agcException);
            }
        });

        return source.getTask();
    }

    /**
     * Static bridge that the anonymous failure listener uses to start the next attempt on the
     * given backend.
     */
    public static Task<Void> sendFrom(CrashBackend backend, int index, Context context, CrashRequest crashRequest, TaskCompletionSource<Void> source) {
        return backend.sendToCollector(index, context, crashRequest, source);
    }

    /**
     * The config value is split on commas with no trimming, so "host1, host2" gives a second entry
     * with a leading space. Each entry is used as a bare host by UrlRewriteInterceptor. An empty
     * value gives no entry.
     */
    public static List<String> loadCollectorUrls(Context context) {
        // The setting agc.crash.host (a Java system property) replaces the configured hosts.
        String collectorURLStr = System.getProperty("agc.crash.host", AgcConfig.of(context).getString("service/analytics/collector_url"));
        // split returns a list backed by Arrays.asList, which is fixed in size, so callers can
        // read it but not add or remove hosts.
        return collectorURLStr.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(collectorURLStr.split(","));
    }

    /**
     * Called from the failure handler when the failure happens, so it sees whatever list the most
     * recent upload call loaded.
     */
    public static List getCollectorUrls(CrashBackend backend) {
        return backend.collectorUrls;
    }

    /**
     * Returns the cached client when it was built for the same host, otherwise builds a new one
     * and records the host. Example: two uploads to a.com share one client, and a later call for
     * b.com replaces the cached client with a new one.
     */
    public final OkHttpClient buildClient(Context context, String collectorUrl) {
        if (client == null || !collectorUrl.equals(clientUrl)) {
            List<Interceptor> interceptors = new ArrayList<>();
            // The host rewrite is added before the header and body interceptor.
            interceptors.add(new UrlRewriteInterceptor(collectorUrl));
            interceptors.add(new HeaderInterceptor());
            client = Client.build(context, interceptors);
            clientUrl = collectorUrl;
        }
        return client;
    }

    /**
     * 域名切换拦截器
     */
    public static class UrlRewriteInterceptor implements Interceptor {
        public String host;

        public UrlRewriteInterceptor(String host) {
            this.host = host;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            String urlStr = originalRequest.url().scheme() + "://" + originalRequest.url().host();
            // Always forces https, whatever scheme the original URL used.
            String replace = "https://" + host;
            // 获取url
            String url = originalRequest.url().toString().replace(urlStr, replace);

            Request.Builder requestBuilder = originalRequest.newBuilder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    /**
     * 设置压缩, Deflate和buffer
     */
    public static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originRequest = chain.request();
            Request.Builder builder = originRequest.newBuilder();

            // Marks the body as compressed; header replaces any earlier value with the same name.
            builder.header("Content-Encoding", "deflater");
            // Wraps the body twice: DeflateRequestBody compresses as it writes and reports an
            // unknown length, then BufferedRequestBody runs that write once into memory, so the
            // request carries the compressed byte count.
            RequestBody requestBody = CrashBackend.bufferBody(CrashBackend.deflateBody(originRequest.body()));
            // Keeps the original method while swapping in the new body.
            builder.method(originRequest.method(), requestBody);
            return chain.proceed(builder.build());
        }
    }

    public static RequestBody deflateBody(RequestBody originRequestBody) {
        return newDeflatingBody(originRequestBody);
    }

    public static RequestBody bufferBody(RequestBody originalRequestBody) throws IOException {
        return newBufferedBody(originalRequestBody);
    }

    public static RequestBody newBufferedBody(RequestBody originalRequestBody) throws IOException {
        return new BufferedRequestBody(originalRequestBody);
    }

    public static RequestBody newDeflatingBody(RequestBody originalRequestBody) {
        return new DeflateRequestBody(originalRequestBody);
    }

    /**
     * Holds the delegate's whole output in memory, written once when it is built, so its length is
     * known and writeTo can be called again and again with the same bytes.
     */
    public static class BufferedRequestBody extends RequestBody {
        public RequestBody delegate = null;
        public Buffer buffer = null;

        /**
         * The whole delegate body is written here, before any request is sent, and an IOException
         * from that write leaves the constructor.
         */
        public BufferedRequestBody(RequestBody delegate) throws IOException {
            this.delegate = delegate;
            // delegate写入Buffer中
            this.delegate.writeTo(buffer = new Buffer());
        }

        @Override
        public long contentLength() {
            // The number of buffered bytes, which is the compressed size when the delegate is a
            // DeflateRequestBody.
            return this.buffer.size();
        }

        @Override
        public MediaType contentType() {
            return this.delegate.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // snapshot copies the bytes without consuming the buffer, which is why writeTo can be
            // repeated.
            sink.write(this.buffer.snapshot());
        }
    }

    /**
     * Compresses the delegate's bytes with its Deflater while they are written to the sink.
     */
    public static class DeflateRequestBody extends RequestBody {
        public final RequestBody delegate;
        public final Deflater deflater = new Deflater();

        public DeflateRequestBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public long contentLength() {
            // -1 tells OkHttp the length is unknown, since the compressed size is only known after
            // writing.
            return -1;
        }

        @Override
        public MediaType contentType() {
            // Always reports JSON, whatever type the delegate declares.
            return MediaType.parse("application/json");
        }

        @Override
        public void writeTo(BufferedSink bufferedSink) throws IOException {
            DeflaterSink deflaterSink = new DeflaterSink(bufferedSink, deflater);
            BufferedSink bufferedDeflaterSink = Okio.buffer(deflaterSink);
            this.delegate.writeTo(bufferedDeflaterSink);
            // Closing flushes the last compressed bytes and finishes the deflate stream; it also
            // closes the sink that was passed in.
            bufferedDeflaterSink.close();
        }
    }
}
