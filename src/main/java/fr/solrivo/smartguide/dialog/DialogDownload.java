/*
 * Runs a download-then-unzip of one package through the shared SMAPackageManager and shows each
 * reported status as text and a progress ring. The constructor only stores its inputs. Building
 * the layout and starting the first transfer both happen in init, once the window attaches, and
 * the Retry button calls startDownload again. On UNZIP_SUCCESSFUL the zip folder is cleared, the
 * unpacked folder path goes to the optional DialogDownloadListener, and the dialog closes. The
 * public color and font fields are read only in init, so set them before showing the dialog.
 */
package fr.solrivo.smartguide.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.github.lzyzsd.circleprogress.DonutProgress;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.lib_sma_packagemanager.package_manager.PackageStatus;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageListener;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;
import fr.solrivo.smartguide.R;

import java.io.File;

/**
 * Download-and-unzip dialog with a progress ring. Back and outside taps never close it. It closes
 * only on UNZIP_SUCCESSFUL, or through the cancel button that DOWNLOAD_FAILED or UNZIP_FAILED
 * reveals.
 */
public class DialogDownload extends Dialog {

    private String TAG = "DialogDownload";

    /**
     * Each color string goes through Color.parseColor in init, so it must be in a form that method
     * accepts, such as "#RRGGBB".
     */
    public String MAIN_COLOR_SELECTED = "#ABCABC";
    public String MAIN_COLOR = "#789789";
    public String PROGRESS_COLOR_FINISHED = "#ABCABC";
    public String PROGRESS_COLOR_UNFINISHED = "#EEEEEE";
    public String FONT_TEXT = "";
    public String COLOR_TEXT = "#555555";

    protected FontText       textView;
    protected DonutProgress  progressBar;
    protected Button         btnCancel;
    protected Button         btnRetry;
    protected Context        context;
    /**
     * Fetched again on every startDownload call. The status callback uses it afterwards to clear
     * the zip folder and to build the result path.
     */
    protected SMAPackageManager packageManager;
    protected String packageName;
    protected String url;
    protected AssetManager assetManager;
    protected DialogDownloadListener dialogDownloadListener;

    public DialogDownload(Context context, String packageUrl, AssetManager assetManager, String packageName) {
        super(context);
        this.packageName = packageName;
        this.assetManager = assetManager;
        this.context = context;
        this.url = packageUrl;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.e(TAG, "DialogDownload : " +
                "\npackageName : " + packageName +
                "\nassetManager : " + assetManager +
                "\ncontext : " + this.context +
                "\nurl : " + packageUrl);
    }

    @Override
    public void onBackPressed() {
        // force to keep dialog open
    }

    /**
     * init runs on every attach, and each run inflates the layout and starts a download. Showing
     * the dialog is therefore what begins the transfer.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    protected void init() {
        setContentView(R.layout.dialog_download);
        setCanceledOnTouchOutside(false);
        textView     = (FontText)findViewById(R.id.dialog_text);
        textView.setFontName(FONT_TEXT, assetManager);
        textView.setTextColor(Color.parseColor(COLOR_TEXT));
        progressBar  = (DonutProgress)findViewById(R.id.donut_progress);
        // onProgress values go straight into the ring, so the library's progress numbers are
        // treated as percentages on this 0 to 100 scale.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setTextColor(Color.parseColor(PROGRESS_COLOR_FINISHED));
        progressBar.setFinishedStrokeColor(Color.parseColor(PROGRESS_COLOR_FINISHED));
        progressBar.setUnfinishedStrokeColor(Color.parseColor(PROGRESS_COLOR_UNFINISHED));

        btnCancel    = (Button)findViewById(R.id.dialog_button_cancel);
        // Both buttons stay hidden until DOWNLOAD_FAILED or UNZIP_FAILED makes them visible.
        btnCancel.setVisibility(View.GONE);
        btnCancel.setText(context.getString(R.string.cancel));
        btnCancel.setTextColor(assetManager.getColorStateList(Color.parseColor(MAIN_COLOR_SELECTED), Color.parseColor(MAIN_COLOR)));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here never reaches the listener, because onFinishTask is only called on
                // UNZIP_SUCCESSFUL.
                cancel();
            }
        });

        btnRetry     = (Button)findViewById(R.id.dialog_button_retry);
        btnRetry.setVisibility(View.GONE);
        btnRetry.setText(context.getString(R.string.retry));
        btnRetry.setTextColor(assetManager.getColorStateList(Color.parseColor(MAIN_COLOR_SELECTED), Color.parseColor(MAIN_COLOR)));
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh downloadUnzipPackage call with the same url and name. Only Retry
                // is hidden, so Cancel stays visible and the user can still leave during the new
                // attempt.
                startDownload();
                btnRetry.setVisibility(View.GONE);
            }
        });
        // The first attempt begins as soon as the views and buttons are ready, so the callback
        // always finds them set.
        startDownload();
    }

    protected void startDownload() {
        packageManager = SMAPackageManager.getInstance(context);
        packageManager.downloadUnzipPackage(url, packageName, new SMAPackageListener() {
            @Override
            public void onProgress(int progress, File fileTmp, PackageStatus status) {
                // Only the two RUNNING states move the ring, and it is never reset between phases.
                // For example, after the download reports 100, an UNZIP_RUNNING value of 10 moves
                // the ring back to 10.
                switch(status){
                    case DOWNLOAD_PENDING:
                        textView.setText(context.getResources().getString(R.string.loading));
                        break;
                    case DOWNLOAD_RUNNING:
                        progressBar.setProgress(progress);
                        textView.setText(context.getResources().getString(R.string.loading));
                        break;
                    // A paused download only changes the text, so the dialog stays open until new
                    // status arrives. A failed one also shows the buttons, as no status follows it.
                    case DOWNLOAD_PAUSED:
                        textView.setText(context.getResources().getString(R.string.wifi_error));
                        break;
                    case DOWNLOAD_FAILED:
                        textView.setText(context.getResources().getString(R.string.wifi_error));
                        btnRetry.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        break;
                    case UNZIP_RUNNING:
                        progressBar.setProgress(progress);
                        textView.setText(context.getResources().getString(R.string.loading));
                        break;
                    case UNZIP_SUCCESSFUL:
                        // The zip is cleared before the listener runs, so only the unpacked folder
                        // is left when onFinishTask gets its path.
                        packageManager.clearZipFolder();
                        if (DialogDownload.this.dialogDownloadListener != null) {
                            // The path is the package folder joined with the package name, so
                            // folder "/data/pkgs" and name "guide" give "/data/pkgs/guide".
                            DialogDownload.this.dialogDownloadListener.onFinishTask(packageManager.getPackageFolder() + "/" + packageName);
                        }
                        // The dialog closes after the listener returns, so the listener runs while
                        // the dialog is still showing.
                        DialogDownload.this.cancel();
                        break;
                    case UNZIP_FAILED:
                        textView.setText(context.getResources().getString(R.string.error_unzip));
                        btnRetry.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Must be set before UNZIP_SUCCESSFUL arrives, or the finished path is not reported. A null
     * listener simply skips the notification.
     */
    public void setDialogDownloadListener(DialogDownloadListener dialogDownloadListener) {
        this.dialogDownloadListener = dialogDownloadListener;
    }
}
