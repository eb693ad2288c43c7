/*
 * Zero-argument factory that gives ServiceChooserKt.select the shared FirebaseCrashReporter
 * singleton when GMS is chosen; no new reporter is created per call.
 */
package crash;

import crash.firebase.FirebaseCrashReporter;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class FirebaseCrashFactory extends Lambda<FirebaseCrashReporter> implements Function0<FirebaseCrashReporter> {
    public static final FirebaseCrashFactory INSTANCE = new FirebaseCrashFactory();

    @Override
    public final FirebaseCrashReporter invoke() {
        return FirebaseCrashReporter.INSTANCE;
    }

    public FirebaseCrashFactory() {
        super(0);
    }
}
