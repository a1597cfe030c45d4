/*
 * Wraps a platform Dialog in chainable setters. setCustomlayout sets the content layout, and show
 * runs the listener just before the dialog appears, so the listener can look up and fill the
 * layout's views.
 */
package fr.solrivo.lib_smadialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Builds a dialog without title on a caller's layout; the listener fills it once its views exist.
 */
public class SMADialog {

    private final Dialog dialog;
    private SMADialogListener listener;

    public SMADialog(Context context) {
        dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this is done in the
        // constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public SMADialog cancelableOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public SMADialog cancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public SMADialog setCustomlayout(int layoutRes, SMADialogListener listener) {
        dialog.setContentView(layoutRes);
        this.listener = listener;
        return this;
    }

    public SMADialog show() {
        if (listener != null) {
            // Runs on every show, so a dialog shown twice is filled twice.
            listener.onCreate(dialog);
        }
        dialog.show();
        return this;
    }

    public void cancel() {
        dialog.cancel();
    }
}
