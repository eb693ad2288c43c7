package crash;

import kotlin.jvm.internal.Intrinsics;

import services.ServiceChooserKt;

public final class CrashLogger {

    public static final CrashLogger INSTANCE;

    public static final CrashReporter crashReporter;

    static {
        INSTANCE = new CrashLogger();

        // Chosen once, when the class is first loaded. ServiceManager must be initialized before
        // any CrashLogger use, and later service changes are not seen.
        crashReporter = ServiceChooserKt.select(HuaweiCrashFactory.INSTANCE, FirebaseCrashFactory.INSTANCE);
    }


    /**
     * Function for collection enabling
     */
    public final void setCollectionEnabled(boolean enabled) {
        crashReporter.setCollectionEnabled(enabled);
    }

    /**
     * Public function for adding a log entry
     */
    public final void log(String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        crashReporter.log(message);
    }

    /**
     * Public function for adding a non-fatal logged error
     */
    public final void recordException(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        crashReporter.recordException(throwable);
    }

}
