package com.brivono.maker.lites.fake;

import android.app.AppOpsManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric's LocationManager has no test providers; this gives it the part the device has: a
 * test provider may be added only by the app chosen as mock location app (the MOCK_LOCATION app
 * op), and the locations set on it become the provider's position. As on the platforms before
 * Android 11 that the app runs on, a test provider can't be added twice, and a location can be
 * set only on a test provider.
 */
@Implements(LocationManager.class)
public class TestProviderShadow extends ShadowLocationManager {
    private final Set<String> testProviders = new HashSet<>();

    @Implementation
    protected void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
            boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
            boolean supportsBearing, int powerRequirement, int accuracy) {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(),
                context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            throw new SecurityException(context.getPackageName() + " is not the mock location app");
        }
        if (!testProviders.add(provider)) {
            throw new IllegalArgumentException("Provider \"" + provider + "\" already exists");
        }
        setProviderEnabled(provider, true);
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        if (!testProviders.contains(provider)) {
            throw new IllegalArgumentException(provider + " is not a test provider");
        }
        simulateLocation(location);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        testProviders.remove(provider);
        removeProvider(provider);
    }
}
