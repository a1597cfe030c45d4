/*
 * Non-instantiable holder of one lazily created DbHelper, which LogPostRequest also uses to read
 * the same database. addLog stores each log as its JSON text. A log that cannot be encoded is
 * written to Logcat and dropped.
 */
package com.elderex.sdk.log;

import android.content.Context;
import android.util.Log;

import com.elderex.sdk.dao.DbHelper;

import org.json.JSONException;

/**
 * Keeps logs in the SDK's database until {@link LogPostRequest} posts them.
 */
public final class CollectLogData {

    private static DbHelper sDbHelper;

    private CollectLogData() {
    }

    /**
     * Package-private so LogPostRequest gets the same helper; building it from the application
     * context keeps the static field from holding an Activity.
     */
    static synchronized DbHelper getDbHelper(Context context) {
        if (sDbHelper == null) {
            sDbHelper = new DbHelper(context.getApplicationContext());
        }
        return sDbHelper;
    }

    public static void addLog(Context context, LogItem item) {
        try {
            getDbHelper(context).addLog(item.toJson().toString());
        } catch (JSONException e) {
            Log.e("elderex.CollectLogData", "Couldn't encode log", e);
        }
    }
}
