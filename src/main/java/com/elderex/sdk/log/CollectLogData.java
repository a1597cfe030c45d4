package com.elderex.sdk.log;

import android.content.Context;
import android.util.Log;

import com.elderex.sdk.dao.DbHelper;

import org.json.JSONException;

/**
 * Keeps logs in the SDK's database until {@link LogPostRequest} posts them.
 */
public final class CollectLogData {

    private CollectLogData() {
    }

    public static void addLog(Context context, LogItem item) {
        try {
            new DbHelper(context).addLog(item.toJson().toString());
        } catch (JSONException e) {
            Log.e("elderex.CollectLogData", "Couldn't encode log", e);
        }
    }
}
