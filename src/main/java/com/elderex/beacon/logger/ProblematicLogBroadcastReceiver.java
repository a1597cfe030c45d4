/*
 * Listens for LogsService broadcasts about logs that failed to send. It ignores logs without the
 * battery tag and records the error details. Battery logs whose URL matches BatteryLogger's
 * endpoint are queued again so they are retried.
 */
package com.elderex.beacon.logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elderex.log.LogItem;
import com.elderex.log.LogsManager;

public class ProblematicLogBroadcastReceiver extends BroadcastReceiver {

    public final static String TAG = ProblematicLogBroadcastReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.elderex.log.LogsService.ACTION_PROBLEMATIC_LOG")) {
            LogItem problematicLog = intent.getParcelableExtra("log_item");

            // Other logs sharing LogsManager are left alone.
            if(!problematicLog.getTags().contains(BatteryLogger.BATTERY_LOGGER_LOGS_TAG))
                return;

            String errorMessage = intent.getStringExtra("error_message");
            String errorCause = intent.getStringExtra("error_cause");

            // The message and cause extras print as "null" when the broadcast omits them.
            Log.e(TAG, "Received problematic log that could not be sent.\n" +
                    "log: " + intent.getParcelableExtra("log_item").toString() + "\n" +
                    "Error message: " + errorMessage + "\n" +
                    "Error cause: " + errorCause);

            // re-queue battery logs so they are posted again
            if(problematicLog.getUrl().equals(BatteryLogger.BATTERY_LOGS_URL)) {
                LogsManager.addLog(context, problematicLog);
            }

        }
    }

}
