/*
 * Represents a POI with no fields of its own beyond Poi's, built either from explicit values or
 * from JSON.
 */
package com.torsatra.nativeapi.DataObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Product extends Poi {

    public Product(int id, String clientId, String name, String metaData, boolean _new, int priority) {
        super(id, clientId, name, metaData, _new, priority);
    }

    /**
     * Poi and DataObject do all the parsing, so this throws JSONException if id, name, new or
     * priority is missing.
     */
    public Product(JSONObject obj) throws JSONException {
        super(obj);
    }

}
