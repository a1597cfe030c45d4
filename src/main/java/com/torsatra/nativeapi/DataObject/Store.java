package com.torsatra.nativeapi.DataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Store is a Poi, so "id", "name", "new" and "priority" are required. All store-specific keys
 * are optional.
 */
public class Store extends Poi {

    private String description; // The description of the store
    /**
     * Opening days and times are kept as a single raw string and never parsed.
     */
    private String openingTime; // Opening days and time of the store
    private String phone; // The phone numbr of the store
    private String url; // The url of the store
    private String logoPath; // The logo apth of the store
    private String picturePath; // The picture path of the store

    /**
     * Constructor
     * @param id the PK of the store
     * @param clientId tje client id of the store
     * @param name the name of the store
     * @param metaData the meatData of the store
     * @param _new true if the store is a new store, false otherwise
     * @param priority the priority of the store
     * @param description the description of the store
     * @param openingTime the opening time of the store
     * @param phone the phone number of the store
     * @param url the url of the store
     * @param logoPath the logo path of the store
     * @param picturePath the picture path of the store
     */
    public Store(int id, String clientId, String name, String metaData, boolean _new, int priority, String description, String openingTime, String phone, String url, String logoPath, String picturePath) {

        // The Poi fields are set first because super() has to be the first statement.
        super(id, clientId, name, metaData, _new, priority);

        this.description = description;
        this.openingTime = openingTime;
        this.phone = phone;
        this.url = url;
        this.logoPath = logoPath;
        this.picturePath = picturePath;

    }

    /**
     * Constructor with object as input
     * @param obj the object input that represent the store in json format
     * @throws JSONException
     */
    public Store(JSONObject obj) throws JSONException {

        super(obj);
        // Each store field defaults to "" when absent. Code checking for a logo or picture must
        // test for the empty string, not null.
        description = obj.optString("description", "");
        openingTime = obj.optString("openingTime", "");
        phone = obj.optString("phone", "");
        url = obj.optString("url", "");
        logoPath = obj.optString("logoPath", "");
        picturePath = obj.optString("picturePath", "");

    }

    /**
     * Return the description of the store
     * @return the description of the store
     */
    public String getDescription() {
        return description;
    }

    /**
     * Return the opening time of the strore
     * @return the opening time of the strore
     */
    public String getOpeningTime() {
        return openingTime;
    }

    /**
     * Return the phone number of the store
     * @return the phone number of the store
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Return the url of the store
     * @return the url of the store
     */
    public String getUrl() {
        return url;
    }

    /**
     * Return the logo path of the store
     * @return the logo path of the store
     */
    public String getLogoPath() {
        return logoPath;
    }

    /**
     * Return the picture path of the store
     * @return the picture path of the store
     */
    public String getPicturePath() {
        return picturePath;
    }

}
