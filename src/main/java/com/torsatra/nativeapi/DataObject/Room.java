package com.torsatra.nativeapi.DataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Room is a Poi, so "new" and "priority" are required. Its own fields are all optional.
 */
public class Room extends Poi {

    private int capacity; // Capacity of the room
    private String kind; // Krind of the room
    private String phone; // Phone number in the room

    /**
     * Constructor
     * @param id the PK of the room
     * @param clientId the clientid of the room
     * @param name the name of the room
     * @param metaData the metadata
     * @param _new true if the room is a new one, otherwise false
     * @param priority the priority of the room
     * @param capacity the capacity of the room
     * @param kind the kind of the room
     * @param phone the phone in the room
     */
    public Room(int id, String clientId, String name, String metaData, boolean _new, int priority, int capacity, String kind, String phone) {

        super(id, clientId, name, metaData, _new, priority);
        this.capacity = capacity;
        this.kind = kind;
        this.phone = phone;

    }

    /**
     * Constructor with a Json object
     * @param obj the json object
     * @throws JSONException
     */
    public Room(JSONObject obj) throws JSONException {

        super(obj);

        // optInt returns 0 when "capacity" is missing or not numeric. A 0 here cannot be told
        // apart from a stated capacity of zero.
        capacity = obj.optInt("capacity", 0);
        kind = obj.optString("kind", "");
        // kind and phone default to "" when absent.
        phone = obj.optString("phone", "");

    }

    /**
     * return the capacity of the room
     * @return the capacity of the room
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * return the kind of the room
     * @return the kind of the room
     */
    public String getKind() {
        return kind;
    }

    /**
     * return the phone number of the room
     * @return the phone number of the room
     */
    public String getPhone() {
        return phone;
    }

}
