package com.torsatra.nativeapi.DataObject;

import com.torsatra.nativeapi.Coordinates3D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beacon is not a DataObject. It has no id or clientId, and its JSON form wraps the real fields in
 * a nested "data" text.
 */
public class Beacon {

    private String uuid; // The uuid of the beacon
    private String name; // Name of the beacon
    private String major; // major of the beacon
    private String minor; // minor of the beacon
    private Coordinates3D position; // Position of the beacon
    private List<Poi> pois; // List of POIs associated with the beacon
    private long floorId; // Floor ID where beacon is located

    /**
     * Constructor with JSON beacon input
     * @param obj the JSON beacon input
     * @throws JSONException
     */
    public Beacon (JSONObject obj) throws JSONException {

        // "data" holds the beacon as JSON text inside a string, so it is parsed a second time
        // here. Every field below is read from this inner object, not from obj.
        JSONObject data = new JSONObject(obj.optString("data", ""));

        // uuid is the only required field, and a missing uuid throws JSONException. name, major
        // and minor fall back to "".
        uuid = data.getString("uuid");
        name = data.optString("name", "");
        major = data.optString("major", "");
        minor = data.optString("minor", "");

        JSONArray positionArray = data.optJSONArray("positions");
        // Only an array of exactly three entries is read as x, y, z. A missing array or any other
        // length gives (-1, -1, -1).
        if (positionArray != null && positionArray.length() == 3) {

            // getDouble throws JSONException if an entry is not a number.
            double x = positionArray.getDouble(0);
            double y = positionArray.getDouble(1);
            double z = positionArray.getDouble(2);
            position = new Coordinates3D(x,y,z);

        } else {

            position = new Coordinates3D(-1.0,-1.0,-1.0);

        }

        // -1 stands for a floor id absent from the data.
        floorId = data.optLong("floorId", -1L);

        pois = new ArrayList<>();

    }

    /**
     * Constructor
     * @param uuid the uuid of the beacon
     * @param name name of the beacon
     * @param major major of the beacon
     * @param minor minor of the beacon
     * @param position position of the beacon
     * @param pois list of POIs associated with the beacon
     * @param floorId floorId where beacon is located
     */
    public Beacon(String uuid, String name, String major, String minor, Coordinates3D position, List<Poi> pois, long floorId) {
        this.uuid = uuid;
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.position = position;
        // The list is kept by reference, so addPoi also changes the caller's list.
        this.pois = pois;
        this.floorId = floorId;
    }

    /**
     * Returns the uuid of the beacon
     * @return uuid of the beacon
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the name of the beacon
     * @return name of the beacon
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the major of the beacon
     * @return major of the beacon
     */
    public String getMajor() {
        return major;
    }

    /**
     * Returns the minor of the beacon
     * @return minor of the beacon
     */
    public String getMinor() {
        return minor;
    }

    /**
     * Returns the position of the beacon
     * @return position of the beacon
     */
    public Coordinates3D getPosition() {
        return position;
    }

    /**
     * Returns the list of POIs associated with the beacon
     * @return list of POIs associated with the beacon
     */
    public List<Poi> getPois() {
        return pois;
    }

    /**
     * Returns the floorId where beacon is located
     * @return floorId where beacon is located
     */
    public long getFloorId() {
        return floorId;
    }

    /**
     * Add a POI to the list of POis associated with the beacon
     * @param poi the Point of Interest we want to add
     */
    public void addPoi(Poi poi) {
        // This adds to the list given to the full constructor. The JSON constructor starts with
        // an empty list.
        pois.add(poi);
    }

}
