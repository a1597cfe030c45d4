package com.elderex.beacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * A client of the beacon service: UBeaconManager binds it and tells it when the service is connected.
 */
public interface UBeaconConsumer {

    void onIBeaconServiceConnect();

    Context getApplicationContext();

    void unbindService(ServiceConnection connection);

    boolean bindService(Intent intent, ServiceConnection connection, int mode);
}
