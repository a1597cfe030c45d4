package com.elderex.sdk;

/**
 * A rule of an area: what fires when the area is entered ("enter") or left ("exit").
 */
public class ElderexEvent {

    private final ElderexArea area;
    private final String trigger;
    private final ElderexNotification notification;
    private int counter;

    public ElderexEvent(ElderexArea area, String trigger, ElderexNotification notification) {
        this.area = area;
        this.trigger = trigger;
        this.notification = notification;
    }

    public ElderexArea area() {
        return area;
    }

    public String trigger() {
        return trigger;
    }

    public ElderexNotification notification() {
        return notification;
    }

    /** How many times the event fired since its counter was last reset. */
    public int counter() {
        return counter;
    }

    public void incrementCounter() {
        counter++;
    }

    public void resetCounter() {
        counter = 0;
    }
}
