/*
 * Holds the app's screen structure: top-level fields, a list of view-controller descriptions and a
 * list of class-style descriptions. Each ViewControllerDescription resolves its children through
 * getViewControllerDescription on this object. Both lookup methods scan their list in order and
 * return the first match, or null. They, and toString, require their lists to be non-null.
 */
package fr.solrivo.commonlib.data.structure;

import java.io.Serializable;
import java.util.List;

public class AppStructure implements Serializable {
    private String TAG = AppStructure.class.getSimpleName();

    public int schemaVersion;
    public String title;
    public String action;
    public List<Integer> viewControllers;
    public List<ViewControllerDescription> viewControllerDescriptions;
    public List<ClassStyleDescription> classStyleDescriptions;
    public String backgroundSplash;

    public ClassStyleDescription getClassStyleDescription (String action) {
        // Matches by action using equals, so the order of entries in the list decides which one
        // wins when actions repeat.
        for (ClassStyleDescription classStyleDescription : classStyleDescriptions) {
            if (classStyleDescription.action.equals(action))
                return classStyleDescription;
        }
        return null;
    }

    public ViewControllerDescription getViewControllerDescription (int idx) {
        // Returns the first entry with a matching idx. Later entries with the same idx can never
        // be reached through this method.
        for (ViewControllerDescription viewControllerDescription : viewControllerDescriptions) {
            if (viewControllerDescription.idx == idx)
                return viewControllerDescription;
        }
        return null;
    }

    @Override
    public String toString() {
        String result = "";

        // Writes the scalar fields first, then each view-controller description, then each class
        // style, each under a separator line.
        result += "schemaVersion = "+this.schemaVersion+"\n"+
                "title = "+this.title+"\n"+
                "action = "+this.action+"\n"+
                "viewControllers = "+this.viewControllers+"\n"+
                "backgroundSplash = "+this.backgroundSplash+"\n";

        result += "======== DESCRIPTION =========\n";
        for (ViewControllerDescription v : this.viewControllerDescriptions) {
            result +=  v.toString();
        }

        result += "======== CLASS STYLE DESCRIPTION ========\n";
        for (ClassStyleDescription c : classStyleDescriptions) {
            result += c.toString();
        }

        return result;
    }
}
