package crash.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.huawei.agconnect.core.auth.ClientTokenService;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import app.AppContextHolder;
import app.core.auth.token.TokenInfo;
import app.core.auth.token.TokenService;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Upload passes against the crash collector stand-in (agc.crash.host) or a MockWebServer with its certificate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the crash library is hosted code; no app start needed
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CrashUploaderTest {
    /**
     * Read once, so tearDown can restore the value after tests that point the uploader elsewhere.
     */
    private static final String HOST = System.getProperty("agc.crash.host");
    private Context context;
    private File crashDir;
    /**
     * Kept as a field so the token header sent can be compared with this service's token.
     */
    private ClientTokenService tokens = new ClientTokenService();
    private MockWebServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().initialize(context);
        AppContextHolder.getInstance().addService(TokenService.class, tokens);
        crashDir = new File(context.getFilesDir(), ".AGConnectCrash");
    }

    @After
    public void tearDown() throws IOException {
        System.setProperty("agc.crash.host", HOST);
        if (server != null) {
            server.shutdown();
        }
    }

    private File writeCrash(String message) {
        // The new crash file is found as the difference between the listings before and after the
        // write.
        Set<File> before = new HashSet<>(CrashFileStore.instance.listFiles(context, false));
        CrashHandler handler = new CrashHandler(context);
        CrashFileStore.instance.writeFile(context, handler.toEventBody(new IllegalStateException(message)));
        Set<File> after = new HashSet<>(CrashFileStore.instance.listFiles(context, false));
        after.removeAll(before);
        return after.iterator().next();
    }

    /** A MockWebServer on loopback serving TLS with the collector stand-in's certificate. */
    private String startServer(MockResponse... responses) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // A relative path, so the tests must run with the project directory as working directory.
        try (FileInputStream in = new FileInputStream("stubs/server/crash-collector.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only a server key is given; no client certificate is asked for.
        ssl.init(kmf.getKeyManagers(), null, null);
        server = new MockWebServer();
        server.useHttps(ssl.getSocketFactory(), false);
        for (MockResponse response : responses) {
            server.enqueue(response);
        }
        // Port 0 takes a free port; the returned host:port is the form agc.crash.host takes.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "127.0.0.1:" + server.getPort();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean uploadFailedLogged() {
        return ShadowLog.getLogsForTag("UploadFile").stream().anyMatch(l -> l.msg.startsWith("upload failed"));
    }

    @Test
    public void uploadSendsReadableFilesToTheCollectorAndDeletesThem() throws Exception {
        File first = writeCrash("first");
        File second = writeCrash("second");
        // A file that holds no event must be skipped and kept.
        File unreadable = new File(crashDir, "broken");
        Files.write(unreadable.toPath(), "not an event".getBytes(StandardCharsets.UTF_8));

        // The task runs directly on the test thread instead of being scheduled.
        new CrashUploader.UploadTask(context).run();

        // A file is deleted only after its upload was accepted; the answer may come on another
        // thread.
        await(() -> !first.exists() && !second.exists());
        assertTrue("an unreadable file is skipped and kept", unreadable.exists());
    }

    @Test
    public void unknownFirstHostMovesToTheNextWhichGetsEachFileOnceDeflatedWithHeaders() throws Exception {
        File first = writeCrash("first");
        File second = writeCrash("second");
        MockResponse ok = new MockResponse().setBody("{}");
        // Names under .invalid never resolve, so the first host fails and the pass moves on to the
        // server.
        System.setProperty("agc.crash.host", "collector.invalid," + startServer(ok, ok));

        new CrashUploader.UploadTask(context).run();

        await(() -> !first.exists() && !second.exists());
        // Two responses were queued and two files written: each file is sent exactly once.
        assertEquals("each file sent once", 2, server.getRequestCount());
        Set<String> sent = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // The order of the two uploads is not fixed, so they are matched by message through a
            // set.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/v1/crashlogs", request.getPath());
            assertEquals("100000001", request.getHeader("App-Id"));
            assertEquals(tokens.getTokens().getResult().getTokenString(), request.getHeader("x-hasdk-token"));
            assertEquals("700000000000000001", request.getHeader("x-hasdk-productid"));
            assertEquals("agconnect-crash", request.getHeader("Sdk-Name"));
            // The body is deflated, so it is read back through an InflaterInputStream.
            assertEquals("deflater", request.getHeader("Content-Encoding"));
            String json = new String(readAll(new InflaterInputStream(request.getBody().inputStream())), StandardCharsets.UTF_8);
            EventBody body = EventBody.creatByJson(json);
            assertNotNull(json, body);
            // The Request-Id header repeats the request id inside the body.
            assertEquals(body.getHeader().getRequestid(), request.getHeader("Request-Id"));
            sent.add(json.contains("IllegalStateException: first") ? "first" : json.contains("IllegalStateException: second") ? "second" : json);
        }
        assertEquals(new HashSet<>(Arrays.asList("first", "second")), sent);
    }

    private static byte[] readAll(InflaterInputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void serverErrorKeepsTheFile() throws Exception {
        File file = writeCrash("boom");
        // A 500 answer must leave the file in place for a later pass.
        System.setProperty("agc.crash.host", startServer(new MockResponse().setResponseCode(500)));

        new CrashUploader.UploadTask(context).run();

        await(CrashUploaderTest::uploadFailedLogged);
        assertEquals(1, server.getRequestCount());
        assertTrue(file.exists());
    }

    @Test
    public void tokenErrorKeepsTheFileAndSendsNothing() throws Exception {
        File file = writeCrash("boom");
        System.setProperty("agc.crash.host", startServer());
        // The token service now fails, so the pass must end before any request is sent.
        AppContextHolder.getInstance().addService(TokenService.class, () -> {
            TaskCompletionSource<TokenInfo> source = new TaskCompletionSource<>();
            source.setException(new IOException("no token"));
            return source.getTask();
        });

        new CrashUploader.UploadTask(context).run();

        await(CrashUploaderTest::uploadFailedLogged);
        assertEquals(0, server.getRequestCount());
        assertTrue(file.exists());
    }

    @Test
    public void moreThanTenCollectorHostsFailAtOnce() throws Exception {
        // Eleven hosts, one more than ten: the upload fails at once even though the last host
        // works.
        System.setProperty("agc.crash.host", "a,b,c,d,e,f,g,h,i,j," + startServer());
        CrashRequest request = new CrashRequest(context);
        request.fillFrom(new CrashHandler(context).toEventBody(new IllegalStateException("boom")));

        Task<Void> task = CrashBackend.getInstance().upload(context, request);

        // The task has already failed when upload returns, so no waiting is needed.
        assertTrue("failed before returning", task.getException() instanceof IOException);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aPassKeepsAtMostTenFilesOfEachKindDroppingTheOldest() throws Exception {
        File nativeDir = new File(context.getFilesDir(), ".AGConnectNativeCrash");
        // mkdirs returns false for a directory that already exists, so both directories must be
        // new.
        assertTrue(crashDir.mkdirs() && nativeDir.mkdirs());
        long now = System.currentTimeMillis();
        // java0 is dated 20 minutes back and java12 8 minutes back, so java0 to java2 are the
        // three oldest.
        for (int i = 0; i < 13; i++) {
            File f = new File(crashDir, "java" + i);
            Files.write(f.toPath(), "x".getBytes(StandardCharsets.UTF_8));
            assertTrue(f.setLastModified(now - (20 - i) * 60000L));
            Files.write(new File(nativeDir, "ndk" + i).toPath(), "x".getBytes(StandardCharsets.UTF_8));
        }

        new CrashUploader.UploadTask(context).run();

        // 13 native files are cut to 10; which of them remain is not checked.
        assertEquals(10, nativeDir.list().length);
        String[] left = crashDir.list();
        Arrays.sort(left);
        assertEquals(10, left.length);
        for (int i = 0; i < 3; i++) {
            assertFalse("oldest removed", new File(crashDir, "java" + i).exists());
        }
    }
}
