package com.elderex.sdk;

import org.json.JSONObject;

/**
 * The notification of an {@link ElderexEvent}: its title, short text and the notification JSON.
 */
public class ElderexNotification {

    private final String title;
    private final String shortText;
    private final JSONObject payload;

    public ElderexNotification(String title, String shortText, JSONObject payload) {
        this.title = title;
        this.shortText = shortText;
        this.payload = payload;
    }

    public String title() {
        return title;
    }

    public String shortText() {
        return shortText;
    }

    public JSONObject payload() {
        return payload;
    }
}
