package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.cache.CacheManager;
import app.cache.DeviceProfile;
import app.util.AsciiFolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the shadowed active network, then reads the type the code derives from it.
     */
    private String networkWith(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        return DeviceInfo.getNetworkType(app);
    }

    @Test
    public void profileIsBuiltOnceAndCached() {
        // Dropping the cache forces the profile to be built in this test.
        CacheManager.instance = null;
        DeviceProfile profile = DeviceInfo.getDeviceProfile(app);
        assertEquals("en_US", profile.language);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, profile.screenWidth);
        // The second call returns the same object, not a rebuilt one.
        assertSame(profile, DeviceInfo.getDeviceProfile(app));
    }

    @Test
    public void networkTypeFromTypeAndSubtype() {
        assertEquals("WIFI", networkWith(ConnectivityManager.TYPE_WIFI, 0));
        // Subtypes 1, 3 and 13 are TelephonyManager's GPRS, UMTS and LTE.
        assertEquals("2G", networkWith(ConnectivityManager.TYPE_MOBILE, 1));
        assertEquals("3G", networkWith(ConnectivityManager.TYPE_MOBILE, 3));
        assertEquals("4G", networkWith(ConnectivityManager.TYPE_MOBILE, 13));
        // Without ACCESS_NETWORK_STATE the type is "".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        assertEquals("", DeviceInfo.getNetworkType(app));
    }

    @Test
    public void versionAndStartJson() throws Exception {
        // A null previous version leaves the key out entirely.
        JSONObject version = DeviceInfo.buildVersionJson("2.0", null);
        assertEquals("2.0", version.getString("$CurrVersion"));
        assertFalse(version.has("$PrevVersion"));
        // Null start type and install time become empty strings, not missing keys.
        JSONObject start = DeviceInfo.buildStartJson(null, "store", null);
        assertEquals("", start.getString("$StartType"));
        assertEquals("store", start.getString("$InstallChannel"));
        assertEquals("", start.getString("$InstallTime"));
    }

    @Test
    public void asciiFolderFoldsLowercasePolishOnly() {
        // Only lowercase letters are folded; the uppercase Ł, Ó and Ź stay as they are.
        assertEquals("zazolc gesla jazn ŁÓDŹ", AsciiFolder.toAscii("zażółć gęślą jaźń ŁÓDŹ"));
    }
}
