/*
 * Runs a started service that drains stored logs in a loop: a Handler on the main thread runs
 * postLogsRunnable, Postman posts the logs, and the result listener reposts the runnable after the
 * configured interval. The interval lives in SharedPreferences and is reloaded on every start
 * command before the intent's action is dispatched. Actions start, restart or stop the loop, or
 * hand single LogItems to LogsVault or Postman. When Postman reports nothing to post, the service
 * clears its restart flag and stops; otherwise removing the task relaunches it at once and again
 * through an alarm.
 */
package com.elderex.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

public class LogsService extends Service {

    /**
     * Fallback when neither preferences nor the start intent give an interval; 30 minutes becomes
     * 30 * 60 * 1000 = 1,800,000 ms in postDelayed.
     */
    public static final int DEFAULT_POST_INTERVAL_MINUTES = 30;
    public static final String PREF_FILE_NAME = "ELDEREX_LOGS_SERVICE_PREFS";
    public static final String PREF_INTERVAL_MINUTES = "interval_minutes";
    public static final String TAG = LogsService.class.getCanonicalName();
    public static final String ACTION_START_SERVICE = "com.elderex.log.LogsService.ACTION_START_SERVICE";
    public static final String ACTION_STOP_SERVICE = "com.elderex.log.LogsServiceACTION_STOP_SERVICE";
    public static final String ACTION_RESTART_SERVICE = "com.elderex.log.LogsService.ACTION_RESTART_SERVICE";
    public static final String ACTION_POST_LOG = "com.elderex.log.LogsService.ACTION_POST_LOG";
    public static final String ACTION_ADD_LOG = "com.elderex.log.LogsService.ACTION_ADD_LOG";
    public static final String ACTION_PROBLEMATIC_LOG = "com.elderex.log.LogsService.ACTION_PROBLEMATIC_LOG";
    private long postIntervalMinutes = DEFAULT_POST_INTERVAL_MINUTES;
    private SharedPreferences mSharedPref;
    private Handler postLogsHandler;
    /**
     * Cleared when no logs remain so onTaskRemoved does not relaunch the service; set again when a
     * restart finds logs.
     */
    private boolean shouldAutoRestartService = true;

    /**
     * Decides the next step of the loop: success and ordinary errors repost postLogsRunnable after
     * the interval, while the no-logs error ends the service.
     */
    private Postman.PostAllLogsEventListener postLogsResultListener = new Postman.PostAllLogsEventListener() {
        @Override
        public void success() {
            Log.i(TAG, "Processing of the log files finished. Next processing in: " + postIntervalMinutes + " min.");
            // postLogsHandler is null after stop(), so a result arriving while the service is
            // stopping schedules nothing.
            if (postLogsHandler != null) {
                postLogsHandler.postDelayed(postLogsRunnable, postIntervalMinutes * 60 * 1000);
            }
        }

        @Override
        public void onProblematicLog(LogItem content, Error error) {
            // Broadcasts each log Postman could not handle, with the error's message and its
            // cause's message, to any registered receiver.
            Intent intent = new Intent();
            intent.setAction(ACTION_PROBLEMATIC_LOG);
            intent.putExtra("log_item", content);
            intent.putExtra("error_message", error.getMessage());
            intent.putExtra("error_cause", error.getCause().getMessage());
            sendBroadcast(intent);
        }

        @Override
        public void error(Error error) {
            // Matched on the exact message text; an empty vault stops the service and blocks
            // auto-restart instead of retrying after the interval.
            if (error.getMessage().equals("No logs to post")) {
                Log.i(TAG, error.getMessage());
                shouldAutoRestartService = false;
                stopSelf();
            } else {
                Log.e(TAG, error.getMessage());
                if (postLogsHandler != null) {
                    postLogsHandler.postDelayed(postLogsRunnable, postIntervalMinutes * 60 * 1000);
                }
            }
        }
    };

    private Handler getPostLogsHandler() {
        if (postLogsHandler == null) {
            postLogsHandler = new Handler();
        }
        return postLogsHandler;
    }

    /**
     * Runs on the thread whose Looper the handler was created on, here the main thread, and starts
     * one Postman.postLogs pass; rescheduling happens only in postLogsResultListener.
     */
    private Runnable postLogsRunnable = new Runnable() {
        @Override
        public void run() {
            Postman.postLogs(getApplicationContext(), postLogsResultListener);
        }
    };

    @Override
    public void onDestroy() {
        // Cancels pending posts so no runnable fires on a destroyed service.
        stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the action switch, so every command, including a stop, reloads the interval
        // and starts the loop if no handler exists.
        reloadConfig();

        // A null intent skips the action switch, leaving only the reloadConfig work.
        if (intent != null) {
            final String action = intent.getAction();
            Log.i(TAG, "LogsService received action: " + action);

            switch (action) {
                case ACTION_STOP_SERVICE:
                    stopSelf();
                    break;
                case ACTION_START_SERVICE:
                    initServiceFromIntent(intent);
                    break;
                // Restarts only if the vault still holds logs; the answer arrives asynchronously
                // on the main thread through the listener below.
                case ACTION_RESTART_SERVICE: {
                    Bundle args = new Bundle();
                    // The listener is Parcelable only to fit in the Bundle; writeToParcel writes
                    // nothing, so this relies on the Bundle staying in-process and never being
                    // marshalled.
                    args.putParcelable(LogsVault.ARGUMENT_LOGS_DELIVERER, new LogsVault.LogItemsListener() {

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                        }

                        @Override
                        public void logItemsReceived(List<LogItem> logs) {
                            if (logs != null && logs.size() > 0) {
                                shouldAutoRestartService = true;
                                // Reuses the restart intent, whose interval extra onTaskRemoved
                                // copied from preferences.
                                initServiceFromIntent(intent);
                            } else {
                                Log.i(TAG, "No logs left in the vault. Service shutting down ");
                                shouldAutoRestartService = false;
                                stopSelf();
                            }
                        }
                    });
                    LogsVault.performAction(getApplicationContext(), LogsVault.ACTION_GET_LOGS, args);
                    break;
                }
                case ACTION_ADD_LOG: {
                    // The vault assigns the item's id when it stores it.
                    LogItem logItem = intent.getParcelableExtra("logItem");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(LogsVault.ARGUMENT_NEW_LOG_ITEM, logItem);
                    LogsVault.performAction(getApplicationContext(), LogsVault.ACTION_ADD_LOG, bundle);
                    break;
                }
                case ACTION_POST_LOG: {
                    // Posts this single item directly, outside the periodic loop; a successful
                    // post needs no further work.
                    final LogItem logItem = intent.getParcelableExtra("logItem");
                    Postman.postLog(getApplicationContext(), logItem, new Postman.PostLogResultListener() {
                        @Override
                        public void success(LogItem content) {
                        }

                        @Override
                        public void error(LogItem content, Error error) {
                            // Keep the log in the vault so it is posted later
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(LogsVault.ARGUMENT_NEW_LOG_ITEM, logItem);
                            LogsVault.performAction(getApplicationContext(), LogsVault.ACTION_ADD_LOG, bundle);
                        }
                    });
                    break;
                }
            }
        }

        // Asks the system to recreate the service after it is killed; the recreated command
        // arrives with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Takes the interval extra, defaulting to 30; zero or negative values keep the current
     * interval, so an extra of 0 leaves the value loaded from preferences. The chosen value is
     * saved, then start() posts at once.
     */
    private void initServiceFromIntent(Intent intent) {
        long intervalMinutes = intent.getLongExtra(PREF_INTERVAL_MINUTES, DEFAULT_POST_INTERVAL_MINUTES);
        if (intervalMinutes > 0) {
            postIntervalMinutes = intervalMinutes;
        }
        setPreferenceLong(PREF_INTERVAL_MINUTES, postIntervalMinutes);

        start();
    }

    /**
     * Must run before any preference helper, since they dereference mSharedPref. The interval read
     * here can be overwritten by initServiceFromIntent in the same command.
     */
    private void reloadConfig() {
        if (mSharedPref == null) {
            mSharedPref = getApplicationContext().getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        }
        postIntervalMinutes = getPreferenceLong(PREF_INTERVAL_MINUTES, DEFAULT_POST_INTERVAL_MINUTES);
        if (postLogsHandler == null) {
            start();
        }
    }

    private void setPreferenceString(String name, String value) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(name, value);
        editor.apply();
    }

    private String getPreferenceString(String name, String defValue) {
        return mSharedPref.getString(name, defValue);
    }

    private void setPreferenceLong(String name, long value) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    private long getPreferenceLong(String name, long defValue) {
        return mSharedPref.getLong(name, defValue);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (shouldAutoRestartService) {
            if (mSharedPref == null) {
                mSharedPref = getApplicationContext().getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
            }
            Log.i(TAG, "LogsVault is probably not empty. Restarting the service");
            Intent restartServiceIntent = new Intent(getApplicationContext(), LogsService.class);
            restartServiceIntent.setAction(ACTION_RESTART_SERVICE);
            // Carries the saved interval so initServiceFromIntent keeps it rather than falling
            // back to 30.
            restartServiceIntent.putExtra(PREF_INTERVAL_MINUTES, getPreferenceLong(PREF_INTERVAL_MINUTES, DEFAULT_POST_INTERVAL_MINUTES));
            restartServiceIntent.setPackage(getPackageName());
            startService(restartServiceIntent);

            PendingIntent restartServicePendingIntent =
                    PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 5000,
                    restartServicePendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Replaces any running loop with a fresh handler and posts the runnable immediately, so the
     * first post does not wait a full interval.
     */
    private void start() {
        stop();

        if (postLogsHandler != null) {
            postLogsHandler.removeCallbacksAndMessages(null);
        }
        postLogsHandler = new Handler();
        postLogsHandler.post(postLogsRunnable);
    }

    /**
     * Nulling the handler also tells the result listener not to reschedule.
     */
    private void stop() {
        if (postLogsHandler != null) {
            postLogsHandler.removeCallbacksAndMessages(null);
        }
        postLogsHandler = null;
    }

    /**
     * Local binder: clients in the same process get the service instance directly.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public LogsService getService() {
            return LogsService.this;
        }
    }
}
