package app.cache;

/**
 * The device facts an upload's client info carries, built once by
 * app.device.DeviceInfo.getDeviceProfile and cached in CacheManager.
 */
public class DeviceProfile {
    public String language;
    /**
     * Filled from ro.product.CustCVersion, with "" as the default.
     */
    public String romVersion;
    /**
     * DeviceInfo stores Build.MANUFACTURER here, or "UNKNOWN" when that is null.
     */
    public String manufacturer;
    /**
     * Pixels in the orientation current when the profile was built.
     */
    public int screenHeight;
    public int screenWidth;

    public DeviceProfile(String language, String romVersion, String manufacturer, int screenHeight, int screenWidth) {
        this.language = language;
        this.romVersion = romVersion;
        this.manufacturer = manufacturer;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }
}
