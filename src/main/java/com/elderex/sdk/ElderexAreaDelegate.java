package com.elderex.sdk;

import android.location.Location;

import java.net.URL;

/**
 * Receives the status, area and event callbacks of an {@link ElderexAreaManager}.
 */
public interface ElderexAreaDelegate {

    /** Status 1: monitoring runs with the rules loaded. The return value is not used. */
    boolean statusChanged(int status);

    void positionChanged(Location location);

    void areaEntered(ElderexArea area);

    void areaExited(ElderexArea area);

    /** @return true when the delegate sends the server notification itself. */
    boolean notifyServer(URL url);

    boolean shouldNotifyUserForEvent(ElderexEvent event);

    void ruleFiredForEvent(ElderexEvent event);

    void notifyUserForEvent(ElderexEvent event);

    void notificationActionTriggeredForEvent(ElderexEvent event, String action);
}
