/*
 * Builds the description maps that StaggeredListData items carry, with one static builder per kind
 * of item, each returning a fresh HashMap keyed by the StaggeredListData constants. Integer
 * arguments are autoboxed, so they are read back with getIntegerDescription and give null from
 * getStringDescription. Null arguments are stored as null values, which the getters also return as
 * null.
 */
package fr.solrivo.smartguide.newlist.manager;

import fr.solrivo.smartguide.newlist.data.StaggeredListData;

import java.util.HashMap;

public class ListDataManager {

    public static HashMap<String, Object> getTitleCategory(String title) {
        HashMap<String, Object> result = new HashMap<>();
        result.put(StaggeredListData.CATEGORY, title);
        return result;
    }

    public static HashMap<String, Object> getCredits(String title, String text) {
        HashMap<String, Object> result = new HashMap<>();

        result.put(StaggeredListData.TITLE, title);
        result.put(StaggeredListData.TEXT, text);

        return result;
    }

    public static HashMap<String, Object> getStretchableCardDescriptions(int poiIdx, String title, String subtitle, String mainImage) {
        HashMap<String, Object> result = new HashMap<>();

        // put parameters
        result.put(StaggeredListData.POI_IDX, poiIdx);
        result.put(StaggeredListData.TITLE, title);
        result.put(StaggeredListData.SUBTITLE, subtitle);
        result.put(StaggeredListData.MAIN_IMAGE, mainImage);

        return result;
    }

    /**
     * Same keys as getStretchableCardDescriptions plus ICON_LEFT, with extraText stored under the
     * TEXT key.
     */
    public static HashMap<String, Object> getStretchableCardBillingDescriptions(int poiIdx, String title, String subtitle, String mainImage, String iconLeft, String extraText) {
        HashMap<String, Object> result = new HashMap<>();

        // put parameters
        result.put(StaggeredListData.POI_IDX, poiIdx);
        result.put(StaggeredListData.TITLE, title);
        result.put(StaggeredListData.SUBTITLE, subtitle);
        result.put(StaggeredListData.MAIN_IMAGE, mainImage);
        result.put(StaggeredListData.ICON_LEFT, iconLeft);
        result.put(StaggeredListData.TEXT, extraText);

        return result;
    }

    /**
     * Uses the same TITLE, SUBTITLE, ICON_LEFT and POI_IDX keys as the billing card, without
     * MAIN_IMAGE or TEXT; the argument order differs, with poiIdx last.
     */
    public static HashMap<String, Object> getSearchDescription(String title, String subtitle, String leftIcon, int poiIdx) {
        HashMap<String, Object> result = new HashMap<>();

        result.put(StaggeredListData.TITLE, title);
        result.put(StaggeredListData.SUBTITLE, subtitle);
        result.put(StaggeredListData.ICON_LEFT, leftIcon);
        result.put(StaggeredListData.POI_IDX, poiIdx);

        return result;
    }
}
