// Stand-in for com.huawei.agconnect.crash.ICrash (AppGallery Connect crash), which no registry
// serves: the calls the crash SDK's implementation (crash.upload.CrashImpl) answers.
package com.huawei.agconnect.crash;

import android.content.Context;

public interface ICrash {
    void createException(Context context);

    void enableCrashCollection(boolean enable);
}
