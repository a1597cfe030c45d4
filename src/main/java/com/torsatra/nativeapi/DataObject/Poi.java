package com.torsatra.nativeapi.DataObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base of Exhibitor, Person, Product, Room, Service and Store. In JSON, "new" and
 * "priority" are required on top of "id" and "name".
 */
public class Poi extends DataObject {

    private boolean _new; // True if the POI is new
    private int priority; // The priority of the Poi
    /**
     * mediaList, categoryList and places are never read from JSON and stay null until their
     * setters run.
     */
    private List<Media> mediaList; // The list of media

    private List<Category> categoryList; // List of Category of the POi
    /**
     * places holds plain integers, not place objects.
     */
    private List<Integer> places; // List of places

    /**
     * Main Constructor
     * @param id the of the POi
     * @param clientId the clientId of the POI
     * @param name the name of the POI
     * @param metaData the metaData of the POI
     * @param _new true is the POI is new , false otherwise
     * @param priority the priority fo the Poi
     */
    public Poi(int id, String clientId, String name, String metaData, boolean _new, int priority) {
        super(id, clientId, name, metaData);
        this._new = _new;
        this.priority = priority;
    }

    /**
     * Constructor with ans input object
     * @param obj the objecet input that represent the POI in json format
     * @throws JSONException
     */
    public Poi(JSONObject obj) throws JSONException {
        super(obj);
        // The JSON key is "new". The field has a leading underscore because new is a Java keyword.
        // org.json also accepts the strings "true" and "false" here.
        _new = obj.getBoolean("new");
        // getInt throws JSONException when "priority" is missing or not numeric.
        priority = obj.getInt("priority");
    }

    /**
     * Return the medialist of the POI
     * @return the medialist of the POI
     */
    public List<Media> getMediaList() {
        return mediaList;
    }

    /**
     * Return true if the POI is new, false otherwise
     * @return true if the POI is new, false otherwise
     */
    public boolean isNew() {
        return _new;
    }

    /**
     * Return the priority of the POI
     * @return the priority of the POI
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Set the medialist associated with the POI
     * @param mediaList the medialist to set with the POI
     */
    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * Return the category list associated with the POI
     * @return the category list associated with the POI
     */
    public List<Category> getCategoryList() {
        return categoryList;
    }

    /**
     * Set the category list associated with the POI
     * @param categoryList the category list to be asociated with the Poi
     */
    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * Return the the place associated with the Poi
     * @return the place associated with the Poi
     */
    public List<Integer> getPlaces() {
        return places;
    }

    /**
     * Set the place list associated with the Poi
     * @param places the Place list to associate with the POi
     */
    public void setPlaces(List<Integer> places) {
        this.places = places;
    }
}
