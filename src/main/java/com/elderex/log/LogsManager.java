package com.elderex.log;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the log queue: starts LogsService, which keeps logs in the vault and posts them.
 */
public class LogsManager {

    /**
     * Starts the service with its default posting interval.
     */
    public static void start(Context context) {
        start(context, LogsService.DEFAULT_POST_INTERVAL_MINUTES);
    }

    /**
     * Starts the service, posting the stored logs now and then every given number of minutes.
     */
    public static void start(Context context, long intervalMinutes) {
        Intent intent = new Intent(context.getApplicationContext(), LogsService.class);
        intent.setAction(LogsService.ACTION_START_SERVICE);
        intent.putExtra(LogsService.PREF_INTERVAL_MINUTES, intervalMinutes);
        context.getApplicationContext().startService(intent);
    }

    /**
     * Stores the log in the vault; it is posted on the service's next run.
     */
    public static void addLog(Context context, LogItem logItem) {
        Intent intent = new Intent(context.getApplicationContext(), LogsService.class);
        intent.setAction(LogsService.ACTION_ADD_LOG);
        intent.putExtra("logItem", logItem);
        context.getApplicationContext().startService(intent);
    }
}
