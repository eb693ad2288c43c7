package crash.huawei;

import com.huawei.agconnect.crash.AGConnectCrash;

import crash.CrashReporter;

import l.h.c.h_2;

/**
 * HMS specific class for crash logging features
 */
public final class HuaweiCrashReporter implements CrashReporter {

    /**
     * Public singleton
     */
    public static final HuaweiCrashReporter INSTANCE = new HuaweiCrashReporter();


    /**
     * Function for collection enabling
     */
    @Override
    public void setCollectionEnabled(boolean enabled) {
        this.applyCollectionEnabled(enabled);
    }

    /**
     * Public function for adding a log entry
     */
    @Override
    public void log(String message) {
        h_2.c(message, "message");
        // Only collection switching reaches AGConnectCrash. The message is dropped after the null
        // check.
        q.a.a.a("log(): not supported in hms");
    }

    /**
     * Public function for adding a non-fatal logged error
     */
    @Override
    public void recordException(Throwable throwable) {
        h_2.c(throwable, "throwable");
        // The throwable is never forwarded to AGConnectCrash.
        q.a.a.a("recordException(): not supported in hms");
    }

    public void applyCollectionEnabled(boolean enabled) {
        AGConnectCrash.getInstance().enableCrashCollection(enabled);
    }

}
