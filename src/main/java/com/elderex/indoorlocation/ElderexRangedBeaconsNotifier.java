package com.elderex.indoorlocation;

import java.util.List;

/**
 * Receives the beacons ranged in each scan.
 */
public interface ElderexRangedBeaconsNotifier {

    void didRangeBeacons(List<ILBeacon> beacons);
}
