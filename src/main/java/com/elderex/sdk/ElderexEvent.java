package com.elderex.sdk;

/**
 * A rule of an area: what fires when the area is entered ("enter") or left ("exit").
 */
public class ElderexEvent {

    private final String trigger;
    private final ElderexNotification notification;
    private int counter;

    public ElderexEvent(String trigger, ElderexNotification notification) {
        this.trigger = trigger;
        this.notification = notification;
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
