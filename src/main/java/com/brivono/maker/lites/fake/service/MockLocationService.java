/*
 * Runs a foreground service that registers a GPS test provider with the LocationManager and starts
 * a background thread. onCreate goes foreground first. onStartCommand sets up the provider unless
 * the mock thread is still alive, then starts the thread and broadcasts ACTION_START; if setup
 * fails, it stops itself, shows a toast and broadcasts ACTION_FAILED. setMockLocation, a static
 * entry point, builds a Location and pushes it to the test provider. onDestroy clears running,
 * removes the provider, drops the notification and broadcasts ACTION_STOP.
 */
package com.brivono.maker.lites.fake.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.MainActivity;

import unnamed.MockLocationTask;

public class MockLocationService extends Service {

    /**
     * MapsActivity's receiver filters on these three action strings; because they are not final,
     * reassigning one changes both what is sent and what is matched afterwards.
     */
    public static String ACTION_START = "mock.service.action.start";
    public static String ACTION_STOP = "mock.service.action.stop";
    public static String ACTION_FAILED = "mock.service.action.failed";

    public final static String TAG = "MockLocationService";
    public final static String CHANNEL_ID = "com.fake.location";
    public final static int NOTIFICATION_ID = 1000;
    /**
     * Set to true just before the mock thread starts and to false in onDestroy; isRunning reads
     * it.
     */
    public boolean running = false;

    /**
     * Assigned only in setupTestProvider, so pushLocation depends on setup having run first;
     * removeGpsTestProvider catches whatever is thrown if it has not.
     */
    public LocationManager locationManager;
    public static Double lastLatitude = 0D;
    public static Double lastLongitude = 0D;
    public Thread mockThread;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    public static boolean isRunning(MockLocationService service) {
        return service.running;
    }

    // On API levels above 22 the secure setting is not consulted, so the check always passes
    private boolean isMockLocationEnabled() {
        // On older levels the default 0 treats a missing setting as disabled.
        return Settings.Secure.getInt(getContentResolver(), "mock_location", 0) != 0
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 系统杀死的后重建时也要以前台服务方式启动
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // fake loc 关闭了
        running = false;
        // running is cleared before the provider is removed, so code that checks isRunning sees
        // the stop first.
        removeGpsTestProvider();
        // 服务销毁时取消前台服务、取消通知
        stopForeground(true);
        // 发送广播通知UI状态变化
        Intent intent = new Intent();
        intent.setAction(ACTION_STOP);
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 检查是否开启了虚假位置权限
        // A repeated start command while the thread lives keeps its provider, which older
        // platforms refuse to add twice.
        if ((mockThread != null && mockThread.isAlive()) || setupTestProvider()){

            // The outer branch is also taken when setup has just succeeded with no live thread. On
            // a first start, the thread is null, setup returns true and a thread starts. On a
            // repeat start while that thread lives, setup is skipped, no second thread starts, and
            // ACTION_START is sent again.
            if (mockThread == null || !mockThread.isAlive()) {
                running = true;
                startMockThread();
            }
            // 发送广播通知UI状态变化
            Intent broadcast = new Intent();
            broadcast.setAction(ACTION_START);
            sendBroadcast(broadcast);
        } else {
            // stopSelf only requests the stop; onDestroy runs after this call returns, so
            // receivers get ACTION_FAILED first and then ACTION_STOP.
            stopSelf();
            Toast.makeText(this, getResources().getString(R.string.a5), Toast.LENGTH_LONG).show();
            // 发送广播通知UI状态变化
            Intent broadcast = new Intent();
            broadcast.setAction(ACTION_FAILED);
            sendBroadcast(broadcast);
        }
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // goes foreground again, and onStartCommand is called with a null intent, which this
        // method never reads.
        return START_STICKY;
    }

    /**
     * Checked here as well, so a direct call cannot start a second thread while one is alive.
     */
    public void startMockThread() {
        if (mockThread == null || !mockThread.isAlive()) {
            mockThread = new Thread(new MockLocationTask(this));
            mockThread.start();
        }
    }

    /**
     * Exceptions are swallowed so this can run when the provider was never added or
     * locationManager is still null, as in onDestroy after a failed start.
     */
    public void removeGpsTestProvider() {
        try {
            locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
    }

    public void startForegroundNotification() {
        // Notification channels exist from API 26; the channel is created before startForeground
        // posts a notification that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(com.suit.you.dialogutils.R.string.app_name);
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    name,
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, intent, 0);

            // An ongoing notification that opens MainActivity when tapped.
            builder.setSmallIcon(R.drawable.service_icon)
                    .setContentTitle(getString(R.string.a6))
                    .setContentText(getString(R.string.a7))
                    .setOngoing(true)
                    .setContentIntent(pendingIntent);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);
            Notification notification = builder.build();

            // Both branches use NOTIFICATION_ID, so stopForeground(true) in onDestroy removes
            // whichever notification was posted.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.a8))
                    .setContentText(getResources().getString(R.string.a9))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .build();

            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @SuppressWarnings("ResourceType")
    public boolean setupTestProvider() {
        if (isMockLocationEnabled()) {
            try {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Any exception here, such as the platform refusing this app as a mock location
                // source, is caught and returns false, which sends onStartCommand down its failure
                // branch.
                locationManager.addTestProvider(LocationManager.GPS_PROVIDER,
                        true,       // requiresNetwork,
                        true,       // requiresSatellite
                        false,      // requiresCell
                        false,      // hasMonetaryCost
                        true,       // supportsAltitude
                        true,       // supportsSpeed
                        true,       // supportsBearing
                        Criteria.POWER_HIGH,    // powerRequirement
                        Criteria.ACCURACY_FINE  // accuracy
                );

                // Enabling the provider and marking it AVAILABLE lets location clients treat it as
                // usable.
                locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
                locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null, System.currentTimeMillis());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Static wrapper that lets other classes push a position through the private pushLocation.
     */
    public static void setMockLocation(MockLocationService self, double latitude, double longitude) {
        self.pushLocation(latitude, longitude);
    }

    private void pushLocation(double latitude, double longitude) {
        try {
            Location mockLocation = new Location(LocationManager.GPS_PROVIDER);
            mockLocation.setLatitude(latitude);
            mockLocation.setLongitude(longitude);
            // Altitude, bearing and speed are fixed at zero, so only latitude, longitude and time
            // change between pushes.
            mockLocation.setAltitude(0.0);
            mockLocation.setBearing(0.0f);
            mockLocation.setSpeed(0.0f);
            mockLocation.setAccuracy(2.0f);
            mockLocation.setTime(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17, setTestProviderLocation rejects a Location without elapsed realtime
                // as incomplete, so it is set on those levels.
                mockLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            }
            locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, mockLocation);
        } catch (Exception e) {
            // On failure the provider is removed and the exception is rethrown, so later pushes
            // keep failing until setupTestProvider runs again.
            removeGpsTestProvider();
            throw e;
        }
    }
}
