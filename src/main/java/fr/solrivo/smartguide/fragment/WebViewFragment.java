/*
 * Shows a web page or an asset HTML template, as described by a view controller passed in the
 * fragment arguments. initContentViews reads url, templateHTML and lastActivity from that
 * controller and loads the page. initDesign then colours the donut progress and background from
 * the class style description. Load progress drives the donut's visibility and value, and link
 * calls either load in place or open a new BackNavBarActivity with a web view controller of their
 * own.
 */
package fr.solrivo.smartguide.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ClassStyleDescription;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.widgetcontroller.webview.WebController;
import fr.solrivo.commonlib.widgetcontroller.webview.listener.WebViewInterface;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.utils.StructureManager;

public class WebViewFragment extends BaseFragment implements WebViewInterface {
    private String TAG = "WebViewFragment";

    protected View view;
    protected Bundle bundle;

    protected WebController webView;
    protected LinearLayout backgroundView;
    protected DonutProgress progressView;

    protected ClassStyleDescription classStyleDescription;

    protected ViewControllerDescription viewController;

    protected String url;
    protected String templateHTML;
    /**
     * When true, the web view's interface is disabled; it defaults to false when the controller
     * gives no value.
     */
    protected boolean lastActivity = false;

    /* ========================================================================
    ** OVERRIDE METHOD
    ** ========================================================================= */

    public static WebViewFragment newInstance() {
        // No arguments are set here, so a caller must supply a bundle holding the view controller,
        // or no page is loaded.
        WebViewFragment fragment = new WebViewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_web_view, container, false);
        initContentViews();
        initDesign(this.getClass().getName());

        return view;
    }

    @Override
    protected void initContentViews(){
        // Without arguments, url stays null, so no web view is set up and only the progress view
        // is prepared.
        bundle = getArguments();
        if(bundle != null){
            viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
            // Without a view controller nothing below runs: no web view is loaded and only the
            // progress view is looked up and hidden.
            if(viewController == null) {
                progressView = (DonutProgress) view.findViewById(R.id.donut_progress);
                progressView.setProgress(0);
                progressView.setVisibility(View.GONE);
                return;
            }

            url = (String)viewController.getDescription("url");
            Log.e(TAG, "url : " + url);
            templateHTML = (String) viewController.getDescription("templateHTML");
            if(viewController.getDescription("lastActivity") != null)
                lastActivity = (boolean) viewController.getDescription("lastActivity");

        }
        if(url != null) {
            webView = (WebController) view.findViewById(R.id.web_view);
            webView.webViewInterface = this;
            // A non-empty template is loaded from assets with the url; otherwise the url is loaded
            // directly through the asset manager.
            if(templateHTML != null && !templateHTML.equals("")) {
                webView.initAssetData(url, templateHTML);
            }else{
                webView.loadUrl(url, assetManager);
            }
        }
        // Every path through this method assigns progressView, which initDesign and
        // onUrlLoadProgress rely on.
        progressView = (DonutProgress) view.findViewById(R.id.donut_progress);
        progressView.setProgress(0);
        progressView.setVisibility(View.GONE);
        // The web view only exists when a url was given
        if(webView != null) {
            if(!lastActivity) {
                webView.webViewInterfaceEnabled = true;
            }else{
                webView.webViewInterfaceEnabled = false;
            }
        }
    }

    @Override
    protected void initDesign(String classPath){
        // Runs after initContentViews, so progressView is already set. Each style key is optional;
        // a present colour string is parsed with Color.parseColor.
        classStyleDescription = appStructure.getClassStyleDescription(classPath);
        if(classStyleDescription != null){
            if(classStyleDescription.getDescription(RString(R.string.webview_color_progress_finish)) != null){
                progressView.setFinishedStrokeColor(Color.parseColor((String)classStyleDescription.getDescription(RString(R.string.webview_color_progress_finish))));
            }
            if(classStyleDescription.getDescription(RString(R.string.webview_color_progress_unfinish)) != null){
                progressView.setUnfinishedStrokeColor(Color.parseColor((String)classStyleDescription.getDescription(RString(R.string.webview_color_progress_unfinish))));
            }
            if(classStyleDescription.getDescription(RString(R.string.webview_color_progress_text)) != null){
                progressView.setTextColor(Color.parseColor((String)classStyleDescription.getDescription(RString(R.string.webview_color_progress_text))));
            }
            backgroundView = (LinearLayout) view.findViewById(R.id.web_view_background);
            if(classStyleDescription.getDescription(RString(R.string.webview_bkg)) != null){
                backgroundView.setBackground(assetManager.getBackground((String)classStyleDescription.getDescription(RString(R.string.webview_bkg))));
            }
        }
    }

    /* ========================================================================
    ** LISTENER METHOD
    ** ========================================================================= */

    @Override
    public void onUrlLoadProgress(int progress, int totalProgress){
        // The donut is visible only while loading, e.g. progress 40 of 100 shows it and 100 of 100
        // hides it.
        if(progressView != null)
            progressView.setVisibility(progress >= totalProgress ? View.GONE : View.VISIBLE);

        // The value is updated only while the fragment is attached to an activity.
        if(!isDetached() && getActivity() != null)
            progressView.setProgress(progress);
    }

    @Override
    public void onUrlCall(String url){
        if(viewController != null && getActivity() != null) {
            // Any url starting with "http", which includes "https", reloads in this web view.
            // Other urls open a new BackNavBarActivity whose web view controller reuses this
            // screen's title and the called url.
            if(url.startsWith("http")){
                webView.loadUrl(url);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString(InitConfig.INTENT_EXTRA_URL, url);
                bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getWebViewController(viewController.getTitle(getActivity()), url, null, false));
                startActivitySmartGuide(BackNavBarActivity.class, bundle);
            }
        }
    }
}
