/*
 * Robolectric tests of the fake-location feature. In them MapsActivity picks a place on the map
 * and its start button launches MockLocationService, which pushes that place to the GPS test
 * provider on a thread of its own. TestProviderShadow stands in for the device's test-provider
 * rules: adding a provider throws unless the MOCK_LOCATION app op is allowed. Each test sets that
 * op, taps start and runs the queued service by hand. Because positions arrive from the service's
 * thread, the tests poll LocationManager for them with a deadline.
 */
package com.brivono.maker.lites.fake;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.fake.Activity.MapsActivity;
import com.brivono.maker.lites.fake.service.MockLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.model.LatLng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every LocationManager in these tests uses TestProviderShadow, so adding a provider and setting
 * its location follow that shadow's checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestProviderShadow.class)
public class FakeLocationTest {
    private MapsActivity maps;
    private LocationManager locationManager;

    @Before
    public void openMap() {
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Runs work that setup posted to the main looper before any test touches the map or its
        // buttons.
        shadowOf(Looper.getMainLooper()).idle();
        locationManager = (LocationManager) maps.getSystemService(Context.LOCATION_SERVICE);
    }

    private void chooseAsMockLocationApp(int mode) {
        AppOpsManager appOps = (AppOpsManager) maps.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the op for the same uid and package that TestProviderShadow checks. MODE_ALLOWED
        // lets addTestProvider succeed, and any other mode makes it throw SecurityException.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), maps.getPackageName(), mode);
    }

    /** Taps start and runs the service it starts, as the system would. */
    private ServiceController<MockLocationService> tapStart() {
        maps.findViewById(R.id.btn_start).performClick();
        // The click only queues the intent; Robolectric creates no service until buildService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MockLocationService.class.getName(), started.getComponent().getClassName());
        ServiceController<MockLocationService> service = Robolectric.buildService(MockLocationService.class, started)
                .create().startCommand(0, 1);
        // Lets the service's main-thread effects run before the asserts, such as button
        // visibility, toasts and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private Location gpsPositionWithin(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Location location;
        // Polls every 50 ms until a GPS location appears or the deadline passes. For 3000 ms that
        // is about 60 tries, and the method gives null if none arrived.
        while ((location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return location;
    }

    @Test
    public void pickedPlaceBecomesTheGpsPositionAndStopEndsIt() throws Exception {
        chooseAsMockLocationApp(AppOpsManager.MODE_ALLOWED);
        assertNotNull(MapsActivity.getPoint(maps));
        // In the map used here, panTo moves the camera target and fires the camera-idle listener.
        // Every screen point then projects to this place.
        MapsActivity.getMap(maps).panTo(new LatLng(48.8584, 2.2945));

        ServiceController<MockLocationService> service = tapStart();
        Location gps = gpsPositionWithin(3000);
        // A tolerance of 1e-9 means the picked coordinates must reach the GPS provider unchanged.
        assertEquals(48.8584, gps.getLatitude(), 1e-9);
        assertEquals(2.2945, gps.getLongitude(), 1e-9);
        assertEquals(View.VISIBLE, maps.findViewById(R.id.btn_stop).getVisibility());
        assertEquals(maps.getString(R.string.a6),
                shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));

        maps.findViewById(R.id.btn_stop).performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MockLocationService.class.getName(), stopped.getComponent().getClassName());
        // The feeding thread is captured before destroy so it can still be joined once the service
        // is torn down.
        Thread pusher = service.get().mockThread;
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 3 s. The next line then proves the thread ended rather than that the wait
        // ran out.
        pusher.join(3000);
        assertFalse(pusher.isAlive());
        assertFalse(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertEquals(View.GONE, maps.findViewById(R.id.btn_stop).getVisibility());
    }

    @Test
    public void aSecondStartKeepsTheFeedAndAStartAfterTheFeedEndedResumesIt() throws Exception {
        chooseAsMockLocationApp(AppOpsManager.MODE_ALLOWED);
        ServiceController<MockLocationService> service = tapStart();
        assertNotNull(gpsPositionWithin(3000));
        // A second start arrives while the feed runs; the service must keep going and not stop
        // itself.
        service.startCommand(0, 2);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // The test provider goes away: the next push throws and ends the feeding thread.
        Thread pusher = service.get().mockThread;
        // The shadow drops the provider from its set, so the next setTestProviderLocation throws
        // IllegalArgumentException.
        locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
        pusher.join(3000);
        assertFalse(pusher.isAlive());
        // A new target before the third start, so the position read back shows a fresh feed began
        // from the current map centre.
        MapsActivity.getMap(maps).panTo(new LatLng(35.6586, 139.7454));
        service.startCommand(0, 3);
        Location gps = gpsPositionWithin(3000);
        assertNotNull(gps);
        assertEquals(35.6586, gps.getLatitude(), 1e-9);
        // Ends the new feeding thread so it doesn't outlive the test.
        service.destroy();
    }

    @Test
    public void notTheMockLocationAppShowsTheFailureAndOpensDeveloperOptions() {
        chooseAsMockLocationApp(AppOpsManager.MODE_ERRORED);
        // With the op errored, addTestProvider throws SecurityException. The service must then
        // stop itself, show string a5 and open a dialog, and the stop button stays hidden.
        ServiceController<MockLocationService> service = tapStart();

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(maps.getString(R.string.a5), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, maps.findViewById(R.id.btn_stop).getVisibility());

        // The dialog's positive button must open the system developer settings, where the mock
        // location app is chosen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                shadowOf(maps).getNextStartedActivity().getAction());
    }
}
