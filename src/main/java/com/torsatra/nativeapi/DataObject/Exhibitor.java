package com.torsatra.nativeapi.DataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a Poi, the JSON must also carry "new" and "priority". Without them construction fails before
 * any exhibitor field is read.
 */
public class Exhibitor extends Poi {

    private String description; // Description of the Poi
    private String phone; // Phone number of the Poi
    private String url; // URL of the Poi
    private String logoPath; //Logo path of the Poi
    private String picturePath; // Picture path of the Poi

    /**
     * Constructor
     * @param id the PK of the Poi
     * @param clientId the clientId of the Poi
     * @param name the name of the Poi
     * @param metaData the metaData of the Poi
     * @param _new true is the POi is a new one, false otherwise
     * @param priority the priority of the POI
     * @param description the description of the Poi
     * @param phone the phone number of the Poi
     * @param url the url of the Poi
     * @param logoPath the logo path of the Poi
     * @param picturePath the Picture path of the Poi
     */
    public Exhibitor(int id, String clientId, String name, String metaData, boolean _new, int priority, String description, String phone, String url, String logoPath, String picturePath) {

        // The Poi fields must be set first because super() has to be the first statement. The
        // fields below only add to it.
        super(id, clientId, name, metaData, _new, priority);

        this.description = description;
        this.phone = phone;
        this.url = url;
        this.logoPath = logoPath;
        this.picturePath = picturePath;

    }

    /**
     * Constructor with a JSONObject as input
     * @param obj the object input representing the POi in json format
     * @throws JSONException
     */
    public Exhibitor(JSONObject obj) throws JSONException {
        super(obj);
        // All exhibitor-specific fields are optional and default to "". An empty value cannot be
        // told apart from a missing key.
        description = obj.optString("description", "");
        phone = obj.optString("phone", "");
        url = obj.optString("url", "");
        logoPath = obj.optString("logoPath", "");
        picturePath = obj.optString("picturePath", "");
    }

    /**
     * Returns the description of the Poi
     * @return description of the Poi
     */
    public String getDescription() {
        return description;
    }

    /**
     * Return the phone number of the Poi
     * @return phone number of the Poi
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Return the url of the Poi
     * @return url of the Poi
     */
    public String getUrl() {
        return url;
    }

    /**
     * Return the logo path of the poi
     * @return logo path of the Poi
     */
    public String getLogoPath() {
        return logoPath;
    }

    /**
     * Return the picture path of the Poi
     * @return picture path of the Poi
     */
    public String getPicturePath() {
        return picturePath;
    }


}
