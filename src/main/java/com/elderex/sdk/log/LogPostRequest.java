/*
 * Singleton that periodically, on the main looper, reads every queued log from the shared
 * database, wraps them in one JSON body with the namespace, and sends it through RequestExecutor.
 * Nothing is sent until both the URL and a non-empty namespace are set. When a Network is set,
 * nothing is sent while it reports no connection. A posting flag keeps one batch in flight at a
 * time. Logs are deleted only after success, up to the batch's last id, so a failed batch is sent
 * again on a later tick along with any newer logs.
 */
package com.elderex.sdk.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.elderex.sdk.dao.DbHelper;
import com.elderex.sdk.obfuscated.JsonResponseListener;
import com.elderex.sdk.obfuscated.RequestExecutor;
import com.elderex.sdk.obfuscated.SdkRequest;
import com.elderex.sdk.util.Network;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every event log period (seconds), posts the waiting logs as one batch {namespace, logs:[...]} to
 * the batch log URL, and deletes them once the server took them.
 */
public class LogPostRequest {

    private static LogPostRequest instance;

    /**
     * Seconds between ticks. Each tick reads this value, so a later setEventLogPeriod changes the
     * next delay.
     */
    private int eventLogPeriod = 60;
    private String namespace;
    private String baseServerUrl;
    private Network network;
    private Handler handler;
    private boolean posting;

    public static synchronized LogPostRequest getInstance() {
        if (instance == null) instance = new LogPostRequest();
        return instance;
    }

    public void setEventLogPeriod(Integer period) {
        // null, 0 and negative values keep the current period.
        if (period != null && period > 0) eventLogPeriod = period;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setBaseServerUrl(String url) {
        this.baseServerUrl = url;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public synchronized void startLoop(final Context context) {
        // Removes the previous loop's pending tick, so calling startLoop again does not leave two
        // loops running.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler(Looper.getMainLooper());
        // The first post happens one full period after startLoop, not immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(context.getApplicationContext());
                // Reschedules itself after every post, including ticks where post returned early.
                handler.postDelayed(this, eventLogPeriod * 1000L);
            }
        }, eventLogPeriod * 1000L);
    }

    private void post(Context context) {
        // Skips the tick while a batch is in flight or setup is incomplete; with a null network,
        // connectivity is not checked.
        if (posting || baseServerUrl == null || namespace == null || namespace.isEmpty()
                || (network != null && !network.networkConnectionIsAvailable())) return;
        final DbHelper db = CollectLogData.getDbHelper(context);
        List<String[]> logs = db.getLogs();
        if (logs.isEmpty()) return;
        try {
            JSONArray items = new JSONArray();
            for (String[] log : logs) {
                // Each stored text is parsed back into an object, so the batch holds JSON objects
                // rather than strings. One unparseable entry throws, and the tick ends with the
                // queue unchanged.
                items.put(new JSONObject(log[1]));
            }
            JSONObject body = new JSONObject();
            body.put("namespace", namespace);
            body.put("logs", items);
            // Logs are ordered by id, so the last entry has the highest id in the batch.
            final String lastId = logs.get(logs.size() - 1)[0];
            SdkRequest request = new SdkRequest(baseServerUrl, new JsonResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Deletes by id <= lastId, so logs queued while the request ran stay for the
                    // next batch.
                    db.deleteLogs(lastId);
                    posting = false;
                }

                @Override
                public void onError(VolleyError error, String url) {
                    posting = false;
                }
            });
            request.body = body;
            // Set just before executing. The listener clears it on success or error, and the catch
            // clears it if building or executing throws.
            posting = true;
            new RequestExecutor(context).execute(request);
        } catch (Exception e) {
            posting = false;
            android.util.Log.e("elderex.LogPostRequest", "Couldn't post logs", e);
        }
    }
}
