package location.gms;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import g.b.b.b.h.b;
import g.b.b.b.m.g_2;

import l.d_2;
import l.h.b.l_2;
import l.h.c.h_2;
import location.LocationFetcher;

public final class GmsLocationFetcher implements LocationFetcher {

    public final g.b.b.b.h.a client;

    @Override
    public void requestLocation(l_2<? super Location, d_2> onSuccess, l_2<? super Exception, d_2> onError) {
        h_2.c(onSuccess, "onSuccess");
        h_2.c(onError, "onError");

        // Each request attaches its own success and failure listeners to the task returned by the
        // client.
        g_2 task = this.client.h();
        task.f(new LocationSuccessCallback<>(onSuccess));
        task.d(new LocationFailureCallback(onError));
    }

    public GmsLocationFetcher(Context context) {
        h_2.c(context, "context");
        g.b.b.b.h.a providerClient;
        // An Activity context goes to the Activity overloads of b. Any other context goes to the
        // Context overloads.
        if (context instanceof Activity) {
            g.b.b.b.h.a activityClient = b.a((Activity)context);
            h_2.b(activityClient, "LocationServices.getFuse\u2026ient(context as Activity)");
            this.client = activityClient;
            h_2.b(b.c((Activity)context), "LocationServices.getSett\u2026ient(context as Activity)");
        } else {
            providerClient = b.b(context);
            h_2.b(providerClient, "LocationServices.getFuse\u2026onProviderClient(context)");
            this.client = providerClient;
            h_2.b(b.d(context), "LocationServices.getSettingsClient(context)");
        }

    }
}
