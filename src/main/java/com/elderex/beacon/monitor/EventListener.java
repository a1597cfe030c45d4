/*
 * Callbacks for UBeaconMonitor: a ready signal, then ranged beacons per region and region entries
 * and exits.
 */
package com.elderex.beacon.monitor;

import com.elderex.beacon.Region;
import com.elderex.beacon.UBeacon;

import java.util.List;

/**
 * Receives UBeaconMonitor's events on the main thread.
 */
public interface EventListener {

    void onMonitorReady();

    void rangedBeacons(Region region, List<UBeacon> beacons);

    void enteredRegion(Region region);

    void exitedRegion(Region region);
}
