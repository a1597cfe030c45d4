/*
 * Holds the data one app session needs: its structure, description and content, where its files
 * are stored, and the colors and fonts of the interface. The constructor stores its arguments and
 * builds an AssetManager on the package storage. It then links each POI's media roles to the media
 * they index. Last, it overrides the default design values with those in the app structure's style
 * description for this class. Each design field keeps its default when its key is missing, and
 * RString turns a string resource id into the key that is looked up.
 */
package fr.solrivo.smartguide.application;

import android.content.Context;

import fr.solrivo.commonlib.data.config.AppDescription;
import fr.solrivo.commonlib.data.structure.AppStructure;
import fr.solrivo.commonlib.data.structure.ClassStyleDescription;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.data.content.AppContent;
import fr.solrivo.smartguide.data.content.Media;
import fr.solrivo.smartguide.data.content.POI;

/**
 * Contient les données de la session de l'application
 */
public class AppSession {

    //-----------------------------------------------------------------------------------
    // MEMBER
    //-----------------------------------------------------------------------------------
    
    private String TAG = "AppSession";

    // App design
    public String COLOR_STATUS_BAR = "#CCCCCC";
    /**
     * These defaults hold until initDesign, which replaces a field only when the style description
     * has a value for that field's key.
     */
    public String BACKGROUND_NAVBAR = "#FFFFFF";
    public String COLOR_TITLE = "#FFFFFF";
    public String COLOR_TINT_SELECTED = "#FFFFFF";
    public String COLOR_TINT_ICON = "#FFFFFF";
    public String FONT_TITLE = "";



    // -- Drop Down
    public String COLOR_DROP_DOWN_TITLE = "#555555" ;
    public String COLOR_BACKGROUND_DROP_DOWN_TITLE = "#FFFFFF";
    public String COLOR_DIVIDER_DROP_DOWN = "#555555";


    // -- Dialog
    public String BACKGROUND_DIALOG_BACKGROUND = "#99FFFFFF";
    public String COLOR_DIALOG_TEXT = "#555555";
    public String COLOR_DIALOG_BUTTON_TEXT = "#789789";
    public String COLOR_DIALOG_BUTTON_TEXT_SELECTED = "#ABCABC";
    public String COLOR_DIALOG_FINISHED_PROGRESS = "#ABCABC";
    public String COLOR_DIALOG_UNFINISHED_PROGRESS = "#CCCCCC";
    public String FONT_DIALOG_TEXT ="";


    // app data
    public int idx;
    public AppStructure appStructure;
    public AppDescription appDescription;
    public AppContent appContent;
    public FilePath storageType;
    public String packageName;
    public AssetManager assetManager;
    public Context context;


    //-----------------------------------------------------------------------------------
    // LIFECYCLE
    //-----------------------------------------------------------------------------------

    /**
     * Constructeur
     */
    public AppSession(int idx, Context context, AppStructure appStructure, AppDescription appDescription,
                      AppContent appContent, FilePath storageType, String packageName) {
        super();
        this.idx = idx;
        this.appStructure = appStructure;
        this.appDescription = appDescription;
        this.appContent = appContent;
        this.storageType = storageType;
        this.packageName = packageName;
        // Context is assigned before initDesign, whose RString calls read it.
        this.context = context;

        // The content must be set before dispatchContent runs, and the structure and context
        // before initDesign; both calls follow.
        this.assetManager = new AssetManager(storageType, packageName, context);

        // Balancement des medias dans le content
        this.dispatchContent();

        this.initDesign();
    }

    //-----------------------------------------------------------------------------------
    // INIT
    //-----------------------------------------------------------------------------------

    /**
     * Balancement des medias dans le content
     */
    public void dispatchContent(){

        // Turns index links into object links: for each POI, each media role gets the media whose
        // index it stores, e.g. a role with media_idx 3 receives appContent.getMedia(3).
        for (POI poi : this.appContent.pois) {

            for (Media.MediaRole mediaRole : poi.medias_roles){

                // Calling dispatchContent again reassigns the same media, so it can be repeated;
                // whatever getMedia returns for an unknown index is stored as is.
                mediaRole.media = this.appContent.getMedia(mediaRole.media_idx);

            }

        }

    }

    /**
     * Initialise le design de l'appli
     */
    public void initDesign(){
        // The lookup key is this class's fully qualified name; when the structure has no style for
        // it, every design field keeps its default.
        ClassStyleDescription appDesignDescription = this.appStructure.getClassStyleDescription(this.getClass().getName());
        if(appDesignDescription != null){

            // color status bar
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_status_bar)) != null){
                // Each block follows the same rule: the value is cast to String, so a non-string
                // value throws, and a missing key leaves the default. For example, a description
                // mapping the status bar key to #000000 changes COLOR_STATUS_BAR from #CCCCCC to
                // #000000.
                COLOR_STATUS_BAR = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_status_bar));
            }

            // bkg nav bar
            if(appDesignDescription.getDescription(this.RString(R.string.app_bkg_nav_bar)) != null){
                BACKGROUND_NAVBAR = (String) appDesignDescription.getDescription(this.RString(R.string.app_bkg_nav_bar));
            }

            // color title
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_title)) != null){
                COLOR_TITLE = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_title));
            }

            // font title
            if(appDesignDescription.getDescription(this.RString(R.string.app_font_title)) != null){
                // A configured title font replaces the empty default name.
                FONT_TITLE = (String) appDesignDescription.getDescription(this.RString(R.string.app_font_title));
            }

            // color tint nav bar button
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_tint_selected_nav_bar_button)) != null){
                COLOR_TINT_SELECTED = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_tint_selected_nav_bar_button));
            }

            // Tint for the main icon; without this key COLOR_TINT_ICON stays #FFFFFF.
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_tint_main_icon)) != null){
                COLOR_TINT_ICON = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_tint_main_icon));
            }

            // bkg Dialog
            if(appDesignDescription.getDescription(this.RString(R.string.app_bkg_dialog)) != null){
                BACKGROUND_DIALOG_BACKGROUND = (String) appDesignDescription.getDescription(this.RString(R.string.app_bkg_dialog));
            }

            // color Dialog
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_text)) != null){
                COLOR_DIALOG_TEXT = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_text));
            }

            // color Dialog btn
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_btn_text)) != null){
                COLOR_DIALOG_BUTTON_TEXT = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_btn_text));
            }

            // color dialog btn selected
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_btn_text_selected)) != null){
                // Selected button text and finished progress share the default #ABCABC, but each
                // has its own key and can be set apart.
                COLOR_DIALOG_BUTTON_TEXT_SELECTED = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_btn_text_selected));
            }


            // font Dialog
            if(appDesignDescription.getDescription(this.RString(R.string.app_font_dialog_text)) != null){
                FONT_DIALOG_TEXT = (String) appDesignDescription.getDescription(this.RString(R.string.app_font_dialog_text));
            }

            // color Dialog finished progress
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_finished_progress)) != null){
                COLOR_DIALOG_FINISHED_PROGRESS = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_finished_progress));
            }

            // color Dialog  unfinished progress
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_unfinished_progress)) != null){
                COLOR_DIALOG_UNFINISHED_PROGRESS = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_dialog_unfinished_progress));
            }

            // color background de la zone du titre drop down
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_background_drop_down_title)) != null){
                // The drop-down fields are read last, but order does not matter because each key
                // sets only its own field.
                COLOR_BACKGROUND_DROP_DOWN_TITLE = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_background_drop_down_title));
            }

            // color du texte de la drop down
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_drop_down_title)) != null){
                COLOR_DROP_DOWN_TITLE = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_drop_down_title));
            }

            // couleur du séparateur de la drop down
            if(appDesignDescription.getDescription(this.RString(R.string.app_color_divider_drop_down)) != null){
                COLOR_DIVIDER_DROP_DOWN = (String) appDesignDescription.getDescription(this.RString(R.string.app_color_divider_drop_down));
            }

        }
    }

    //-----------------------------------------------------------------------------------
    // UTILS
    //-----------------------------------------------------------------------------------

    protected String RString(int id){
        String property;
        // Only string resources are read; any other type gives null, which is then passed as the
        // key to getDescription. An unknown id makes getResourceTypeName throw
        // Resources.NotFoundException.
        if (this.context.getResources().getResourceTypeName(id).equals("string")) {
            property = this.context.getResources().getString(id);
        } else {
            property = null;
        }
        return property;
    }

}
