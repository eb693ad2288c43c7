/*
 * Captures device strings and display metrics once, at construction, and toQueryString formats
 * them as key=value pairs joined by '&'. It extends BaseMessage, but the config it receives is not
 * used in the string.
 */
package app.message.data;

import android.content.Context;
import android.util.DisplayMetrics;

public class SystemInfo extends BaseMessage {
    public final String systemLanguage;
    public final String systemName;
    public final String systemVersion;
    public final String deviceModel;
    public final String systemProducer;

    public final float displayXdpi;
    public final float displayYdpi;
    public final int displayPxWidth;
    public final int displayPxHeight;

    public SystemInfo(String language, String systemName, String systemVersion, String deviceModel, String systemProducer, Context context) {
        // The metrics are read only here, so a later rotation or configuration change does not
        // update them.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        this.systemLanguage = language;
        this.systemName = systemName;
        this.systemVersion = systemVersion;
        this.deviceModel = deviceModel;
        this.systemProducer = systemProducer;
        this.displayXdpi = displayMetrics.xdpi;
        this.displayYdpi = displayMetrics.ydpi;
        this.displayPxWidth = displayMetrics.widthPixels;
        this.displayPxHeight = displayMetrics.heightPixels;
    }

    /**
     * Floats print in Java's float format and ints plainly: a 1080-pixel width gives
     * "Device_Display_Px_Width=1080", and an xdpi of 420 gives "Device_Display_Xdpi=420.0".
     */
    public String toQueryString() {
        return "System_Language=" + this.systemLanguage + "&System_Name=" + this.systemName + "&System_Version=" + this.systemVersion + "&System_Producer=" + this.systemProducer
                + "&Device_Model=" + this.deviceModel + "&Device_Display_Xdpi=" + this.displayXdpi + "&Device_Display_Ydpi=" + this.displayYdpi + "&Device_Display_Px_Width=" + this.displayPxWidth
                + "&Device_Display_Px_Height=" + this.displayPxHeight;
    }
}
