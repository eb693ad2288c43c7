// Stand-in for HMS Location Kit's com.huawei.hms.location.SettingsClient (not served by any public
// registry). The app only obtains it and calls nothing on it.
package com.huawei.hms.location;

import android.content.Context;

public class SettingsClient {
    SettingsClient(Context context) {
    }
}
