/*
 * Picks between two factories by the service ServiceManager has chosen. Only the matching factory
 * is invoked, so the other stack's object is never built.
 */
package services;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class ServiceChooserKt {
    /**
     * Returns the value created by the factory that matches the current mobile service
     */
    public static final <T> T select(Function0<? extends T> hms, Function0<? extends T> gms) {
        Intrinsics.checkParameterIsNotNull(hms, "hms");
        Intrinsics.checkParameterIsNotNull(gms, "gms");
        // Throws UninitializedPropertyAccessException if ServiceManager has not been initialized
        // yet.
        switch (ServiceManager.INSTANCE.getCurrentService()) {
            case GMS:
                return gms.invoke();
            case HMS:
                return hms.invoke();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
