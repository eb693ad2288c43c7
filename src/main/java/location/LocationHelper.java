/*
 * Entry point for location requests that hides which mobile service is in use. The constructor
 * picks a fetcher once through ServiceChooserKt.select, so ServiceManager must already be
 * initialized; every later request goes to that same fetcher.
 */
package location;

import android.content.Context;
import android.location.Location;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import services.ServiceChooserKt;

public final class LocationHelper {

    public final LocationFetcher locationFetcher;

    public LocationHelper(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.locationFetcher = ServiceChooserKt.select(new HuaweiLocationFactory(context), new GmsLocationFactory(context));
    }

    public final void requestLocation(Function1<? super Location, Unit> onSuccess, Function1<? super Exception, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        this.locationFetcher.requestLocation(onSuccess, onError);
    }

}
