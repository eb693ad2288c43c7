/*
 * Zero-argument factory that returns the shared HuaweiCrashReporter singleton, invoked by
 * ServiceChooserKt.select only when HMS is the chosen service.
 */
package crash;

import crash.huawei.HuaweiCrashReporter;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class HuaweiCrashFactory extends Lambda<HuaweiCrashReporter> implements Function0<HuaweiCrashReporter> {
    public static final HuaweiCrashFactory INSTANCE = new HuaweiCrashFactory();

    @Override
    public final HuaweiCrashReporter invoke() {
        return HuaweiCrashReporter.INSTANCE;
    }

    public HuaweiCrashFactory() {
        super(0);
    }
}
