package com.elderex.indoorlocation;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.obfuscated.GeoMath;

/**
 * Geographical coordinates with latitude and longitude field.
 */
@JsonObject
public class ElderexCoordinates2D {

    @JsonField
    protected double latitude;

    @JsonField
    protected double longitude;

    /**
     * Defaults to true, so the no-argument and two-argument constructors, and JSON without a
     * "radians" field, treat the values as radians.
     */
    @JsonField
    protected boolean radians = true;

    public ElderexCoordinates2D()
    {
        
    }
    
    public ElderexCoordinates2D(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public ElderexCoordinates2D(double latitude, double longitude, boolean radians)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radians = radians;
    }

    /**
     * Returns latitude as decimal number.
     * @return latitude as decimal number.
     */
    
    public double getLatitude() {
        return latitude;
    }

    /**
     * Returns longitude as decimal number.
     * @return longitude as decimal number.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Always returns a new object. It converts only when the values are in degrees, e.g. (180, 90)
     * degrees becomes (PI, PI/2).
     */
    public ElderexCoordinates2D toRadians()
    {
        return radians? new ElderexCoordinates2D(latitude, longitude, true):
                        new ElderexCoordinates2D((latitude * Math.PI) / 180.0, (longitude * Math.PI) / 180.0, true);
    }
    
    /**
     * The inverse of toRadians: (PI, PI/2) radians becomes (180, 90). Values already in degrees
     * are copied unchanged.
     */
    public ElderexCoordinates2D toDeg()
    {
        return radians? new ElderexCoordinates2D((latitude * 180.0) / Math.PI, (longitude * 180.0) / Math.PI, false):
                        new ElderexCoordinates2D(latitude, longitude, false);
    }
    
    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ")";
    }

    /**
     * @return true if both objects are of the same class, their longitude and latitude values
     * are equal to 8 decimal places and both use the same unit (radians or degrees).
     */    
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        
        ElderexCoordinates2D other = (ElderexCoordinates2D) obj;
                
        // No unit conversion happens here, so the same place given in degrees and in radians is
        // not equal.
        return (
                GeoMath.isEqualWithPrecision(latitude, other.latitude, 8) && 
                GeoMath.isEqualWithPrecision(longitude, other.longitude, 8) &&
                radians == other.radians
        );
    }
    
}
