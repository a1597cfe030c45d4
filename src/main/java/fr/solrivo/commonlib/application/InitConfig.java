/*
 * Holds app-wide defaults and key names: the starting language, the shared-preference file and
 * entry names, two numeric indices, and the string keys used to put values into and read them from
 * Intent extras. Every member is public static and not final, so any code can reassign one at
 * runtime. Code that puts an extra and code that reads it must use the same constant.
 */
package fr.solrivo.commonlib.application;

public class InitConfig {
    /**
     * Default language code. It is mutable so other code can switch it while the app runs.
     */
    public static String CURRENT_LANGUAGE = "fr";

    public static String SHARED_PREFERENCE_BUNDLE = "my_preferences";
    public static String SHARED_PREFERENCE_LIST_DATA_AGENDA = "list_data_agenda";

    public static int HOME_BUS_IDX = 1000;
    public static int TUTORIAL_BUS_IDX = 2000;

    /**
     * Each INTENT_EXTRA_ value below is the string key shared by the code that puts an extra and
     * the code that reads it.
     */
    public static String INTENT_EXTRA_APP_SESSION_IDX = "extra_app_session_idx";
    public static String INTENT_EXTRA_TITLE = "extra_title";
    public static String INTENT_EXTRA_LOAD_NEW_ACTIVITY = "extra_load_new_activity";
    public static String INTENT_EXTRA_TEMPLATE_HTML = "extra_template_html";
    public static String INTENT_EXTRA_POI_IDX = "extra_poi_idx";
    public static String INTENT_EXTRA_URL = "extra_url";
    public static String INTENT_EXTRA_MEDIA_IDX = "extra_media_idx";

    public static String INTENT_EXTRA_FEED_AGENDA_ENTRY = "extra_feed_agenda_poi";

    public static String INTENT_EXTRA_RESTRICTED_TOUR_POI = "extra_restricted_tour_poi";
    public static String INTENT_EXTRA_PAGER_BOUNDARIES_DATA = "extra_pager_boundaries_data";
    public static String INTENT_EXTRA_VIEW_CONTROLLER = "extra_view_controller";

    public static String INTENT_EXTRA_START_ANIMATION_PIVOT_Y = "extra_anim_pivot_y";
    public static String INTENT_EXTRA_START_ANIMATION_PIVOT_X = "extra_anim_pivot_x";
}
