/*
 * An Activity whose whole content is a WebView built in code, loading the URL from the Intent's
 * webpage extra; without that extra the view stays blank.
 */
package com.elderex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page given in the extra "webpage".
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("webpage");
        if (url != null) webView.loadUrl(url);
    }
}
