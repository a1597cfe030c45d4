package com.torsatra.nativeapi.DataObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only scalar fields come from JSON. children, parents and poiListe stay null until their setters
 * run.
 */
public class Category extends DataObject {

    private String color; // Color defined for the category
    private String logo; // Logo associated with the category
    private String parameter; // Parameters of the category
    private String type; // Type of the category
    /** List of children categories */
    private List<Category> children;
    /** List of parent categories */
    private List<Category> parents;
    /** List of POi that belong to the category*/
    private List<Poi> poiListe;

    /**
     * Constructor
     * @param id the PK of the category
     * @param clientId the clientId of the category
     * @param name the name of the category
     * @param metadata the metaData of the category
     * @param color the color of the category
     * @param logo the logo of the category
     * @param parameter the parameters of the category
     * @param type the type of the category
     */
    Category(int id, String clientId, String name, String metadata, String color, String logo, String parameter, String type) {

        // This constructor is package-private, so only classes in this package can build a
        // Category from raw values.
        super(id, clientId, name, metadata);

        this.color = color;
        this.logo = logo;
        this.parameter = parameter;
        this.type = type;

    }

    /**
     * Constructor with JSON category object
     * @param obj the JSON category
     * @throws JSONException
     */
    public Category(JSONObject obj) throws JSONException{

        // DataObject requires "id" and "name" and throws JSONException without them.
        super(obj);

        color = obj.optString("color", "");
        logo = obj.optString("logo", "");
        // The JSON key is plural ("parameters") while the field is singular.
        parameter = obj.optString("parameters","");
        type = obj.optString("type","");

    }

    /**
     * Set the list of children categories
     * @param children the list of children category
     */
    public void setChildren(List<Category> children) {
        // The list is stored by reference. Changes made by the caller show through getChildren.
        this.children = children;
    }

    /**
     * Set the list of parent categories
     * @param parents the list of parent categories
     */

    public void setParents(List<Category> parents) {
        this.parents = parents;
    }

    /**
     * Set the list of Pois associated with the category
     * @param poiListe the list of POIs associated with the category
     */
    public void setPoiListe(List<Poi> poiListe) {
        this.poiListe = poiListe;
    }

    /**
     * Return the color of the category
     * @return color of the category
     */
    public String getColor() {
        return color;
    }

    /**
     * Return the logo associated with the category
     * @return logo associated with the category
     */
    public String getLogo() {
        return logo;
    }

    /**
     * Return the parameters of the category
     * @return parameters of the category
     */
    public String getParameter() {
        return parameter;
    }

    /**
     * Return the type of the category
     * @return type of the category
     */
    public String getType() {
        return type;
    }

    /**
     * Return the list of children categories
     * @return list of children categories
     */
    public List<Category> getChildren() {
        return children;
    }

    /**
     * Return the list of parent categories
     * @return list of parent categories
     */
    public List<Category> getParents() {
        return parents;
    }

    /**
     * Return th list of POis associated with the category
     * @return list of POIs associated with the category
     */
    public List<Poi> getPoiListe() {
        return poiListe;
    }

    /**
     * Return true if the category is a root category, false otherwise
     * @return true if the category is a root category, false otherwise
     */
    public boolean isRootCategory() {
        // This needs setParents to have run first. An empty parents list, not a null one, marks a
        // root category.
        return parents.isEmpty();
    }

}
