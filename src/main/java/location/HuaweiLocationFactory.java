/*
 * Deferred creator of the Huawei location fetcher. It stores the context and builds a new
 * FusedLocationProvider on each invoke, which select calls only when HMS is the current service.
 */
package location;

import android.content.Context;

import app.location.fused.FusedLocationProvider;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class HuaweiLocationFactory extends Lambda<FusedLocationProvider> implements Function0<FusedLocationProvider> {
    public final Context context;

    @Override
    public final FusedLocationProvider invoke() {
        return new FusedLocationProvider(this.context);
    }

    public HuaweiLocationFactory(Context context) {
        super(0);
        this.context = context;
    }
}
