package com.elderex.indoorlocation;

import com.elderex.indoorlocation.obfuscated.GeoMath;

import java.util.Date;

public class ElderexStep
{
    /** Step length coefficient */
    public static double STEP_LENGTH = 0.75;

    /**
     * Time instant when the step was detected
     */
    public final Date timeStamp;

    /**
     * Estimated azimuth of step in [rad].
     * azimuth is measured clockwise from north (e.g. north - 0, east - pi/2, south - pi, west - 3*pi/2)
     */
    public final float azimuth;

    /**
     * Estimated length of step in [m]
     */
    public final double length;


    public ElderexStep(Date timeStamp, float azimuth, double length)
    {
        this.timeStamp = timeStamp;
        this.azimuth = azimuth;
        this.length = length;
    }


    /**
     * Azimuth and length go through GeoMath.isEqualWithPrecision with precision 8, the timestamp
     * is compared exactly; a null timeStamp here throws NullPointerException.
     */
    @Override
    public boolean equals(Object o)
    {
        // getClass rather than instanceof, so a subclass never equals a ElderexStep.
        if (o != null && getClass() == o.getClass())
        {
            ElderexStep s = (ElderexStep) o;
            return (GeoMath.isEqualWithPrecision(azimuth, s.azimuth, 8) && GeoMath.isEqualWithPrecision(length, s.length, 8) && timeStamp.equals(s.timeStamp));
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Only the timestamp is compared exactly in equals, so only it takes part in the hash.
        return timeStamp != null ? timeStamp.hashCode() : 0;
    }
}
