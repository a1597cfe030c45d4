package com.elderex.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The SDK's bound service; its binder hands the service itself to the client.
 */
public class ElderexService extends Service {

    public class LocalBinder extends Binder {
        public final ElderexService elderexService = ElderexService.this;
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
