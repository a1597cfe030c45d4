/*
 * Callback set for beacon events: each scan period's ranged beacons per region, and region entry
 * and exit.
 */
package com.elderex.beacon.notifier;

import com.elderex.beacon.Region;
import com.elderex.beacon.UBeacon;

import java.util.List;

/**
 * Receives ranging and region events.
 */
public interface ElderexNotifierListener {

    void rangedBeacons(Region region, List<UBeacon> beacons);

    void enteredRegion(Region region);

    void exitedRegion(Region region);
}
