/*
 * Shows a map screen whose start and stop buttons follow the state of the mock location service,
 * which it learns of through broadcasts. onCreate applies the saved language, inflates the layout,
 * requests the map asynchronously, wires both buttons to listener objects, posts a task to the
 * root view, and registers a StatusReceiver for the service's start, stop and failed actions. When
 * the map arrives, onMapReady stores it and attaches a camera-idle handler. The static accessors
 * give helper classes access to the activity's point, root view, map and stop button.
 */
package com.brivono.maker.lites.fake.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.fake.service.MockLocationService;

import unnamed.CameraIdleHandler;
import unnamed.LanguagePrefs;
import unnamed.LocaleHelper;
import unnamed.RootViewReadyTask;
import unnamed.ServiceFailedDialog;
import unnamed.ServiceFailedDialogListener;
import unnamed.StartButtonClickListener;
import unnamed.StopButtonClickListener;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until setPoint is called; in the code shown, setPoint is the only writer.
     */
    public Point point ;
    public BroadcastReceiver receiver;
    public ImageButton startButton;
    public ImageButton stopButton;

    public View rootView;
    /**
     * Null until onMapReady runs, so getMap returns null if it is called before the map is ready.
     */
    public GoogleMap map;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Nullable
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so any locale it sets is already in place
        // when the layout is inflated.
        LocaleHelper.applyLanguage(this, LanguagePrefs.getLanguage(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        rootView = findViewById(R.id.root_view);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once and onMapReady is called later, so map is still null when
        // onCreate returns.
        mapFragment.getMapAsync(this);
        startButton = (ImageButton) findViewById(R.id.btn_start);
        startButton.setOnClickListener(new StartButtonClickListener(this));
        stopButton = (ImageButton) findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(new StopButtonClickListener(this));
        // post queues the task on the view's message queue, so it runs after onCreate has returned
        // rather than during it.
        rootView.post(new RootViewReadyTask(this));
        // 初始化广播监听器
        receiver = new MapsActivity.StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MockLocationService.ACTION_START);
        filter.addAction(MockLocationService.ACTION_STOP);
        filter.addAction(MockLocationService.ACTION_FAILED);
        // Unregistered in onDestroy; register and unregister must stay paired, or the receiver
        // outlives the activity.
        registerReceiver(receiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where onDestroy runs before onCreate has assigned receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnCameraIdleListener(new CameraIdleHandler(this));
    }

    /**
     * Non-static inner class, so it can reach stopButton and MapsActivity.this. ACTION_START shows
     * the stop button, ACTION_STOP hides it, and ACTION_FAILED opens a dialog; any other action is
     * ignored.
     */
    public class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MockLocationService.ACTION_START.equals(action)) {
                // 服务状态变为开始
                stopButton.setVisibility(View.VISIBLE);
            } else if (MockLocationService.ACTION_STOP.equals(action)) {
                // 服务状态变为停止
                stopButton.setVisibility(View.GONE);
            } else if (MockLocationService.ACTION_FAILED.equals(action)) {
                // 功能启动失败
                ServiceFailedDialog dialog = new ServiceFailedDialog(MapsActivity.this);
                // Here this is the StatusReceiver, not the activity, so the listener is given the
                // receiver.
                dialog.setListener(new ServiceFailedDialogListener(this));
                dialog.show();
            }
        }
    }
    /**
     * Stores the point on the activity and returns the same point, so a call can be used inside an
     * expression.
     */
    public static Point setPoint(MapsActivity activity, Point point) {
        activity.point = point;
        return point;
    }

    public static View getRootView(MapsActivity activity) {
        return activity.rootView;
    }

    public static GoogleMap getMap(MapsActivity activity) {
        return activity.map;
    }

    public static ImageButton getStopButton(MapsActivity activity) {
        return activity.stopButton;
    }

    public static Point getPoint(MapsActivity activity) {
        return activity.point;
    }
}
