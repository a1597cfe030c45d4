package com.torsatra.nativeapi.DataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base of every type here. In JSON, "id" and "name" are required, and "clientId" and
 * "metaData" default to "".
 */
public class DataObject {

    /**
     * id is public, so it can be reassigned from outside. getId returns whatever it holds at the
     * time.
     */
    public int id; // PK that identify the data object
    private String clientId; // clientId of the data object
    private String name; // Name of the data object
    private String metadata; // meta data of the object

    /**
     * Constructur
     * @param id the PK that identify the data object
     * @param clientId the cliendId of the data object
     * @param name the name of the data object
     * @param metadata the metaData of the object
     */
    public DataObject(int id, String clientId, String name, String metadata) {

        this.id = id;
        this.clientId = clientId;
        this.name = name;
        this.metadata = metadata;

    }

    /**
     * Constructor whith a JSONObject as input
     * @param obj the input JSONObject representing the data object
     * @throws JSONException
     */
    public DataObject(JSONObject obj) throws JSONException {

        // getInt and getString throw JSONException when the key is missing, which aborts every
        // subclass constructor.
        id = obj.getInt("id");
        clientId = obj.optString("clientId", "");
        name = obj.getString("name");
        // The JSON key is camel-case "metaData" while the field is "metadata".
        metadata = obj.optString("metaData", "");

    }

    /**
     * Return the PK of the data object
     * @return the PK of the data object
     */
    public int getId() {
        return id;
    }

    /**
     * Return the clientId of the data object
     * @return the clientId of the data object
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Return the name of the data object
     * @return name of the dataObject
     */

    public String getName() {
        return name;
    }

    /**
     * Return the metaData of the object
     * @return metaData of the object
     */
    public String getMetadata() {
        return metadata;
    }
}
