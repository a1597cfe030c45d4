/*
 * Shows one point of interest as an image above a web page built from an HTML template. The view
 * controller description in the fragment arguments gives the POI index, and the POI is looked up
 * in the app content. The template is loaded from assets and its text markers are filled from the
 * POI. The main photo is shown, or the image view is hidden. The filled HTML and its folder go to
 * the web view controller, whose link callback opens new BackNavBarActivity screens.
 * initContentViews runs these steps in a fixed order because each later step reads the fields set
 * by earlier ones.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.image.enumeration.ImageContentSize;
import fr.solrivo.commonlib.widgetcontroller.webview.WebController;
import fr.solrivo.commonlib.widgetcontroller.webview.listener.WebViewInterface;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.utils.StructureManager;

public class POIWebViewFragment extends BaseFragment
{
  private String TAG = "POIWebviewFragment";

  /**
   * Used when neither the POI nor the description names an HTML source; it is treated as a folder,
   * so "/index.html" is appended to it.
   */
  protected String          defaultMediaHtmlFilename = "template_service";
  protected WebController   webviewController;
  protected ImageContent    imageContent;

  protected View view;
  protected ViewControllerDescription viewController;
  protected POI currentPOI;
  /**
   * Stays null unless a POI was found and its page loaded; setWebviewController does nothing while
   * it is null.
   */
  protected String templateHTML;
  /**
   * Either a folder name or a path already ending in index.html; setWebviewController derives the
   * base folder from it the same way setTemplateHTML derives the page path.
   */
  protected String mediaHTMLFilename;

  public POIWebViewFragment() { super(); }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The view must be assigned before initContentViews, because setImageContent and
    // setWebviewController look up their widgets inside it.
    view = inflater.inflate(R.layout.fragment_poi_webview, container, false);

    initContentViews();
    return view;
  }

  @Override
  protected void initContentViews()
  {
    // The POI must be resolved first: the template and image steps read currentPOI, and the web
    // view step reads the template they produce.
    setCurrentPOI();
    setTemplateHTML();
    setImageContent();
    setWebviewController();
  }

  @Override
  protected void initDesign(String classPath) {}

  protected void setCurrentPOI()
  {
    Bundle bundle = this.getArguments();

    if (bundle != null)
    {
      // With no arguments or no description, currentPOI stays null and every later step becomes a
      // no-op.
      this.viewController = (ViewControllerDescription)bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);

      if (this.viewController != null)
      {
        // The value stored under POI_IDX is cast to Integer, so it must have been stored as one.
        this.currentPOI = this.appContent.getPOI((Integer) this.viewController.getDescription(StaggeredListData.POI_IDX));
      }
    }
  }

  protected void setTemplateHTML()
  {
    if (this.currentPOI != null)
    {
      // Source priority: the POI's own main HTML file, then the "template_html" description entry,
      // then the default folder.
      if (currentPOI.mainHTML() != null)
      {
        this.mediaHTMLFilename = currentPOI.mainHTML().filename;
      }
      else if (viewController.getDescription("template_html") != null)
      {
        this.mediaHTMLFilename = (String)viewController.getDescription("template_html");
      }
      else
      {
        this.mediaHTMLFilename = defaultMediaHtmlFilename;
      }

      // The check ignores case: "tours/a" loads "tours/a/index.html", while "tours/a/Index.HTML"
      // is loaded as written.
      if (!this.mediaHTMLFilename.toLowerCase().contains("index.html"))
      {
        Log.e(TAG, "Load html from path : "+this.mediaHTMLFilename+"/index.html");
        this.templateHTML = assetManager.getStringFromPath(this.mediaHTMLFilename+"/index.html");
      }
      else
      {
        Log.e(TAG, "Load html from path : "+this.mediaHTMLFilename);
        this.templateHTML = assetManager.getStringFromPath(this.mediaHTMLFilename);
      }

      // String.replace swaps every occurrence of a marker. A null field becomes an empty string,
      // so the raw marker never reaches the page. A missing page leaves no template.
      if (this.templateHTML != null)
      {
        this.templateHTML = this.templateHTML.replace("%shorttext%", currentPOI.short_text != null ? currentPOI.short_text : "");
        this.templateHTML = this.templateHTML.replace("%longtext%", currentPOI.long_text != null ? currentPOI.long_text : "");
        this.templateHTML = this.templateHTML.replace("%title%", currentPOI.title != null ? currentPOI.title : "");
        this.templateHTML = this.templateHTML.replace("%subtitle%", currentPOI.subtitle != null ? currentPOI.subtitle : "");
      }
    }
  }

  protected void setWebviewController()
  {
    if (this.templateHTML != null)
    {
      this.webviewController = (WebController)view.findViewById(R.id.poi_web_view);
      // Base folder example: "tours/a/index.html" gives "tours/a/", "tours/a" gives "tours/a/",
      // and a bare "index.html" has no slash, so lastIndexOf returns -1 and the folder is "".
      String htmlFolder = this.mediaHTMLFilename.toLowerCase().contains("index.html")
          ? this.mediaHTMLFilename.substring(0, this.mediaHTMLFilename.lastIndexOf('/') + 1)
          : this.mediaHTMLFilename + "/";
      Log.e(TAG, "base file directory : " + this.assetManager.getBaseFileDirectory()+htmlFolder);
      // The base path is the asset manager's base file directory joined directly to the folder, so
      // the folder must not start with a slash unless the base directory lacks a trailing one.
      this.webviewController.initAssetData(this.assetManager.getBaseFileDirectory()+htmlFolder, this.templateHTML);

      // Load progress is ignored; only link calls act, and each opens a new screen.
      this.webviewController.webViewInterface = new WebViewInterface()
      {
        @Override
        public void onUrlLoadProgress(int progress, int totalProgress) {}

        @Override
        public void onUrlCall(String url)
        {
          Log.e(TAG, "url call : " + url);

          // Any URL containing "solrivo:brique" opens view controller description 11. Every
          // other URL opens in a new web view screen titled with the POI title.
          if (url.contains("solrivo:brique"))
          {
            Bundle b = new Bundle();
            b.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, appStructure.getViewControllerDescription(11));

            startActivitySmartGuide(BackNavBarActivity.class, b);
          }
          else
          {
            Bundle b = new Bundle();
            // The POI title becomes the new screen's title, and the clicked URL is passed
            // unchanged.
            b.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getWebViewController(currentPOI.title, url, null, true));

            startActivitySmartGuide(BackNavBarActivity.class, b);
          }
        }
      };
    }
  }

  protected void setImageContent()
  {
    // With no POI, the image view keeps whatever state the layout gives it.
    if (this.currentPOI != null)
    {
      if (currentPOI.mainPhoto() != null)
      {
        imageContent  = (ImageContent)view.findViewById(R.id.poi_image);
        imageContent.setImage(currentPOI.mainPhoto().filename, ImageContentSize.MEDIUM, assetManager);
      }
      else
      {
        imageContent  = (ImageContent)view.findViewById(R.id.poi_image);
        imageContent.setVisibility(View.GONE);
      }
    }
  }
}
