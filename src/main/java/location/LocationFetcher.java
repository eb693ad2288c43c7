package location;

import android.location.Location;

import l.d_2;
import l.h.b.l_2;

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

    void requestLocation(l_2<? super Location, d_2> onAvailable, l_2<? super Exception, d_2> onError);

}
