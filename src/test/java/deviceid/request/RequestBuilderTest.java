package deviceid.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.analytics.HiAnalytics;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import app.cache.AppConfig;
import app.cache.CacheManager;
import app.cache.ConfigGroup;
import deviceid.aaid.AaidProcessor;
import deviceid.aaid.DeviceIdManager;
import deviceid.aaid.DeviceIdUtil;
import sdk.mobile.analytics.core.framework.data.entity.EventEntry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestBuilderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppConfig config = new AppConfig();

    /**
     * Clears the process singletons so each test builds its own cache, device-id manager and AAID
     * processor; otherwise an AAID synced in one test would leak into the next.
     */
    @Before
    public void startSdk() {
        CacheManager.instance = null;
        CacheManager.entries.clear();
        DeviceIdManager.instance = null;
        AaidProcessor.instance = null;
        HiAnalytics.getInstance(app);
        ConfigGroup group = new ConfigGroup();
        // RequestBuilder finds this AppConfig by the tag and the "oper" type passed below, so
        // changes to `config` inside a test reach the next request.
        group.typeConfigs.put("oper", config);
        CacheManager.getInstance().putEntry("_openness_config_tag", group);
        // The Android ID asserted later, once the config enables it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    private JSONObject request() throws Exception {
        EventEntry event = new EventEntry("$EnterScreen", new JSONObject().put("$CurActivityName", "Home"), 42L);
        return RequestBuilder.createRequest(Collections.singletonList(event), "_openness_config_tag", "oper", "svc", "oaid-1").toJson();
    }

    @Test
    public void requestCarriesHeaderIdsClientAndEvents() throws Exception {
        JSONObject json = request();
        JSONObject header = json.getJSONObject("header");
        assertEquals("1", header.getString("protocol_version"));
        assertEquals("1", header.getString("compress_mode"));
        assertEquals("0", header.getString("chifer"));
        assertEquals("100000001", header.getString("appid"));
        assertEquals("700000000000000001", header.getString("productid"));
        assertEquals(app.getPackageName(), json.getJSONObject("client").getString("package"));
        assertEquals("oaid-1", json.getJSONObject("client").getString("oaid"));
        assertEquals("Home", json.getJSONArray("events").getJSONObject(0).getJSONObject("properties").getString("$CurActivityName"));
        // No AAID yet and the Android ID not enabled: both are empty.
        assertEquals("", json.getJSONObject("deviceid").getString("aaid"));
        assertEquals("", json.getJSONObject("deviceid").getString("androidid"));

        // Applies to the next request, because `config` is the same object registered in the cache
        // group.
        config.setAndroidIdEnabled(true);
        assertEquals("a1b2c3", request().getJSONObject("deviceid").getString("androidid"));

        // Once an AAID exists, the request carries it and drops the androidid key entirely instead
        // of sending it empty.
        AaidProcessor.getInstance().syncAaid(app);
        JSONObject ids = request().getJSONObject("deviceid");
        assertEquals(HmsInstanceId.getInstance(app).getId(), ids.getString("aaid"));
        assertFalse(ids.has("androidid"));
    }

    @Test
    public void customHeaderReplacesFixedOne() {
        // Only the named header is replaced; the client and resource ids keep their fixed values.
        config.setHeaders(Collections.singletonMap("x-hasdk-productid", "custom"));
        Map<String, String> headers = RequestBuilder.buildHttpHeaders("_openness_config_tag", "oper", "tok");
        assertEquals("custom", headers.get("x-hasdk-productid"));
        assertEquals("800000000000000001", headers.get("x-hasdk-clientid"));
        assertEquals("p1", headers.get("x-hasdk-resourceid"));
    }

    @Test
    public void debugModeFollowsTheSystemProperty() {
        assertFalse(DeviceIdUtil.isDebugMode(app));
        // Debug mode needs the property to equal this app's package name; any other value leaves
        // it off.
        ShadowSystemProperties.override("debug.huawei.hms.analytics.app", "some.other.app");
        assertFalse(DeviceIdUtil.isDebugMode(app));
        ShadowSystemProperties.override("debug.huawei.hms.analytics.app", app.getPackageName());
        assertTrue(DeviceIdUtil.isDebugMode(app));
    }
}
