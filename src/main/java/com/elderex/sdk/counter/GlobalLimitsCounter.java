package com.elderex.sdk.counter;

/**
 * The application's event limits: at most maxEvents events in maxEventsPeriod seconds, and
 * minInterval milliseconds between two events. 0 means no limit.
 */
public class GlobalLimitsCounter {

    private int maxEvents;
    private int maxEventsPeriod;
    private int minInterval;

    public int getMaxEvents() {
        return maxEvents;
    }

    public void setMaxEvents(int maxEvents) {
        this.maxEvents = maxEvents;
    }

    public int getMaxEventsPeriod() {
        return maxEventsPeriod;
    }

    public void setMaxEventsPeriod(int maxEventsPeriod) {
        this.maxEventsPeriod = maxEventsPeriod;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }
}
