/*
 * Supplies location through Google Play services. The constructor builds a fused location provider
 * client from the given context, and each request asks that client for the last known location.
 * The returned Task reports back through LocationSuccessCallback and LocationFailureCallback,
 * which turn Task listener calls into the caller's Kotlin callbacks. Apart from the client,
 * nothing is kept between requests.
 */
package location.gms;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import location.LocationFetcher;

public final class GmsLocationFetcher implements LocationFetcher {

    public final FusedLocationProviderClient client;

    @Override
    public void requestLocation(Function1<? super Location, Unit> onSuccess, Function1<? super Exception, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onError, "onError");

        // getLastLocation returns the most recent cached fix rather than requesting a new one. Its
        // result can be a null Location, which onSuccess then receives.
        Task task = this.client.getLastLocation();
        // Listeners attached after the Task has already finished are still called, so attaching
        // them after getLastLocation loses no result. When the task ends, either the success
        // listener or the failure listener fires.
        task.addOnSuccessListener(new LocationSuccessCallback<>(onSuccess));
        task.addOnFailureListener(new LocationFailureCallback(onError));
    }

    /**
     * The client is created once here and reused for every requestLocation call on this fetcher.
     */
    public GmsLocationFetcher(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        FusedLocationProviderClient providerClient;
        // An Activity context goes to the Activity overloads of LocationServices. Any other context goes to the
        // Context overloads.
        if (context instanceof Activity) {
            FusedLocationProviderClient activityClient = LocationServices.getFusedLocationProviderClient((Activity)context);
            Intrinsics.checkExpressionValueIsNotNull(activityClient, "LocationServices.getFuse\u2026ient(context as Activity)");
            this.client = activityClient;
            Intrinsics.checkExpressionValueIsNotNull(LocationServices.getSettingsClient((Activity)context), "LocationServices.getSett\u2026ient(context as Activity)");
        } else {
            providerClient = LocationServices.getFusedLocationProviderClient(context);
            Intrinsics.checkExpressionValueIsNotNull(providerClient, "LocationServices.getFuse\u2026onProviderClient(context)");
            this.client = providerClient;
            Intrinsics.checkExpressionValueIsNotNull(LocationServices.getSettingsClient(context), "LocationServices.getSettingsClient(context)");
        }

    }
}
