/*
 * Implements CrashReporter on Firebase Crashlytics as one eagerly created singleton. Each method
 * looks up the Crashlytics instance at call time and forwards its argument unchanged.
 */
package crash.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import crash.CrashReporter;

import kotlin.jvm.internal.Intrinsics;

public final class FirebaseCrashReporter implements CrashReporter {

    public static final FirebaseCrashReporter INSTANCE;

    @Override
    public void setCollectionEnabled(boolean enabled) {
        // Routes through applyCollectionEnabled, which can also be called directly.
        this.applyCollectionEnabled(enabled);
    }

    @Override
    public void log(String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        FirebaseCrashlytics.getInstance().log(message);
    }

    @Override
    public void recordException(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Turns Crashlytics data collection on or off for the whole app.
     */
    public void applyCollectionEnabled(boolean enabled) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }

    static {
        INSTANCE = new FirebaseCrashReporter();
    }
}
