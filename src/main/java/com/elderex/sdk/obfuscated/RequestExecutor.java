/*
 * Sends SdkRequests through one shared, lazily started queue. execute adds the namespace to the
 * URL, picks GET or POST by whether a body is set, and routes the answer or error to the request's
 * listener. An exception thrown by the listener's onSuccess is handed back to its onError with the
 * same URL.
 */
package com.elderex.sdk.obfuscated;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import org.json.JSONObject;

/**
 * Sends {@link SdkRequest}s through one Volley queue (no cache); the listener is called on the main thread.
 */
public class RequestExecutor {

    /**
     * Shared by every executor; the first constructor call creates and starts it under the class
     * lock.
     */
    private static RequestQueue queue;

    public RequestExecutor(Context context) {
        synchronized (RequestExecutor.class) {
            if (queue == null) {
                queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
                queue.start();
            }
        }
    }

    public void execute(final SdkRequest request) {
        String url = request.url;
        if (request.namespace != null) {
            // Example: "/rules.json?" gets no separator, "/a?b=1" gets "&", and "/a" gets "?".
            String separator = url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
            // Uri.encode escapes the namespace so spaces or ampersands cannot break the query.
            url = url + separator + "namespace=" + Uri.encode(request.namespace);
        }
        final String requestUrl = url;
        int method = request.body == null ? Request.Method.GET : Request.Method.POST;
        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, requestUrl, request.body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            request.listener.onSuccess(response);
                        } catch (Exception e) {
                            request.listener.onError(new VolleyError(e), requestUrl);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        request.listener.onError(error, requestUrl);
                    }
                });
        jsonRequest.setShouldCache(false);
        // A 30-second timeout and zero retries, so a failure reaches onError once instead of the
        // request being resent.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        queue.add(jsonRequest);
    }
}
