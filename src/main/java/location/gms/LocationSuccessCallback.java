/*
 * Adapts a Play services Task success into the caller's Kotlin success callback. The Location,
 * including null, is forwarded without checks.
 */
package location.gms;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class LocationSuccessCallback<TResult> implements OnSuccessListener<Location> {
    public final Function1 successCallback;

    @Override
    public final void onSuccess(Location location) {
        this.successCallback.invoke(location);
    }

    public LocationSuccessCallback(Function1 callback) {
        this.successCallback = callback;
    }
}
