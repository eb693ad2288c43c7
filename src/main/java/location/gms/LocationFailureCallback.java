package location.gms;

import g.b.b.b.m.d_2;

import l.h.b.l_2;
import l.h.c.h_2;

public final class LocationFailureCallback implements d_2 {
    public final l_2 errorCallback;

    @Override
    public final void onFailure(Exception it) {
        // Forwards the exception unchanged to the caller's error callback.
        h_2.c(it, "it");
        this.errorCallback.a(it);
    }

    public LocationFailureCallback(l_2 callback) {
        this.errorCallback = callback;
    }
}
