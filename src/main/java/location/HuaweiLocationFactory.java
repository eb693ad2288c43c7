package location;

import android.content.Context;

import app.location.fused.FusedLocationProvider;

import l.h.c.i_2;

/**
 * Builds a new FusedLocationProvider on every call, using the stored context; this is the HMS
 * branch of select.
 */
public final class HuaweiLocationFactory extends i_2 implements l.h.b.a<FusedLocationProvider> {
    public final Context context;

    @Override
    public final FusedLocationProvider m() {
        return new FusedLocationProvider(this.context);
    }

    public HuaweiLocationFactory(Context context) {
        super(0);
        this.context = context;
    }
}
