package com.elderex.indoorlocation.implementation.motion;

import com.elderex.indoorlocation.ElderexStep;

import java.util.Date;

/**
 * Simple step extension allowing to handle buffering step process and recognize if step is buffered & flushed.
 */
public class BufferedStep extends ElderexStep
{
    public boolean buffered;
    public boolean flushed;

    /**
     * A new step is neither buffered nor flushed. Both flags are public and are changed by
     * callers.
     */
    public BufferedStep(Date timestamp, float azimuth, double length)
    {
        super(timestamp, azimuth, length);
        buffered = false;
        flushed = false;
    }
}
