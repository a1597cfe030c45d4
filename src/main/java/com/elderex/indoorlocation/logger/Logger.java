package com.elderex.indoorlocation.logger;

/**
 * Receives the positions computed by the SDK.
 */
public abstract class Logger {

    public abstract void log(PositionLog positionLog);

    /**
     * Called when the indoor location stops.
     */
    public void stop() {
    }
}
