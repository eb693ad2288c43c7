package crash.upload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.huawei.agconnect.core.auth.ClientTokenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.List;
import java.io.File;

import app.AppContextHolder;
import app.core.auth.token.TokenService;
import sdk.platform.connect.config.AgcConfig;

/**
 * Example (README) of the crash library with Robolectric as host: does the crash SDK's start-up
 * (context holder, token service, CrashHandler install), crashes a thread, then schedules the
 * upload; the crash collector stand-in (agc.crash.host, started before) logs the crash it gets.
 * Not a test (no *Test name): run on demand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CrashExample {

    @Test
    public void crashAndUpload() throws Exception {
        // The host's part: context, config, token service, the crash handler.
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().initialize(context);
        AppContextHolder.getInstance().addService(TokenService.class, new ClientTokenService());
        // Prints the app id from the config and the collector host the upload will use.
        System.out.println("app id " + AgcConfig.of(context).getString("client/app_id")
                + ", collector host " + System.getProperty("agc.crash.host"));
        // From here on an uncaught exception on any thread is written as a crash file.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("example crash on a worker thread");
        }, "worker");
        worker.start();
        // The handler runs on the dying worker, so after join the crash file exists.
        worker.join();
        List<File> files = CrashFileStore.instance.listFiles(context, false);
        System.out.println("crash files after the crash: " + files);

        // Runs 5 s later on the upload thread: let the (Robolectric) clock pass that time.
        CrashUploader.getInstance().scheduleUpload(context);
        // A wall-clock cap of 20 s on waiting for the upload.
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Files are deleted once uploaded, so the loop waits for an empty list or the cap.
        while (!CrashFileStore.instance.listFiles(context, false).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("crash files after the upload: " + CrashFileStore.instance.listFiles(context, false));
    }
}
