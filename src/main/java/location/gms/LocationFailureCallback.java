/*
 * Adapts a Play services Task failure into the caller's Kotlin error callback, passing the
 * Exception through unchanged.
 */
package location.gms;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LocationFailureCallback implements OnFailureListener {
    public final Function1 errorCallback;

    @Override
    public final void onFailure(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        this.errorCallback.invoke(it);
    }

    public LocationFailureCallback(Function1 callback) {
        this.errorCallback = callback;
    }
}
