package crash;

import crash.huawei.HuaweiCrashReporter;

import l.h.c.i_2;

/**
 * Hands the shared HuaweiCrashReporter singleton to select; it never builds a new one.
 */
public final class HuaweiCrashFactory extends i_2 implements l.h.b.a<HuaweiCrashReporter> {
    public static final HuaweiCrashFactory INSTANCE = new HuaweiCrashFactory();

    @Override
    public final HuaweiCrashReporter m() {
        return HuaweiCrashReporter.INSTANCE;
    }

    public HuaweiCrashFactory() {
        super(0);
    }
}
