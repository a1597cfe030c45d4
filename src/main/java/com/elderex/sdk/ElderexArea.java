package com.elderex.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of the application, with the events (rules) that fire when it is entered or left.
 */
public class ElderexArea {

    private final String identifier;
    private final String name;
    private final List<ElderexEvent> events = new ArrayList<>();

    public ElderexArea(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String identifier() {
        return identifier;
    }

    public String name() {
        return name;
    }

    public List<ElderexEvent> events() {
        return events;
    }

    public void resetAllEventsCounters() {
        for (ElderexEvent event : events) {
            event.resetCounter();
        }
    }
}
