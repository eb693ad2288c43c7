package crash.huawei;

import com.huawei.agconnect.crash.AGConnectCrash;

import crash.CrashReporter;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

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
        Intrinsics.checkParameterIsNotNull(message, "message");
        // Only collection switching reaches AGConnectCrash. The message is dropped after the null
        // check.
        Timber.d("log(): not supported in hms");
    }

    /**
     * Public function for adding a non-fatal logged error
     */
    @Override
    public void recordException(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        // The throwable is never forwarded to AGConnectCrash.
        Timber.d("recordException(): not supported in hms");
    }

    public void applyCollectionEnabled(boolean enabled) {
        AGConnectCrash.getInstance().enableCrashCollection(enabled);
    }

}
