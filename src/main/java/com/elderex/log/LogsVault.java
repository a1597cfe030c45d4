/*
 * Stores log items as JSON files in the app's private elderex_logs directory and reads them back.
 * Each request goes through performAction, which queues an AsyncTask on the serial executor, so
 * adds, deletes and reads run one at a time off the main thread in submission order. A read hands
 * its result to a listener carried inside the argument Bundle, posted back to the main thread.
 */
package com.elderex.log;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.elderex.log.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class LogsVault {

    private static final String LOG_DIRECTORY_NAME = "elderex_logs";
    public static final String TAG = LogsVault.class.getCanonicalName();
    static final String ACTION_ADD_LOG = "action_add_log";
    static final String ACTION_DELETE_LOG = "action_delete_log";
    static final String ACTION_GET_LOGS = "action_get_logs";
    static final String ARGUMENT_LOG_ITEM_OBJECT = "argument_log_item_object";
    static final String ARGUMENT_LOGS_DELIVERER = "argument_logs_deliverer";
    static final String ARGUMENT_NEW_LOG_ITEM = "argument_new_log_item";

    /**
     * synchronized keeps submission order across callers; SERIAL_EXECUTOR is shared by the whole
     * process, so slow AsyncTasks elsewhere delay vault work.
     */
    static synchronized void performAction(Context context, String action, Bundle bundle) {
        new HandleLogsVaultActionAsyncTask(context, action).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, bundle);
    }

    private static class HandleLogsVaultActionAsyncTask extends AsyncTask<Bundle, Void, Void> {

        private String action;
        private Context context;

        HandleLogsVaultActionAsyncTask(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        @Override
        protected Void doInBackground(Bundle... bundles) {
            // Only the first Bundle is used; which argument key is read depends on the action, and
            // an unknown action does nothing.
            Bundle arguments = bundles[0];
            switch (action) {
                case ACTION_ADD_LOG:
                    LogItem logItemToAdd = arguments.getParcelable(ARGUMENT_NEW_LOG_ITEM);
                    // The id doubles as the file name: elapsedRealtime 123456 gives 123456.json,
                    // and the .json suffix is what getLogs keeps.
                    logItemToAdd.setId(String.valueOf(SystemClock.elapsedRealtime()) + ".json");
                    FileUtil.writeDataStringStreamToFile(context, logItemToAdd.toString(), logItemToAdd.getId(), LOG_DIRECTORY_NAME);
                    break;
                case ACTION_DELETE_LOG:
                    LogItem logItemToDelete = arguments.getParcelable(ARGUMENT_LOG_ITEM_OBJECT);
                    FileUtil.deleteFile(context, logItemToDelete.getId(), LOG_DIRECTORY_NAME);
                    break;
                case ACTION_GET_LOGS:
                    // A null listener skips reading the directory entirely.
                    final LogItemsListener logsDeliverer = arguments.getParcelable(ARGUMENT_LOGS_DELIVERER);

                    if (logsDeliverer != null) {
                        final List<LogItem> logs = getLogs(context);
                        // Deliver the result on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                logsDeliverer.logItemsReceived(logs);
                            }
                        });
                    }
                    break;
            }
            return null;
        }
    }

    /**
     * Lists the directory and rebuilds a LogItem from each .json file's content, url, id and tags
     * fields. Reading also prunes: files that fail to read or parse, including ones missing any of
     * those fields, are deleted, as are files without the .json suffix. Result order follows
     * listFiles, which is unspecified.
     */
    private static List<LogItem> getLogs(Context context) {
        List<LogItem> logs = new ArrayList<>();
        File mydir = context.getDir(LOG_DIRECTORY_NAME, Context.MODE_PRIVATE);
        File fileList = mydir.getAbsoluteFile();
        for (File file : fileList.listFiles()) {
            if (file.isDirectory()) {
                continue;
            }
            if (file.getName().endsWith(".json")) {
                try {
                    InputStream is = FileUtil.getInputStreamFromFile(context, file.getName(), LOG_DIRECTORY_NAME);
                    String jsonStr = FileUtil.inputStreamToString(is);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    List<String> stringList = new ArrayList<>();
                    for (int i = 0; i < jsonObject.getJSONArray("tags").length(); i++) {
                        stringList.add(jsonObject.getJSONArray("tags").getString(i));
                    }
                    LogItem logItem = new LogItem(jsonObject.getString("content"), jsonObject.getString("url"));
                    // Delete uses this id as the file name, so it finds the file only when the
                    // stored id matches the name.
                    logItem.setId(jsonObject.getString("id"));
                    logItem.setTags(stringList);
                    logs.add(logItem);
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "Log file " + file.getName() + " corrupted. Deleting file.");
                    e.printStackTrace();
                    FileUtil.deleteFile(context, file.getName(), LOG_DIRECTORY_NAME);
                }
            } else {
                FileUtil.deleteFile(context, file.getName(), LOG_DIRECTORY_NAME);
            }
        }
        return logs;
    }

    /**
     * Extends Parcelable only so a listener can travel in the argument Bundle; it is read back
     * with getParcelable in the same process.
     */
    interface LogItemsListener extends Parcelable {
        void logItemsReceived(List<LogItem> logs);
    }
}
