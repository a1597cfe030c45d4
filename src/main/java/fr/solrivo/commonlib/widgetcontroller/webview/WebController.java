/*
 * A WebView that shows local HTML templates or pages, resolving relative paths against the storage
 * location an AssetManager reports. Each load method calls init, which enables JavaScript and DOM
 * storage and installs a WebViewClient that never lets the view follow a link itself. Media, mail,
 * phone and embed links open other activities through intents, while PDFs and other links go to
 * webViewInterface. When storage is OBB, requests under the assets directory are answered from
 * AssetManager streams. Because init runs per load, loadingSpinner must be set first for progress
 * to be reported, which loadUrl does for http URLs.
 */
package fr.solrivo.commonlib.widgetcontroller.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.solrivo.commonlib.R;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.commonlib.widgetcontroller.webview.listener.WebViewInterface;

import java.io.InputStream;

public class WebController extends WebView {

    private String TAG = "TemplateWebView";
    /**
     * Set by loadUrl for http URLs; init reads it to decide whether to install the
     * progress-reporting chrome client.
     */
    boolean loadingSpinner = false;
    /**
     * Receives handed-off URLs and load progress; when null, those calls are dropped.
     */
    public WebViewInterface webViewInterface;
    /**
     * Kept by initAssetData and loadUrl for shouldInterceptRequest to read.
     */
    public AssetManager assetManager;
    public boolean webViewInterfaceEnabled = true;
    Context context;

    public WebController(Context context) {
        super(context);
        this.context = context;
    }

    public WebController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WebController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public WebController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    protected void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowContentAccess(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        // The second call wins, so plugins run on demand.
        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        this.setWebChromeClient(new WebChromeClient());
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith(".mp3") || url.endsWith(".m4a")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition(0, 0);
                } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition(0, 0);
                } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } else if (url.endsWith(".pdf")) {
                    if (url.startsWith("http://")) url = url.replace("http://", "");
                    if (url.startsWith("https://")) url = url.replace("https://", "");
                    String newUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
                    if (webViewInterface != null)
                        webViewInterface.onUrlCall(newUrl);
                } else if (url.contains("embed")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                    ((AppCompatActivity) context).overridePendingTransition(0, 0);
                } else if (webViewInterface != null) {
                    webViewInterface.onUrlCall(url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response;
                // Only OBB storage is served by hand: a URL made of the assets directory plus
                // css/main.css is read as css/main.css from the AssetManager, and URLs outside
                // that directory take the default path.
                if (assetManager != null && assetManager.getStorageType() == FilePath.OBB) {
                    String basePath = assetManager.getAssetsDir();
                    String file = null;
                    if (url.startsWith(basePath))
                        file = url.substring(basePath.length(), url.length());
                    else
                        return super.shouldInterceptRequest(view, url);
                    InputStream is = assetManager.getInputStream(file);
                    // The MIME type comes from the suffix alone: .css and .m4a get their own
                    // types, and anything else, HTML included, is sent as text/plain.
                    if (url.endsWith(".css"))
                        response = new WebResourceResponse("text/css", "UTF-8", is);
                    else if (url.endsWith(".m4a"))
                        response = new WebResourceResponse("audio/m4a", "UTF-8", is);
                    else
                        response = new WebResourceResponse("text/plain", "UTF-8", is);
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (context != null) {
                    // Fades the page in over the animation_base_time resource, undoing the zero
                    // alpha that loadUrl sets for http URLs.
                    WebController.this.animate().alpha(1).setDuration(getResources().getInteger(R.integer.animation_base_time));
                }
            }
        });
        if (loadingSpinner)
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (webViewInterface != null) {
                        // Progress is reported out of a fixed maximum of 100.
                        webViewInterface.onUrlLoadProgress(newProgress, 100);
                    }

                }
            });

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the view takes transient audio focus with a listener that ignores changes,
        // then pauses the WebView.
        AudioManager amgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        amgr.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        onPause();
    }


    public void initAssetData(String assetsPath, String TemplateData) {
        init();
        // The assets path is the base URL, so relative links in the template resolve against it.
        loadDataWithBaseURL(assetsPath, TemplateData, "text/html", "UTF-8", null);
    }

    public void initAssetData(String page, AssetManager assetManager) {
        this.assetManager = assetManager;
        switch (assetManager.getStorageType()) {
            case ASSETS:
                initAssetData(assetManager.getAssetsDir(), page);
                break;
            case OBB:
                initAssetData(assetManager.getAssetsDir(), page);
                break;
            case EXTERNAL:
                initAssetData("file:///" + assetManager.getExternalPublicStorageDir(), page);
                break;
            case EXTERNAL_PRIVATE:
                initAssetData("file:///" + assetManager.getExternalPrivateStorageDir(), page);
                break;
        }
    }

    public void loadUrl(String url, AssetManager assetManager) {
        this.assetManager = assetManager;
        // Matches https too; such URLs stay hidden until onPageFinished and load at the end with
        // the spinner flag set.
        if (url.startsWith("http")) {
            loadingSpinner = true;
            setAlpha(0);
        } else {
            // A path not ending in .html is treated as a directory: lesson and lesson/ both become
            // lesson/index.html.
            if (!url.endsWith(".html")) {
                if (!url.endsWith("/")) {
                    url += "/";
                }
                url += "index.html";
            }

            init();
            if (url.startsWith("file:///"))
                super.loadUrl(url);
            else {
                switch (assetManager.getStorageType()) {
                    case ASSETS:
                        super.loadUrl(assetManager.getAssetsDir() + url);
                        return;
                    case OBB:
                        super.loadUrl(assetManager.getAssetsDir() + url);
                        return;
                    case EXTERNAL:
                        super.loadUrl("file:///" + assetManager.getExternalPublicStorageDir() + url);
                        return;
                    case EXTERNAL_PRIVATE:
                        super.loadUrl("file:///" + assetManager.getExternalPrivateStorageDir() + url);
                        return;
                }
            }
        }
        init();
        super.loadUrl(url);
    }
}
