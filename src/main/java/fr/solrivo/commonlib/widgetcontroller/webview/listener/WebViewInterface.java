/*
 * Callbacks through which WebController hands off link URLs and reports load progress.
 */
package fr.solrivo.commonlib.widgetcontroller.webview.listener;

public interface WebViewInterface {
    void onUrlCall(String webUrl);

    void onUrlLoadProgress(int progress, int max);
}
