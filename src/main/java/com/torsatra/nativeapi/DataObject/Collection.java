package com.torsatra.nativeapi.DataObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * medias is never read from JSON and stays null until setMedias is called.
 */
public class Collection extends DataObject {

    private String description; // Describe the Collection
    private String parameters; // Parameters associated with the collection
    private List<Media> medias; // Medias list that belong to the Collection

    /**
     * Constructor
     * @param id the PK of the collection
     * @param clientId the clientId of the Collection
     * @param name name of the collection
     * @param metaData metaData of the collection
     * @param description description of the collection
     * @param parameters parameters of the collection
     */
    public Collection(int id, String clientId, String name, String metaData, String description, String parameters) {

        super(id, clientId, name, metaData);
        this.description = description;
        this.parameters = parameters;

    }

    /**
     * Constructor with a JSONObject as input
     * @param obj the input object representing the collection in json format
     * @throws JSONException
     */
    public Collection(JSONObject obj) throws JSONException {

        // "id" and "name" are required by DataObject. description and parameters default to ""
        // when absent.
        super(obj);
        description = obj.optString("description","");
        parameters = obj.optString("parameters","");

    }

    /**
     * Set the media list of the collection
     * @param medias the list of media that belong to the collection
     */
    public void setMedias(List<Media> medias) {
        // The list is stored by reference, not copied.
        this.medias = medias;
    }

    /**
     * Returns the description of the collection
     * @return description of the collection
     */
    public String getDescription() {
        return description;
    }

    /**
     * Return the parameters of the collection
     * @return parameters of the collection
     */
    public String getParameters() {
        return parameters;
    }

    /**
     * Return the media list associated with the collection
     * @return media list associated with the collection
     */
    public List<Media> getMedias() {
        return medias;
    }
}
