/*
 * Deferred creator of a GmsLocationFetcher. It keeps the context and builds a new fetcher on every
 * invoke, so no GMS client exists unless select picks GMS.
 */
package location;

import android.content.Context;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import location.gms.GmsLocationFetcher;

public final class GmsLocationFactory extends Lambda<GmsLocationFetcher> implements Function0<GmsLocationFetcher> {
    public final Context context;

    @Override
    public final GmsLocationFetcher invoke() {
        return new GmsLocationFetcher(this.context);
    }

    public GmsLocationFactory(Context context) {
        super(0);
        this.context = context;
    }
}
