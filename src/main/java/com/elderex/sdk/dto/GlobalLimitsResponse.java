package com.elderex.sdk.dto;

/**
 * The server's answer to u_applications/limits.json; each value is a number in a string.
 */
public class GlobalLimitsResponse {

    public String max_events;
    public String max_events_period;
    public String min_interval;
}
