package com.elderex.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of the application, with the events (rules) that fire when it is entered or left.
 */
public class ElderexArea {

    private final List<ElderexEvent> events = new ArrayList<>();

    public List<ElderexEvent> events() {
        return events;
    }

    public void resetAllEventsCounters() {
        for (ElderexEvent event : events) {
            event.resetCounter();
        }
    }
}
