package services;

import kotlin.NoWhenBranchMatchedException;

import l.h.c.h_2;

public final class ServiceChooserKt {
    /**
     * Returns the value created by the factory that matches the current mobile service
     */
    public static final <T> T select(l.h.b.a<? extends T> hms, l.h.b.a<? extends T> gms) {
        h_2.c(hms, "hms");
        h_2.c(gms, "gms");
        // Only the factory for the current service is invoked. ServiceManager must be initialized
        // before this call.
        switch (ServiceManager.INSTANCE.getCurrentService()) {
            case GMS:
                return gms.m();
            case HMS:
                return hms.m();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
