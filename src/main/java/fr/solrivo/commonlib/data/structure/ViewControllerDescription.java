/*
 * Describes one screen: an idx, an action and a map of named settings whose keys come from string
 * resources. The getters for title, tab title and icon resolve a resource key through a Context
 * and then read the matching map entry. getOrderedViewControllerChildren turns the list of child
 * indices stored in the map into descriptions taken from an AppStructure, keeping the order of
 * that list. toString and toJson turn the object into text.
 */
package fr.solrivo.commonlib.data.structure;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.solrivo.commonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ViewControllerDescription implements Serializable {
    private String TAG = ViewControllerDescription.class.getSimpleName();

    public int idx;
    public String action;
    public HashMap<String, Object> descriptions;

    /**
     * Leaves idx at 0 and action and descriptions null until they are set. Any method that reads
     * descriptions needs them set first.
     */
    public ViewControllerDescription () {

    }

    /**
     * Stores tabTitle, iconName and title under keys read from string resources. getTabTitle,
     * getIconFile and getTitle read them back through the same resources. idx stays 0.
     */
    public ViewControllerDescription (String action, String iconName, String title, String tabTitle, Context context) {
        this.action = action;
        this.descriptions = new HashMap<>();
        this.descriptions.put(context.getResources().getString(R.string.default_tab_title),tabTitle);
        this.descriptions.put(context.getResources().getString(R.string.default_tab_icon),iconName);
        this.descriptions.put(context.getResources().getString(R.string.default_title),title);
    }

    public Object getDescription (String description) {
        // Works like a plain map lookup by equals, and returns null when the key is missing. Every
        // key must be a non-null String, or the cast or the equals call fails.
        Set set = this.descriptions.keySet();

        Iterator i = set.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Object value = this.descriptions.get(key);
            if (key.equals(description))
                return value;
        }
        return null;
    }

    public String getTitle (Context context) {
        // The value is cast to String, so a non-String value stored under this key throws
        // ClassCastException.
        return (String) getDescription(context.getResources().getString(R.string.default_title));
    }

    public String getTabTitle (Context context) {
        return (String) getDescription(context.getResources().getString(R.string.default_tab_title));
    }

    public String getIconFile (Context context) {
        return (String) getDescription(context.getResources().getString(R.string.default_tab_icon));
    }

    public String getAction() {
        return action;
    }

    public int getIdx() {
        return idx;
    }

    public List<ViewControllerDescription> getOrderedViewControllerChildren (Context context, AppStructure appStructure) {
        List<ViewControllerDescription> result = new ArrayList<>();
        // The children are stored as a list of integer indices under the view-controllers key. If
        // the key is absent, the result is an empty list.
        List<Integer> viewControllerChildrenIdx = (List<Integer>) this.getDescription(context.getResources().getString(R.string.default_view_controllers));
        if (viewControllerChildrenIdx != null) {
            // Output order follows this index list, so children [3, 1] give the descriptions for 3
            // and then 1. An index with no matching description is skipped.
            for (int idx : viewControllerChildrenIdx) {
                for (ViewControllerDescription viewControllerChild : appStructure.viewControllerDescriptions) {
                    if (viewControllerChild.getIdx() == idx)
                        result.add(appStructure.getViewControllerDescription(idx));
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        String result = "";

        // Writes idx and action, then one line per map entry in HashMap iteration order.
        result += "idx = "+this.idx+"\naction = "+this.action+"\n";

        Set set = this.descriptions.keySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Object cle = i.next();
            Object value = this.descriptions.get(cle);
            result += "descriptions : K = "+cle+" / V = "+value+"\n";
        }
        return result;
    }

    public String toJson () {
        String result;
        // Jackson serializes the public fields and the no-argument getters. getTitle and the other
        // methods that take a Context are not treated as properties, and the private TAG has no
        // getter.
        ObjectMapper mapper = new ObjectMapper();
        try {
            result = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // If serialization fails, the stack trace is printed and null is returned, so callers
            // must handle a null result.
            result = null;
        }
        return result;
    }


}
