package location;

import android.content.Context;

import l.h.c.i_2;
import location.gms.GmsLocationFetcher;

/**
 * Builds a new GmsLocationFetcher on every call, using the stored context, for the GMS branch.
 */
public final class GmsLocationFactory extends i_2 implements l.h.b.a<GmsLocationFetcher> {
    public final Context context;

    @Override
    public final GmsLocationFetcher m() {
        return new GmsLocationFetcher(this.context);
    }

    public GmsLocationFactory(Context context) {
        super(0);
        this.context = context;
    }
}
