/*
 * Starts GPS location updates on the provider's handler; rescanTask and CentroidPositionTask post
 * it with the same provider as both owner and listener. It gets the system LocationManager and
 * registers a GPS status listener. It then requests GPS updates every 2 s or 1 m, delivered to the
 * provider's onLocationChanged, and marks updates active. While no beacon position has been
 * published yet, it seeds the provider with the most accurate last known location from the enabled
 * providers, both when GPS reports it has started and right after the request. Finally it gives
 * the delegate an empty beacon list.
 */
package com.elderex.indoorlocation.implementation;

import android.Manifest;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;

final class GpsStartTask implements Runnable {
    final ElderexPositionProvider owner;
    private ElderexPositionProvider provider;

    GpsStartTask(ElderexPositionProvider owner, ElderexPositionProvider provider) {
        this.owner = owner;
        this.provider = provider;
    }

    @Override
    public final void run() {
        this.owner.locationManager = (LocationManager)this.owner.context.getSystemService(Context.LOCATION_SERVICE);
        final GpsStartTask task = this;
        // Apps targeting Android 12 or later cannot use GpsStatus: the listener is then skipped,
        // and the last-known location below is fed in after the updates are requested.
        try {
        this.owner.locationManager.addGpsStatusListener(new GpsStatus.Listener() {
            @Override
            public final void onGpsStatusChanged(int event) {
                if(event == GpsStatus.GPS_EVENT_STARTED && task.owner.lastGpsTime == 0L && ActivityCompat.checkSelfPermission(task.owner.context, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                    Context context = task.owner.context;
                    LocationManager systemLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                    Location bestLocation = null;
                    for (String providerName : systemLocationManager.getProviders(true)) {
                        Location location;
                        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0)
                            location = systemLocationManager.getLastKnownLocation(providerName);
                        else
                            location = null;
                        // Keeps the location with the smallest accuracy radius; on a tie the
                        // earlier provider's location stays.
                        if(location != null)
                            bestLocation = bestLocation != null && !(location.getAccuracy() < bestLocation.getAccuracy()) ? bestLocation : location;
                    }
                    // May pass null when no provider has a last location, and onLocationChanged
                    // ignores null.
                    task.owner.onLocationChanged(bestLocation);
                }
            }
        });
        } catch (UnsupportedOperationException | SecurityException e) {
            // A status listener also needs fine location permission; without it none is registered.
            Log.w(ElderexPositionProvider.TAG, "GPS status listener not supported: " + e.getMessage());
        }
        // Without either location permission the request is skipped, so locationUpdatesActive
        // stays false.
        if(Build.VERSION.SDK_INT >= 23 && this.owner.context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0 && this.owner.context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0)
        {
            return;
        }
        try
        {
            String tag = ElderexPositionProvider.TAG;
            this.owner.locationManager.requestLocationUpdates("gps", 2000L, 1.0F, this.provider);
            // Set right after the request, so restartGpsScan and release treat GPS as running even
            // while no fix has arrived.
            this.owner.locationUpdatesActive = true;
            Location lastKnownLocation = null;
            if(this.owner.lastGpsTime == 0L && ActivityCompat.checkSelfPermission(this.owner.context, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                Context context = this.owner.context;
                LocationManager systemLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                Location bestLocation = null;

                for(String providerName : systemLocationManager.getProviders(true)) {
                    Location location = null;
                    if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                        location = systemLocationManager.getLastKnownLocation(providerName);
                    }

                    if(location != null) {
                        bestLocation = bestLocation != null && !(location.getAccuracy() < bestLocation.getAccuracy()) ? bestLocation : location;
                    }
                }

                if(bestLocation != null) {
                    lastKnownLocation = bestLocation;
                }

                this.owner.onLocationChanged(lastKnownLocation);
            }

            // An empty list tells the delegate that no beacons are in use once GPS takes over.
            if(this.owner.indoorManager.indoorLocationDelegate != null) {
                this.owner.indoorManager.indoorLocationDelegate.beaconsUpdated(new ArrayList());
            }
        } catch (IllegalArgumentException e) {
            Log.e(ElderexPositionProvider.TAG, "GPS is not supported by this device");
        } catch (SecurityException e) {
            // Requesting "gps" updates needs fine location permission; coarse alone is not enough.
            Log.e(ElderexPositionProvider.TAG, "Fine location permission not granted: " + e.getMessage());
        }

    }
}
