package location;

import android.location.Location;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * This class is used as a common interface that has to be implemented
 * by all existing location fetcher implementations, for example by
 *
 * - "GMS Location Fetcher"
 * - "HMS Location Fetcher"
 *
 */
public interface LocationFetcher {
    /**
     * Get the current location.
     *
     * @param onAvailable callback when location details are available
     * @param onError callback provided when any error occurred
     */

    void requestLocation(Function1<? super Location, Unit> onAvailable, Function1<? super Exception, Unit> onError);

}
