// Stand-in for com.huawei.agconnect.crash.AGConnectNativeCrash (AppGallery Connect crash), which no
// registry serves: lists the native crash files (written by the crash SDK's native part into
// files/.AGConnectNativeCrash) and collects the app and device details a crash event carries.
package com.huawei.agconnect.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.agconnect.crash.internal.bean.DeviceInfo;
import com.huawei.agconnect.crash.internal.bean.Event;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.crash.internal.bean.EventHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class AGConnectNativeCrash {
    /** The crash SDK's version, sent as the event's library version. */
    static final String LIB_VERSION = "1.3.2.301";

    private final Context context;
    private EventBody eventBody;

    public AGConnectNativeCrash(Context context) {
        this.context = context;
    }

    /**
     * The native crash files; with sort true oldest-modified first, otherwise in directory order.
     */
    public List<File> loadFile(Context context, boolean sort) {
        File[] files = new File(context.getFilesDir(), ".AGConnectNativeCrash").listFiles();
        if (files == null) {
            return new ArrayList<>(0);
        }
        if (sort) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
        }
        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Builds a new event body with a fresh request id and this app's and device's details; the
     * caller fills in the crash itself (type, summary, time, stack).
     */
    public void collectInfo() {
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        DeviceInfo deviceInfo = new DeviceInfo(appVersion, LIB_VERSION, Build.MODEL,
                Build.VERSION.RELEASE, context.getPackageName());
        Event event = new Event();
        event.setDeviceInfo(deviceInfo);
        event.setStack(Collections.emptyList());
        eventBody = new EventBody(new EventHeader(UUID.randomUUID().toString()), event);
    }

    public EventBody getEventBody() {
        return eventBody;
    }
}
