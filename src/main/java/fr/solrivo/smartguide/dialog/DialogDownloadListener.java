/*
 * Callback that receives the unpacked package path when DialogDownload succeeds.
 */
package fr.solrivo.smartguide.dialog;

public interface DialogDownloadListener {
    void onFinishTask(String path);
}
