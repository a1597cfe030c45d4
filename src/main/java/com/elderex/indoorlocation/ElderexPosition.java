package com.elderex.indoorlocation;

/**
 * Fields are set only by the constructor. The passed objects are stored as given, not copied, and
 * the getters return them.
 */
public class ElderexPosition {
    private ElderexPoint cartesianCoordinates;
    private ElderexCoordinates2D geographicalCoordinates;
    private int level;
    private String externalLevelId;
    
    /**
     * Nothing ties level to externalLevelId, and the object arguments are not checked for null.
     */
    public ElderexPosition(ElderexPoint cartesianCoordinates, ElderexCoordinates2D geographicalCoordinates, int level, String externalLevelId) {
        this.cartesianCoordinates = cartesianCoordinates;
        this.geographicalCoordinates = geographicalCoordinates;
        this.level = level;
        this.externalLevelId = externalLevelId;
    }
    
    /**
     * Gets the x,y position on indoor map in the cartesian coordinates.
     *
     * @return ElderexPoint x,y position.
     */
    public ElderexPoint getCartesianCoordinates() {
        return cartesianCoordinates;
    }
    
    /**
     * Gets the latitude and longitude of the indoor map position.
     *
     * @return ElderexCoordinates2D latitude and longitude of indoor map position.
     */
    public ElderexCoordinates2D getGeographicalCoordinates() {
        // The unit follows this object's radians flag; use toDeg or toRadians for a fixed unit.
        return geographicalCoordinates;
    }

    /**
     * Gets the level id that represents the floor number.
     *
     * @return level id (absolute) that represents the floor number
     */
    public int getLevel() {
        return level;
    }
    
    /**
     * Gets external level id.
     * It can be used to determine the name of the floor on which the user is. 
     *
     * @return external level id
     */
    public String getExternalLevelId() {
        return externalLevelId;
    }
}
