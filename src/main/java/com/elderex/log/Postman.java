/*
 * Sends stored log items to the URL in each item as JSON POST requests through one shared Volley
 * queue, either one item at a time or as a batch. For a batch, postLogs asks LogsVault for the
 * stored items, builds one UploadLogTask per item in the static uploadLogTaskList, and executes
 * only the head. Each task's result callback removes the head, deletes that item from storage on a
 * background thread, and starts the next task, so uploads run one after another in list order. The
 * static postingInProgress flag blocks a second batch until the list drains, a network-unreachable
 * error occurs, or no logs are returned.
 */
package com.elderex.log;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for posting logs to remote resources specified inside log items.
 */
class Postman {

    public static final String TAG = Postman.class.getCanonicalName();
    static final String ERROR_ALREADY_RUNNING = "Logs posting task is already running";
    static final String ERROR_NO_LOGS = "No logs to post";
    /**
     * postLogs recognizes this error by comparing the message text to this constant, so the error
     * listener must build the Error with this exact value.
     */
    static final String ERROR_NO_NETEWORK_CONNECTION = "No network connection. Task cancelled and to be rescheduled.";
    static final String ERROR_NO_RESPONSE = "Invalid URL or host does not respond at this moment";
    static final String ERROR_BAD_RESPONSE = "Bad request";
    /**
     * Set on entry to postLogs and cleared only when there are no logs, when the list drains, or
     * on a no-network error; while set, postLogs reports ERROR_ALREADY_RUNNING.
     */
    private static boolean postingInProgress = false;

    /**
     * Created lazily by getPostQueue from the first task's context, then reused for every later
     * request.
     */
    private static RequestQueue postQueue;
    /**
     * Index 0 is the task currently executing; the callbacks remove index 0 on the assumption that
     * the finished task is the head.
     */
    private static ArrayList<UploadLogTask> uploadLogTaskList = new ArrayList<UploadLogTask>();

    /**
     * Posts single log item to remote resource specified in the log item.
     * @param context Context in which the logs are posted.
     * @param log Log item to be posted.
     * @param mPostLogResultListener Interface for receiving result with reference to logItem being posted.
     */
    static synchronized void postLog(Context context, LogItem log, PostLogResultListener mPostLogResultListener) {
        // A standalone task: it is not added to uploadLogTaskList and does not touch
        // postingInProgress, so the caller's listener gets the raw result.
        new UploadLogTask(context, log, mPostLogResultListener).execute();
    }

    /**
     * Posts all logs to remote resources specified in log items.
     * @param context Context in which the logs are to be posted.
     * @param postAllLogsEventListener Interface for receiving the overall result and the errors of particular log items.
     */
    static synchronized void postLogs(final Context context, final PostAllLogsEventListener postAllLogsEventListener) {
        // Because the method is synchronized on the class, the check and the set of the flag
        // happen together for concurrent postLogs calls.
        if (!postingInProgress) {
            postingInProgress = true;
            // This listener goes to LogsVault.performAction as a Parcelable inside a Bundle; its
            // parcel methods write no state.
            final LogsVault.LogItemsListener logItemsListener = new LogsVault.LogItemsListener() {
                @Override
                public void logItemsReceived(List<LogItem> logItens) {
                    // A null or empty result ends the batch at once and clears the flag so that a
                    // later call can start.
                    if(logItens == null || logItens.size() == 0) {
                        postAllLogsEventListener.error(new Error(ERROR_NO_LOGS));
                        postingInProgress = false;
                        return;
                    }
                    Log.i(TAG, "Starting processing " + logItens.size() + " logs ...");
                    // Every task is created before any of them executes; the list order matches
                    // the order of the items LogsVault returned.
                    for (LogItem logItem : logItens) {

                        // Add new upload task to list
                        uploadLogTaskList.add(new UploadLogTask(context, logItem, new PostLogResultListener() {
                            @Override
                            public void success(LogItem logItem) {
                                removeLog(logItem);
                                processLogs();
                            }

                            // Process next one in the list
                            private void processLogs() {
                                // For a batch of 3 logs there are three success callbacks; the
                                // third one empties the list, so success() is reported once and
                                // the flag is cleared.
                                if (uploadLogTaskList.size() > 0) {
                                    postNextLog();
                                } else if (uploadLogTaskList.size() == 0) {
                                    postAllLogsEventListener.success();
                                    postingInProgress = false;
                                }
                            }

                            // Delete the log item from storage and drop its task from the list
                            private void removeLog(final LogItem logItem) {
                                // The deletion runs on its own thread so the main-thread callback
                                // is not blocked; the list entry is removed right away without
                                // waiting for the deletion.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bundle arguments = new Bundle();
                                        arguments.putParcelable("argument_log_item_object", logItem);
                                        LogsVault.performAction(context, "action_delete_log", arguments);
                                    }
                                }).start();
                                // Remove from list
                                uploadLogTaskList.remove(0);
                            }

                            // A no-network error abandons the batch: the list is cleared and no
                            // item is deleted, so the items stay stored. Any other error (no
                            // response, bad response, unparseable content) deletes the item,
                            // reports it through onProblematicLog and moves on, so that item is
                            // not retried.
                            @Override
                            public void error(LogItem logItem, Error error) {
                                // No network connection: drop all pending tasks
                                if(error.getMessage().equals(ERROR_NO_NETEWORK_CONNECTION)) {
                                    uploadLogTaskList.clear();
                                    postAllLogsEventListener.error(new Error(ERROR_NO_NETEWORK_CONNECTION));
                                    postingInProgress = false;
                                } else {
                                    removeLog(logItem);
                                    postAllLogsEventListener.onProblematicLog(logItem, error);
                                    processLogs();
                                }
                            }
                        }));
                    }
                    // Only the head is started here; each later task starts from the previous
                    // task's callback.
                    postNextLog();
                }

                // Start posting next log
                private void postNextLog() {
                    if (uploadLogTaskList.size() > 0) {
                        uploadLogTaskList.get(0).execute();
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int flags) {}
            };

            // The batch proceeds only when LogsVault calls logItemsReceived on the listener passed
            // here.
            Bundle arguments = new Bundle();
            arguments.putParcelable("argument_logs_deliverer", logItemsListener);
            LogsVault.performAction(context, "action_get_logs", arguments);
        } else {
            postAllLogsEventListener.error(new Error(ERROR_ALREADY_RUNNING));
        }
    }

    // Upload log task
    private static class UploadLogTask extends AsyncTask<LogItem, Void, Void> {
        private Context context;
        private LogItem log;
        private PostLogResultListener postLogResultListener;
        private Response.Listener<JSONObject> listener;
        private Response.ErrorListener errorListener;

        public UploadLogTask(Context context, LogItem log, PostLogResultListener postLogResultListener) {
            this.context = context;
            this.log = log;
            this.postLogResultListener = postLogResultListener;
        }

        /**
         * The varargs are ignored; the log comes from the constructor. The method returns as soon
         * as the request is queued, and the outcome arrives later through the two listeners.
         */
        @Override
        protected Void doInBackground(LogItem... logItems) {

            listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Posting to the main looper makes the result callbacks, including the list
                    // changes in postLogs, run on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            postLogResultListener.success(log);
                        }
                    });
                }
            };

            // Error listener
            errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            error.printStackTrace();
                            // When the cause message is "Network is unreachable", the error is
                            // reported as no network, which stops a batch. When there is no
                            // network response, it is ERROR_NO_RESPONSE carrying the cause message
                            // or fallback text. Otherwise it is ERROR_BAD_RESPONSE with the status
                            // code; a 400 reply, for example, gives "Error code: 400. " followed
                            // by the Volley message.
                            if(error.getCause() != null && "Network is unreachable".equals(error.getCause().getMessage())) {
                                postLogResultListener.error(log, new Error(ERROR_NO_NETEWORK_CONNECTION));
                            } else if(error.networkResponse == null) {
                                String cause = "Network response is null";
                                if(error.getCause() != null) cause = error.getCause().getMessage();
                                postLogResultListener.error(log, new Error(ERROR_NO_RESPONSE, new Throwable(cause)));
                            } else {
                                postLogResultListener.error(log, new Error(ERROR_BAD_RESPONSE, new Throwable("Error code: " + error.networkResponse.statusCode + ". " + error.getMessage())));
                            }
                        }
                    });
                }
            };

            // Make the request
            JSONObject jsonRequest;
            try {
                // The body is the stored content parsed as JSON. If parsing fails, the method
                // returns without sending anything and reports the error to the result listener.
                jsonRequest = new JSONObject(log.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
                final JSONException parseError = e;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The parse failure is reported as ERROR_BAD_RESPONSE, so within a batch
                        // the item is deleted and reported as a problematic log.
                        postLogResultListener.error(log, new Error(ERROR_BAD_RESPONSE, parseError));
                    }
                });
                return null;
            }

            // The getHeaders override returns a new map holding only the Content-Type header.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, log.getUrl(), jsonRequest, listener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };

            // Set the cache setting
            jsonObjectRequest.setShouldCache(true);

            // Add it to the RequestQueue
            getPostQueue(context).add(jsonObjectRequest);

            return null;
        }

        private RequestQueue getPostQueue(Context ctx) {
            // The first caller's context creates the queue; the contexts of later callers are not
            // used for it.
            if (postQueue == null) {
                postQueue = Volley.newRequestQueue(ctx);
            }
            return postQueue;
        }
    }

    /**
     * Per-item result callback; when it comes from UploadLogTask it is delivered on the main
     * thread.
     */
    interface PostLogResultListener {
        void success(LogItem logItem);
        void error(LogItem logItem, Error error);
    }

    /**
     * Batch callbacks: success once when every task has finished, onProblematicLog for each failed
     * item, and error for no logs, an already running batch or no network.
     */
    interface PostAllLogsEventListener {
        void success();
        void onProblematicLog(LogItem logItem, Error error);
        void error(Error error);
    }
}
