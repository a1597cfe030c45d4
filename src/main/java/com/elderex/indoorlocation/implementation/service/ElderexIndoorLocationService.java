/*
 * Android service that clients bind to, and that flushes stored position log batches when started
 * with ACTION_POST_LOGS. Binding returns a LocalBinder that hands back this instance directly.
 * When the app's task is removed, an alarm is scheduled to start the service again with that
 * action three seconds later, so flushBatches runs once more after removal.
 */
package com.elderex.indoorlocation.implementation.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.elderex.indoorlocation.obfuscated.PositionHistoryLogger;

public class ElderexIndoorLocationService extends Service {

    private final LocalBinder binder = new LocalBinder();
    public static final String ACTION_POST_LOGS = "com.elderex.indoorlocation.implementation.service.ElderexIndoorLocationService.ACTION_POST_LOGS";

    public ElderexIndoorLocationService(){}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent, so the null check keeps such a
        // start from touching the logger.
        if (intent != null && ACTION_POST_LOGS.equals(intent.getAction())){
            new PositionHistoryLogger(getApplicationContext(), PositionHistoryLogger.POSITION_LOGS_URL).flushBatches();
        }
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final class LocalBinder extends Binder {
        /**
         * Gives a bound client in the same process a direct reference to the running service.
         */
        public final ElderexIndoorLocationService service = ElderexIndoorLocationService.this;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), ElderexIndoorLocationService.class);
        restartServiceIntent.setAction(ACTION_POST_LOGS);
        restartServiceIntent.setPackage(getPackageName());
        // FLAG_ONE_SHOT lets this PendingIntent fire only once; request code 1 identifies it among
        // the app's service PendingIntents.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device; removal at elapsed time
        // 100000 ms schedules the start for 103000 ms.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 3000, restartServicePendingIntent);
        super.onTaskRemoved(rootIntent);
    }

}
