package crash.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.huawei.agconnect.crash.internal.bean.EventBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the crash library is hosted code; no app start needed
public class CrashHandlerTest {
    private Context context;
    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().initialize(context);
        // A fresh CrashSettings, so a switch changed in one test does not carry over in the shared
        // instance.
        CrashSettings.instance = new CrashSettings();
        // Restored in tearDown, so the handlers set here do not outlive the test.
        saved = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /** Installs CrashHandler over a recording handler, crashes a thread, returns the crash files. */
    private File[] crashOnThread() throws InterruptedException {
        final List<Throwable> handedOn = new ArrayList<>();
        // Set first, so it is the previous handler that CrashHandler hands the exception on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // The handler runs on the crashing thread, so after join any crash file has been written.
        thread.join();
        assertEquals("handed on to the previous handler", 1, handedOn.size());
        File[] files = new File(context.getFilesDir(), ".AGConnectCrash").listFiles();
        // File.listFiles returns null when the directory does not exist, that is, when no crash
        // was written.
        return files == null ? new File[0] : files;
    }

    @Test
    public void uncaughtExceptionWithCollectionOnLeavesOneCrashFile() throws Exception {
        File[] files = crashOnThread();
        assertEquals(1, files.length);
        String json = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The file must parse back as an EventBody and hold the exception's message.
        EventBody body = EventBody.creatByJson(json);
        assertNotNull(json, body);
        assertTrue(json, json.contains("IllegalStateException: boom"));
    }

    @Test
    public void collectionSwitchedOffIsKeptAndLeavesNoFile() throws Exception {
        new CrashImpl().enableCrashCollection(false);
        CrashSettings.instance = new CrashSettings(); // read again from the stored setting
        assertEquals(0, crashOnThread().length);
    }

    @Test
    public void createExceptionThrowsAndWarnsWhenDefaultHandlerIsNotCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        // With any other default handler, createException shows this toast and throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> new CrashImpl().createException(context));
        assertEquals("The default CrashHandler is not AGC", ShadowToast.getTextOfLatestToast());
    }
}
