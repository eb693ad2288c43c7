package location;

import android.content.Context;
import android.location.Location;

import l.d_2;
import l.h.b.l_2;
import l.h.c.h_2;

import services.ServiceChooserKt;

public final class LocationHelper {

    public final LocationFetcher locationFetcher;

    public LocationHelper(Context context) {
        h_2.c(context, "context");
        // Both factories are built, but only the one for the current service creates a fetcher.
        // ServiceManager must be initialized first.
        this.locationFetcher = ServiceChooserKt.select(new HuaweiLocationFactory(context), new GmsLocationFactory(context));
    }

    public final void requestLocation(l_2<? super Location, d_2> onSuccess, l_2<? super Exception, d_2> onError) {
        h_2.c(onSuccess, "onSuccess");
        h_2.c(onError, "onError");
        this.locationFetcher.requestLocation(onSuccess, onError);
    }

}
