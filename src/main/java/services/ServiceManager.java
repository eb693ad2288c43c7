/*
 * Decides once which mobile service stack, Google (GMS) or Huawei (HMS), the app uses, and stores
 * the choice in a static field that every service lookup reads. initialize or initializeService
 * must run first; until then getCurrentService, isGms and isHms throw. Selection asks both
 * availability APIs for a status code, turns each code into available or not, and applies a fixed
 * preference order, logging the outcome through Timber.
 */
package services;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class ServiceManager {
    public static final ServiceManager INSTANCE = new ServiceManager();

    /**
     * Null until initializeService runs. It is written only there and is read by every select
     * call, so one choice serves the whole process.
     */
    public static MobileService currentImplementation;

    public final MobileService getCurrentService() {
        MobileService current = currentImplementation;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentImplementation");
        }

        return current;
    }

    /**
     * Default-argument bridge. Bit 2 of mask means preferHms was not supplied, so it falls back to
     * false, and marker is ignored. initialize passes mask 2, which results in
     * initializeService(context, false).
     */
    public static void initializeServiceDefault(ServiceManager manager, Context context, boolean preferHms, int mask, Object marker) {
        if ((mask & 2) != 0) {
            preferHms = false;
        }

        manager.initializeService(context, preferHms);
    }

    public final void initializeService(Context context, boolean preferHms) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        int gmsAvailability = this.getGmsAvailability(context);
        int hmsAvailability = this.getHmsAvailability(context);
        MobileService selected;
        // Order: HMS if preferred and available, else GMS if available, else HMS if available,
        // else GMS. Example: preferHms false, GMS status SERVICE_MISSING and HMS status 0 select
        // HMS.
        if (preferHms && this.isHmsAvailable(hmsAvailability)) {
            selected = MobileService.HMS;
        } else if (this.isGmsAvailable(gmsAvailability)) {
            selected = MobileService.GMS;
        } else if (this.isHmsAvailable(hmsAvailability)) {
            selected = MobileService.HMS;
        } else {
            // Neither service is available. GMS is still chosen, so currentImplementation is never
            // left null after this method.
            // Set before the warning is logged: the app's log tree passes it to CrashLogger, whose
            // setup reads the current service.
            currentImplementation = MobileService.GMS;
            Timber.w("Mobile Services missing, GMS availability " + gmsAvailability + ", HMS availability " + hmsAvailability);
            selected = MobileService.GMS;
        }

        // Every branch sets selected, so this single write commits the choice before it is logged.
        currentImplementation = selected;
        StringBuilder builder = new StringBuilder();
        builder.append("Mobile Service Bridge (0.0.22): Initialized successfully with ");
        MobileService current = currentImplementation;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentImplementation");
        }

        builder.append(current);
        Timber.i(builder.toString());
    }

    public final boolean isGms() {
        MobileService current = currentImplementation;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentImplementation");
        }

        return current == MobileService.GMS;
    }

    public final boolean isHms() {
        MobileService current = currentImplementation;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentImplementation");
        }

        return current == MobileService.HMS;
    }

    public final boolean isGmsAvailable(int status) {
        Integer[] unavailableCodes = new Integer[]{ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_INVALID};
        List codes = CollectionsKt.listOf(unavailableCodes);
        // Any status other than SERVICE_MISSING or SERVICE_INVALID counts as available. For
        // example, SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED still lets GMS be selected.
        return codes.contains(status) ^ true;
    }

    public final int getGmsAvailability(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    // Status codes 1 and 9 count as unavailable
    public final boolean isHmsAvailable(int status) {
        Integer[] unavailableCodes = new Integer[]{1, 9};
        List codes = CollectionsKt.listOf(unavailableCodes);
        // XOR with true negates contains: status 0 gives true, and status 9 gives false.
        return codes.contains(status) ^ true;
    }

    public final int getHmsAvailability(Context context) {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
    }

    /**
     * Default entry point. It initializes without preferring HMS, so GMS wins whenever both
     * services are available.
     */
    public final void initialize(Context context) {
        initializeServiceDefault(this, context, false, 2, null);
    }
}
