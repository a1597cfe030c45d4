package com.torsatra.nativeapi.DataObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike most types here, every own field of Media is required in JSON.
 */
public class Media extends DataObject {

    private String description; // The media description
    private String end_at; // The end date of the media
    private String start_at; // The start date of the media
    private String link; // The link of the media
    private String path; // The path of media of
    private String type; // The tpye of of the media
    private String preview; // The preview of the media

    /**
     * poiList and collections are not read from JSON and stay null until their setters run.
     */
    private List<Poi> poiList; // List of associated POI
    private List<Collection> collections; // List of Collection that belong to this media

    /**
     *  Main constructor
     * @param id the PK of the media
     * @param clientId the clientID fo the media
     * @param name the name of the media
     * @param metaData the metaData of the media
     * @param description description of the media
     * @param end_at The end date of the media
     * @param start_at the start date of the media
     * @param link the link of the media
     * @param path the path of the media
     * @param type the type of the media, for example video, image, ...
     * @param preview the preview of the media
     */
    public Media(int id, String clientId, String name, String metaData, String description, String end_at, String start_at, String link, String path, String type, String preview) {

        // The order of end_at and start_at here matches the parameter list, where the end date
        // comes before the start date.
        super(id, clientId, name, metaData);

        this.description = description;
        this.end_at = end_at;
        this.start_at = start_at;
        this.link = link;
        this.path = path;
        this.type = type;
        this.preview = preview;

    }

    /**
     * Constructor with a JSONObject as input
     * @param obj the object input that represent the media in json format
     * @throws JSONException
     */
    public Media(JSONObject obj) throws JSONException {

        super(obj);

        // Each getString throws JSONException on a missing key, so one absent field rejects the
        // whole media.
        description = obj.getString("description");
        // The JSON keys are camel-case ("endAt", "startAt") while the fields use underscores.
        // Dates are kept as raw text and never parsed.
        end_at = obj.getString("endAt");
        start_at = obj.getString("startAt");
        link = obj.getString("link");
        path = obj.getString("path");
        type = obj.getString("type");
        preview = obj.getString("preview");

    }

    /**
     * Set the poi list associated with the media
     * @param poiList the poi list associated with the media
     */
    public void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
    }
    /**
     * Set the collection assocatied with this media
     * @param collections the collections associated with this media
     */
    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    /**
     * Return the description of the media
     * @return the description of the media
     */
    public String getDescription() {
        return description;
    }

    /**
     * Return the end date of the media
     * @return the end date of the media
     */
    public String getEnd_at() {
        return end_at;
    }

    /**
     * The start date of the media
     * @return the start date of the media
     */
    public String getStart_at() {
        return start_at;
    }

    /**
     * The link of the media
     * @return the link of the media
     */
    public String getLink() {
        return link;
    }

    /**
     * The path of the media
     * @return the path of the media
     */
    public String getPath() {
        return path;
    }

    /**
     * Return the type of the media, for example video, image
     * @return the type of the media
     */
    public String getType() {
        return type;
    }

    /**
     * Return the preview of the media
     * @return the preview of the media
     */
    public String getPreview() {
        return preview;
    }

    /**
     * Return the list of associated POIs with the media
     * @return the list of associated POIs with the media
     */
    public List<Poi> getPoiList() {
        return poiList;
    }

    /**
     * Return a list of collection that belong to the media
     * @return the list of collections of the media
     */
    public List<Collection> getCollections() {
        return collections;
    }



}
