package app.linking.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.agconnect.core.auth.ClientTokenService;
import com.huawei.hmf.tasks.Task;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppContextHolder;
import app.core.auth.token.TokenService;

/**
 * README example: creates a short link from JSON parameters at the App Linking backend named by
 * agc.applinking.url (AppLinkingServer), resolves it back and prints both. Robolectric is the host;
 * the JSON may be given in the system property applinking.params.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLinkingExample {
    /**
     * Runs the test through JUnitCore so the example can be started as a plain program; the exit
     * code is 0 only on success.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppLinkingExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void createAndResolve() throws Exception {
        // The host's part (AGC core start-up): the context holder and the token service.
        AppContextHolder.getInstance().initialize(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().addService(TokenService.class, new ClientTokenService());

        // The applinking.params property replaces the default JSON; it needs "parameters" or
        // "long_app_linking", since the backend refuses a request with neither.
        JSONObject params = new JSONObject(System.getProperty("applinking.params",
                "{\"uri_prefix\":\"https://kawaly.example.link\",\"parameters\":{"
                        + "\"deeplink\":\"https://kawaly.example.com/joke/42\","
                        + "\"android_package_name\":\"pl.kawaly.dowcipy.humor\",\"android_min_version\":12,"
                        + "\"social_title\":\"Joke of the day\",\"campaign_name\":\"example\"}}"));
        System.out.println("parameters:  " + params);
        // Without await the SDK's callback never runs, because nothing else drives the main
        // looper.
        Task<ShortAppLinking> created = await(AppLinkingImpl.getShared().createShortLink(params));
        if (!created.isSuccessful()) {
            // The backend's own exception is rethrown, so a failed create stops the run before
            // getResult is used.
            throw created.getException();
        }
        Uri shortUrl = created.getResult().getShortUrl();
        System.out.println("short link:  " + shortUrl);
        System.out.println("test link:   " + created.getResult().getTestUrl());

        // Resolves the link just created, so the deep link and minimum version printed should
        // match the parameters.
        Task<ResolvedLinkData> resolved = await(AGConnectAppLinking.getInstance().getAppLinking(shortUrl));
        if (!resolved.isSuccessful()) {
            throw resolved.getException();
        }
        System.out.println("deep link:   " + resolved.getResult().getDeepLink());
        System.out.println("min version: " + resolved.getResult().getMinimumAppVersion());
        System.out.println("click time:  " + resolved.getResult().getClickTimestamp());
    }

    /** Runs the main looper (where the SDK's callbacks run) until the task completes. */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        // Set from whichever thread completes the task and read in the loop, hence atomic.
        final AtomicBoolean done = new AtomicBoolean();
        // Runnable::run calls the listener on the completing thread, so done is set even while the
        // loop sleeps.
        task.addOnCompleteListener(Runnable::run, t -> done.set(true));
        // There is no time limit: a task that never completes keeps this loop running.
        while (!done.get()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task;
    }
}
