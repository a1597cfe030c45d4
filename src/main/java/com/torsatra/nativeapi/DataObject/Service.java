package com.torsatra.nativeapi.DataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Service is a Poi, so its JSON also needs "id", "name", "new" and "priority".
 */
public class Service extends Poi {

    private String description; // Description of the service

    /**
     * Constructor
     * @param id the PK of the service
     * @param clientId the clientId of the service
     * @param name the name of the service
     * @param metaData the metaData of the service
     * @param _new true if the service is a new one, false otherwise
     * @param priority the priority of the service
     * @param description the description of the service
     */
    public Service(int id, String clientId, String name, String metaData, boolean _new, int priority, String description) {
        super(id, clientId, name, metaData, _new, priority);
        this.description = description;
    }

    /**
     * Costructur with an Object as input
     * @param obj the object input that represent the service in json format
     * @throws JSONException
     */
    public Service(JSONObject obj) throws JSONException {

        super(obj);
        // Unlike Store and Exhibitor, the description is required here. A missing key throws
        // JSONException.
        description = obj.getString("description");

    }

    /**
     * return the description of the service
     * @return the description of the service
     */
    public String getDescription() {
        return description;
    }

}
