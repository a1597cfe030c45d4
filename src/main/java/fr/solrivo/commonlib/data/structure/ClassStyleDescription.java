package fr.solrivo.commonlib.data.structure;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Pairs an action name with a map of named style values. getDescription looks up one value by key.
 * toString writes out the action and then every key/value pair.
 */
public class ClassStyleDescription implements Serializable {
    public String action;
    public HashMap<String, Object> descriptions;

    public Object getDescription (String description) {
        // Scans the keys and returns the value of the first key equal to the argument, or null
        // when no key matches. Each key is cast to String, so the map must hold only non-null
        // String keys.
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

    @Override
    public String toString() {
        String result = "";

        result += "action = "+this.action+"\n";

        // Entries appear in HashMap iteration order, which need not match the order in which they
        // were inserted.
        Set set = this.descriptions.keySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Object cle = i.next();
            Object value = this.descriptions.get(cle);
            result += "descriptions : K = "+cle+" / V = "+value+"\n";
        }
        return result;
    }


}
