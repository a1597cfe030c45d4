/*
 * Defines the analytics event names and a helper that logs one named event, with optional string
 * parameters, to both Flurry and Firebase Analytics. Callers pass one of the constants as the
 * event name. The same parameter map goes to Flurry as is and is copied pair by pair into a Bundle
 * for Firebase, so both services receive the same keys and values. The two-argument overload logs
 * an event with no parameters.
 */
package fr.solrivo.smartguide.utils;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AnalyticsUtils {
    public static final String TAG = AnalyticsUtils.class.getSimpleName();

    //Flurry Key
    public static final String  FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    //tab
    public static final String TAB_DISCOVER = "tab_discover";
    public static final String TAB_MAP = "tab_map";
    public static final String TAB_PROFILE = "tab_profile";

    //homepage
    public static final String HOME_AUDIOGUIDE = "home_audioguide";
    public static final String HOME_TICKET = "home_ticket";
    public static final String HOME_BURGER = "home_burger";

    //map
    public static final String MAP_POPUP = "map_popup";
    public static final String MAP_GETTING_THERE = "map_getting_there";
    public static final String MAP_SEARCH = "map_search";
    public static final String MAP_KEYPAD = "map_keypad";

    //TOUR
    public static final String DISCOVER_TOUR_SELECTED = "discover_tour_selected";

    //POI
    public static final String DISCOVER_POI_SELECTED = "discover_poi_selected";

    //POI Audio time
    public static final String POI_AUDIO_TIME = "poi_audio_time";

    //app_open
    public static final String APP_OPEN = "app_open";

    //Tracking
    public static final String PROFILE_FILL = "profile_fill";

    //INTRO Tracking
    public static final String INTRO_TICKET = "intro_ticket";
    public static final String PROFILE_VALIDATION = "profile_validation";

    /**
     * Skip events for the intro steps, numbered from 0.
     */
    public static final String PROFILE_SKIP_0 = "skip_intro_step0";
    public static final String PROFILE_SKIP_1 = "skip_intro_step1";

    //Purchase Tracking
    public static final String PROFILE_TICKET = "profile_ticket";

    /**
     * Purchase steps are numbered 0 to 2, with a separate event name for a failure at step 2.
     */
    public static final String PURCHASE_STEP_0 = "purchase_step0";
    public static final String PURCHASE_STEP_1 = "purchase_step1";
    public static final String PURCHASE_STEP_2 = "purchase_step2";
    public static final String PURCHASE_STEP_2_FAIL = "purchase_step2_fail";

    //--- Push Tracking
    public static final String PUSH_ACCEPTED = "push_accepted";

    public static final String APP_LAUNCH_LOCALISATION = "app_launch_localisation";

    // Logs the event to both Flurry and Firebase
    public static void sendData(Context context, String screenName, HashMap<String, String> datas) {
        // The Bundle is created even when there are no parameters, so Firebase is always passed a
        // non-null parameter set, which may be empty.
        Bundle params = new Bundle();

        // Flurry has separate overloads with and without a parameter map, hence the branch on
        // null.
        if(datas != null) {
            FlurryAgent.logEvent(screenName, datas);
        } else {
            FlurryAgent.logEvent(screenName);
        }

        if(datas != null) {
            Set<String> cles = datas.keySet();

            Iterator<String> keyIterator = cles.iterator();
            // Each pair is copied as a string extra under the same key, so a map of {"tab": "map"}
            // becomes a Bundle holding "tab" = "map"; HashMap order does not matter because the
            // Bundle is keyed.
            while (keyIterator.hasNext()) {
                String cle = keyIterator.next();
                String valeur = datas.get(cle);
                params.putString(cle, valeur);
            }
        }

        // The Firebase Analytics instance is looked up from the given context on every call.
        FirebaseAnalytics.getInstance(context).logEvent(screenName, params);
    }

    /**
     * Passes a null map, so Flurry logs only the bare event name and Firebase receives an empty
     * Bundle.
     */
    public static void sendData(Context context, String screenName) {
        sendData(context, screenName, null);
    }
}
