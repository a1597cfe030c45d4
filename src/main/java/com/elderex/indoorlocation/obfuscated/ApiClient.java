/*
 * Sends GET requests built from an ApiRequest through one Volley queue shared by all instances,
 * and cancels queued ones by URL prefix. send adds query parameters, then links the request's
 * callback and a new MapFileLocator to a response listener and an error listener. requestStarted
 * runs after queuing, and requestFinished runs from whichever listener fires. The first
 * constructor call builds the queue, so a client must exist before send or cancel does anything,
 * and each constructor call replaces the static context read for the User-Agent.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Organizes and launches HTTP requests to the server.
 */
public final class ApiClient
{
    /**
     * Appends URL-encoded query parameters to a base URL, joining the first with "?" and later
     * ones with "&".
     */
    public static final class UrlBuilder
    {
        private String url;

        public UrlBuilder(String url)
        {
            this.url = url;
        }

        public ApiClient.UrlBuilder addParameter(String paramName, String paramVal)
        {
            if(this.url.contains("?"))
                this.url += "&" + URLEncoder.encode(paramName) + "=" + URLEncoder.encode(paramVal);
            else
                this.url += "?" + URLEncoder.encode(paramName) + "=" + URLEncoder.encode(paramVal);
            return this;
        }

        @Override
        public String toString()
        {
            return this.url;
        }
    }

    /**
     * Static and created by the first constructor call, so all clients share that one queue.
     */
    private static RequestQueue requestQueue;

    private static Context context;

    public ApiClient(Context context)
    {
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(context, new HurlStack(null, new SslSupport.CustomSslSocketFactory()));
        this.context = context;
    }

    /**
     * The result looks like "Mobile SDK/2.1 (Android; Android 13)". The "/versionName" part is
     * dropped when no context is stored or the package lookup fails.
     */
    public static HashMap getDefaultHeaders()
    {
        StringBuilder uabuilder = new StringBuilder();
        uabuilder.append("Mobile SDK");
        if(context != null)
        {
            try
            {
                uabuilder.append("/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            }
            catch(PackageManager.NameNotFoundException e)
            {
                // the version is left out
            }
        }

        // append returns the same builder, so these additions end up in the string read below.
        StringBuilder uabuilder1 = uabuilder.append(" (").append("Android; ");
        uabuilder1.append("Android " + Build.VERSION.RELEASE);
        uabuilder1.append(")");
        HashMap headers = new HashMap();
        headers.put("User-Agent", uabuilder.toString());
        return headers;
    }

    /**
     * Cancels the queued requests whose URL starts with the given one.
     */
    static void cancel(final String url)
    {
        if(requestQueue != null)
        {
            requestQueue.cancelAll(new RequestQueue.RequestFilter()
            {
                @Override
                public boolean apply(Request<?> request)
                {
                    // Because this is a prefix match, the base URL of an ApiRequest still matches
                    // the sent request, which has query parameters appended after it.
                    return request.getUrl().startsWith(url);
                }
            });
        }
    }

    public void send(ApiRequest request)
    {
        //url builder
        ApiClient.UrlBuilder urlBuilder = new ApiClient.UrlBuilder(request.url);
        // When the URL already has a query, such as the application path with only_rectified, this
        // is added as "&api_version=4".
        urlBuilder.addParameter("api_version", Integer.toString(4));
        if(request.namespace != null)
        {
            urlBuilder.addParameter("namespace", request.namespace);
        }

        //request builder
        final String fullUrl = urlBuilder.toString();
        MapFileLocator l = new MapFileLocator();

        ApiResponseListener responseListener = new ApiResponseListener(request.callback, l);
        ApiErrorListener errorListener = new ApiErrorListener(request.callback, fullUrl, l);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, fullUrl, null,
                responseListener, errorListener)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return ApiClient.getDefaultHeaders();
            }
        };
        // The first timeout is 20 s with 2 retries and a backoff multiplier of 1, so Volley
        // doubles the timeout on each retry: 20, 40, then 80 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(20000, 2, 1);
        jsonObjectRequest.setRetryPolicy(policy);
        if(this.requestQueue != null)
        {
            ApiClient.requestQueue.add(jsonObjectRequest);
        }
        else
        {
            String msg = "RequestQueue not initialized";
            throw new IllegalStateException(msg);
        }
        // Pairs with the requestFinished call made by whichever listener Volley invokes.
        l.requestStarted();
    }
}
