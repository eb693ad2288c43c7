package crash;

import crash.firebase.FirebaseCrashReporter;

import l.h.c.i_2;

/**
 * Hands the shared FirebaseCrashReporter singleton to select for the GMS branch.
 */
public final class FirebaseCrashFactory extends i_2 implements l.h.b.a<FirebaseCrashReporter> {
    public static final FirebaseCrashFactory INSTANCE = new FirebaseCrashFactory();

    @Override
    public final FirebaseCrashReporter m() {
        return FirebaseCrashReporter.INSTANCE;
    }

    public FirebaseCrashFactory() {
        super(0);
    }
}
