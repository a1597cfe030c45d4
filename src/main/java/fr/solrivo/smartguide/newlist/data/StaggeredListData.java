/*
 * Holds one staggered-list item: a layout resource index, a map of named values describing its
 * content, and whether it spans every column. The typed getters read that map back and return null
 * when a key is absent or holds another type, so callers never cast for themselves.
 */
package fr.solrivo.smartguide.newlist.data;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaggeredListData {

    /**
     * Map keys shared with the ListDataManager builders, which write their values under these
     * names.
     */
    public static String CATEGORY = "category";
    public static String TITLE = "title";
    public static String SUBTITLE = "subtitle";
    public static String TEXT = "text";
    public static String ICON_LEFT = "iconLeft";
    public static String ICON_RIGHT = "iconRight";
    public static String MAIN_IMAGE = "mainImage";
    public static String POI_IDX = "poiIdx";
    public static String TOUR_IDX = "tourIdx";

    public int resourceViewIdx;
    public HashMap<String, Object> descriptions;
    public boolean fullSpan;

    public StaggeredListData(int resource, HashMap<String, Object> descriptionsArg, boolean fullSpanArg) {
        resourceViewIdx = resource;
        descriptions = descriptionsArg;
        fullSpan = fullSpanArg;
    }

    public StaggeredListData(int resource, HashMap<String, Object> descriptionsArg) {
        this(resource, descriptionsArg, false);
    }

    /**
     * For example, POI_IDX is stored as an Integer, so getStringDescription(POI_IDX) returns null
     * rather than throwing.
     */
    public String getStringDescription(String key) {
        Object result = descriptions.get(key);
        result = (result instanceof String) ? (String) result : null;
        return (String) result;
    }

    public Integer getIntegerDescription(String key) {
        Object result = descriptions.get(key);
        result = (result instanceof Integer) ? (Integer) result : null;
        return (Integer) result;
    }

    /**
     * Only the ArrayList check is made, not the element types, so a wrong element shows up as a
     * ClassCastException only where it is read as a Fragment.
     */
    public List<Fragment> getFragmentListDescription(String key) {
        Object result = descriptions.get(key);
        result = (result instanceof ArrayList) ? (ArrayList) result : null;
        return (List<Fragment>) result;
    }
}
