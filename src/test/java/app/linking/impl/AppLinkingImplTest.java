package app.linking.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.agconnect.core.auth.ClientTokenService;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppContextHolder;
import app.core.auth.token.TokenService;

/**
 * App Linking against the backend stand-in at agc.applinking.url (AppLinkingServer). The app itself
 * never starts App Linking, so the host is a plain Application doing AGC core's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLinkingImplTest {
    /**
     * Every created short link is expected to start with this prefix.
     */
    private static final String PREFIX = "https://kawaly.example.link";

    @Before
    public void hostStart() {
        // The host's part: AGC core's context holder and token service.
        AppContextHolder.getInstance().initialize(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().addService(TokenService.class, new ClientTokenService());
    }

    @After
    public void resetHms() {
        // The service status is static, so a test that sets SUCCESS would otherwise change the
        // path taken by later tests.
        HuaweiApiAvailability.setServiceStatus(HuaweiApiAvailability.SERVICE_MISSING);
    }

    @Test
    public void createShortLinkFromParametersSendsAllBlocks() throws Exception {
        JSONObject params = new JSONObject().put("uri_prefix", PREFIX).put("parameters", new JSONObject()
                .put("deeplink", "https://kawaly.example.com/joke/7")
                .put("android_package_name", "pl.kawaly.dowcipy.humor").put("android_min_version", 12)
                .put("social_title", "Joke 7").put("social_desc", "funny")
                .put("campaign_name", "spring").put("campaign_medium", "mail"));
        ShortAppLinking link = await(AppLinkingImpl.getShared().createShortLink(params)).getResult();
        String shortUrl = link.getShortUrl().toString();
        // The short link is the prefix plus a path, and the test link extends the short link.
        assertTrue(shortUrl, shortUrl.startsWith(PREFIX + "/"));
        assertTrue(link.getTestUrl().toString().startsWith(shortUrl));

        QueryLinkRequest query = new QueryLinkRequest();
        query.setShortOrLongUrl(shortUrl);
        // Reads the stored link back from the backend, so each parameter block can be checked as
        // received.
        LinkInfo stored = await(RequestSender.queryLink(query)).getResult().getLinkInfo();
        assertEquals("https://kawaly.example.com/joke/7", stored.getDeepLink());
        assertEquals("pl.kawaly.dowcipy.humor", stored.getAndroidInfo().packageName);
        assertEquals("Joke 7", stored.socialCard.title);
        assertEquals("funny", stored.socialCard.description);
        assertEquals("spring", stored.campaignInfo.name);
        // campaign_medium was sent, yet the stored channel stays null.
        assertNull(stored.campaignInfo.channel);
    }

    @Test
    public void longLinkIsSentInsteadAndShortLinkResolvesWithoutHms() throws Exception {
        // The long link carries its own deep link and minimum version 34; the deep link in
        // "parameters" must be ignored.
        String longUrl = PREFIX + "/?deeplink=https%3A%2F%2Fkawaly.example.com%2Fjoke%2F9"
                + "&android_package_name=pl.kawaly.dowcipy.humor&android_min_version=34";
        JSONObject params = new JSONObject().put("long_app_linking", longUrl).put("uri_prefix", PREFIX)
                .put("parameters", new JSONObject().put("deeplink", "https://ignored.example.com/"));
        Uri shortUrl = await(AppLinkingImpl.getShared().createShortLink(params)).getResult().getShortUrl();

        // Taken before resolving, so the click timestamp must lie between this and the time after
        // the call.
        long before = System.currentTimeMillis();
        ResolvedLinkData data = await(AGConnectAppLinking.getInstance().getAppLinking(shortUrl)).getResult();
        assertEquals(Uri.parse("https://kawaly.example.com/joke/9"), data.getDeepLink());
        assertEquals(34, data.getMinimumAppVersion());
        assertTrue(data.getClickTimestamp() >= before && data.getClickTimestamp() <= System.currentTimeMillis());
    }

    @Test
    public void backendRetCodeFailsWithAppLinkingException() throws Exception {
        // Neither parameters nor long_app_linking: the stand-in refuses the request.
        Exception create = await(AppLinkingImpl.getShared().createShortLink(new JSONObject())).getException();
        // An empty JSON has neither block and is refused with code 400 and this message.
        assertEquals(400, ((AppLinkingException) create).getCode());
        assertEquals("linkInfo or longUrl required", create.getMessage());

        Exception resolve = await(AGConnectAppLinking.getInstance()
                .getAppLinking(Uri.parse(PREFIX + "/never-created"))).getException();
        // A path never created resolves to code 404.
        assertEquals(404, ((AppLinkingException) resolve).getCode());
    }

    @Test
    public void missingLinkResolvesToNoLink() throws Exception {
        // An intent without data and an empty Uri both give a result with no deep link rather than
        // a failure.
        ResolvedLinkData data = await(AGConnectAppLinking.getInstance().getAppLinking(new Intent())).getResult();
        assertNull(data.getDeepLink());
        assertNull(await(AGConnectAppLinking.getInstance().getAppLinking(Uri.EMPTY)).getResult().getDeepLink());
    }

    @Test
    public void linkDataExtraWinsWhateverHmsSays() throws Exception {
        // The data URI names a link that was never created and would give 404, so a success shows
        // the extra was used.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PREFIX + "/never-created"))
                .putExtra("com.huawei.agc.links.AGC_LINK_DATA",
                        "{\"deepLink\":\"https://kawaly.example.com/joke/3\",\"minVersion\":5,\"clickTimestamp\":99}");
        // The same result is expected whether HMS is reported missing or available.
        for (int status : new int[] {HuaweiApiAvailability.SERVICE_MISSING, HuaweiApiAvailability.SUCCESS}) {
            HuaweiApiAvailability.setServiceStatus(status);
            ResolvedLinkData data = await(AGConnectAppLinking.getInstance().getAppLinking(intent)).getResult();
            assertEquals(Uri.parse("https://kawaly.example.com/joke/3"), data.getDeepLink());
            assertEquals(5, data.getMinimumAppVersion());
            assertEquals(99, data.getClickTimestamp());
        }
    }

    @Test
    public void withHmsTheServicePathRunsAndFailsWithApiException() throws Exception {
        HuaweiApiAvailability.setServiceStatus(HuaweiApiAvailability.SUCCESS);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PREFIX + "/abcd"));
        // With HMS available the resolve goes through the HMS service, which in this host fails
        // with status SERVICE_MISSING.
        Exception e = await(AGConnectAppLinking.getInstance().getAppLinking(intent)).getException();
        assertEquals(HuaweiApiAvailability.SERVICE_MISSING, ((ApiException) e).getStatusCode());
    }

    @Test
    public void serviceReplyMapsToLinkAndReportsMappedEvent() throws Exception {
        HiAnalyticsInstance analytics = AppLinkingImpl.getShared().analytics;
        TaskCompletionSource<ResolvedLinkData> source = new TaskCompletionSource<>();
        // Feeds a service reply straight in: error code 0, haEvent under the AGC name and
        // haParameter as a JSON string.
        new ResolveLinkTask("{}", analytics).handleResponse(null, new ResponseErrorCode(0, ""),
                "{\"deepLink\":\"https://kawaly.example.com/joke/5\",\"minVersion\":3,\"clickTimestamp\":7,"
                        + "\"haEvent\":\"$ReOpenAppFromAGCLink\",\"haParameter\":\"{\\\"campaign\\\":\\\"spring\\\"}\"}",
                source);
        ResolvedLinkData data = source.getTask().getResult();
        assertEquals(Uri.parse("https://kawaly.example.com/joke/5"), data.getDeepLink());
        assertEquals(3, data.getMinimumAppVersion());
        assertEquals(7, data.getClickTimestamp());
        List<HiAnalyticsInstance.Event> events = analytics.getEvents();
        // The analytics instance is shared, so only the last event is checked.
        HiAnalyticsInstance.Event last = events.get(events.size() - 1);
        // The event name is mapped, and the campaign parameter is taken from the haParameter
        // string.
        assertEquals("$ReOpenAppFromAppLinking", last.name);
        assertEquals("spring", last.params.getString("campaign"));
    }

    /** Runs the main looper until the task completes (the backend answers on OkHttp's threads). */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        task.addOnCompleteListener(Runnable::run, t -> done.set(true));
        // A 15 s cap turns a task that never completes into a failed assertion instead of a hang.
        long end = System.currentTimeMillis() + 15000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("task did not complete", done.get());
        return task;
    }
}
