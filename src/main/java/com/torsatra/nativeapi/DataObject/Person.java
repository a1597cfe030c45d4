package com.torsatra.nativeapi.DataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Person is a Poi, so its JSON needs "id", "name", "new" and "priority" before any person field
 * is read.
 */
public class Person extends Poi {

    /**
     * The inherited name is required and separate from firstName and lastName. Neither is derived
     * from the other.
     */
    private String description; // Description of the Poi
    private String deskPhone; // The desk phone of the Poi
    private String email; // Email of the POi
    private String firstName; // First name of the Poi
    private String lastName; //  Last Name of the POi
    private String mobilePhone; // Mobile Phone number of the POIs
    private String shortDescription; // Short description of the POi

    /**
     * Main constructor
     * @param id the PK of the item
     * @param clientId the clientId of the item
     * @param name the name of the item
     * @param metaData the metaData of the item
     * @param _new true if the POi is a new one, false otherwise
     * @param priority the priority of the POi
     * @param description description of the POi
     * @param deskPhone desk phone of the POi
     * @param email mail of the POi
     * @param firstName firstName of the POi
     * @param lastName of the POi
     * @param mobilePhone mobile phone of the POi
     * @param shortDescription short description of the POi
     */
    public Person(int id, String clientId, String name, String metaData, boolean _new, int priority, String description, String deskPhone, String email, String firstName, String lastName, String mobilePhone, String shortDescription) {

        // The Poi and DataObject fields are set first because super() has to be the first
        // statement.
        super(id, clientId, name, metaData, _new, priority);

        this.description = description;
        this.deskPhone = deskPhone;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobilePhone = mobilePhone;
        this.shortDescription = shortDescription;

    }

    /**
     * Constuctor with json obect as input
     * @param obj the json object that represent the pOI
     * @throws JSONException
     */
    public Person(JSONObject obj) throws JSONException {

        super(obj);

        // Every person-specific field is optional and defaults to "". An empty email or phone
        // therefore means either missing or blank.
        description = obj.optString("description", "");
        deskPhone = obj.optString("deskPhone", "");
        email = obj.optString("email", "");
        firstName = obj.optString("firstName", "");
        lastName = obj.optString("lastName", "");
        mobilePhone = obj.optString("mobilePhone", "");
        // shortDescription and description are read from separate keys and are never derived from
        // each other.
        shortDescription = obj.optString("shortDescription", "");

    }

    /**
     * Getter of the Description of th POI
     * @return description of the POI
     */
    public String getDescription() {
        return description;
    }

    /**
     * Getter of the of the desk phone
     * @return the desk phone
     */
    public String getDeskPhone() {
        return deskPhone;
    }

    /**
     * Getter of the email of the poi
     * @return the email of the POI
     */
    public String getEmail() {
        return email;
    }

    /**
     * Getter Of the first name of the POI
     * @return the first name of the POI
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Getter of the last name of the POI
     * @return last name of the POI
     */
    public String getLastName() {
        return lastName;
    }

    /***
     *  Getter of moboile phone number of the POi
     * @return the mobile phone number of the POI
     */
    public String getMobilePhone() {
        return mobilePhone;
    }

    /**
     * Gettter of the shot description of the POI
     * @return the shot description of the POI
     */
    public String getShortDescription() {
        return shortDescription;
    }

}
