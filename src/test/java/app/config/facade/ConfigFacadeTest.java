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
        assertEquals(7, ConfigParams.getMaxCount("tag", "oper"));
        assertEquals(10, ConfigParams.getMinCount("tag", "oper"));
        assertTrue(ConfigParams.isAllowed("tag", "oper"));
        assertFalse(ConfigParams.isHidden("tag", "oper"));
        assertNull(ConfigParams.getMap("tag", "oper"));
        assertEquals("", ConfigParams.getText("tag", "oper"));
        assertEquals("", ConfigStrings.getString("tag", "oper"));
        assertFalse(ConfigStrings.getFlag("tag", "oper"));
    }

    @Test
    public void alltypePrefersOperAndFallsBackToMaint() {
        ConfigGroup group = new ConfigGroup();
        AppConfig maint = new AppConfig();
        maint.setMaxRetries(3);
        maint.getAndroidId().setValue("maint-id");
        group.typeConfigs.put("maint", maint);
        CacheManager.getInstance().putEntry("tag", group);
        assertEquals(3, ConfigParams.getMaxCount("tag", "alltype"));
        assertEquals("maint-id", ConfigStrings.getString("tag", "maint"));
        // ConfigStrings looks the type up as given: no "alltype" fallback.
        assertEquals("", ConfigStrings.getString("tag", "alltype"));

        AppConfig oper = new AppConfig();
        oper.setMaxRetries(5);
        group.typeConfigs.put("oper", oper);
        assertEquals(5, ConfigParams.getMaxCount("tag", "alltype"));
    }
}
