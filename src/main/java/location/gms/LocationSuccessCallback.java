package location.gms;

import android.location.Location;

import g.b.b.b.m.e_2;

import l.h.b.l_2;

public final class LocationSuccessCallback<TResult> implements e_2<Location> {
    public final l_2 successCallback;

    @Override
    public final void onSuccess(Location location) {
        // Passes the location unchanged to the caller's success callback.
        this.successCallback.a(location);
    }

    public LocationSuccessCallback(l_2 callback) {
        this.successCallback = callback;
    }
}
