package app.config.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cache.AppConfig;
import app.cache.CacheManager;
import app.cache.ConfigGroup;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigFacadeTest {
    @Before
    public void clearCache() {
        CacheManager.entries.clear();
        CacheManager.instance = null;
    }

    @Test
    public void defaultsWhenNothingIsConfigured() {
        // These are the values returned when no group exists for the tag.
        assertEquals(7, ConfigParams.getMaxRetries("tag", "oper"));
        assertEquals(10, ConfigParams.getTimeoutSeconds("tag", "oper"));
        assertTrue(ConfigParams.isCacheEnabled("tag", "oper"));
        assertFalse(ConfigParams.isAndroidIdEnabled("tag", "oper"));
        assertNull(ConfigParams.getHeaders("tag", "oper"));
        assertEquals("", ConfigParams.getAppId("tag", "oper"));
        assertEquals("", ConfigStrings.getAndroidId("tag", "oper"));
        assertFalse(ConfigStrings.isAutoRefresh("tag", "oper"));
    }

    @Test
    public void alltypePrefersOperAndFallsBackToMaint() {
        ConfigGroup group = new ConfigGroup();
        AppConfig maint = new AppConfig();
        maint.setMaxRetries(3);
        maint.getAndroidId().setValue("maint-id");
        group.typeConfigs.put("maint", maint);
        CacheManager.getInstance().putEntry("tag", group);
        // With only "maint" present, "alltype" falls back to it.
        assertEquals(3, ConfigParams.getMaxRetries("tag", "alltype"));
        assertEquals("maint-id", ConfigStrings.getAndroidId("tag", "maint"));
        // ConfigStrings looks the type up as given: no "alltype" fallback.
        assertEquals("", ConfigStrings.getAndroidId("tag", "alltype"));

        // The group is changed after putEntry and the lookup sees the change, so the cache holds
        // this same group object.
        AppConfig oper = new AppConfig();
        oper.setMaxRetries(5);
        group.typeConfigs.put("oper", oper);
        // Once "oper" exists it wins over "maint" for "alltype".
        assertEquals(5, ConfigParams.getMaxRetries("tag", "alltype"));
    }
}
