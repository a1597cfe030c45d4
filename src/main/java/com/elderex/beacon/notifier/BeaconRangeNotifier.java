/*
 * Fans each ranging, entry and exit event out to its registered listeners in registration order;
 * being itself an ElderexNotifierListener, it can be set as the beacon manager's range or monitor
 * notifier. One shared instance is created lazily.
 */
package com.elderex.beacon.notifier;

import com.elderex.beacon.Region;
import com.elderex.beacon.UBeacon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the beacon manager's ranging and region events on to every registered listener.
 */
public class BeaconRangeNotifier implements ElderexNotifierListener {

    private static BeaconRangeNotifier instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners during a dispatch while the loop
     * keeps iterating the earlier snapshot.
     */
    private final List<ElderexNotifierListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized BeaconRangeNotifier getInstanceForApplication() {
        if (instance == null) {
            instance = new BeaconRangeNotifier();
        }
        return instance;
    }

    public void addListener(ElderexNotifierListener listener) {
        // A listener already registered, by equals, is not added again, so it gets each event
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ElderexNotifierListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void rangedBeacons(Region region, List<UBeacon> beacons) {
        for (ElderexNotifierListener listener : listeners) {
            listener.rangedBeacons(region, beacons);
        }
    }

    @Override
    public void enteredRegion(Region region) {
        for (ElderexNotifierListener listener : listeners) {
            listener.enteredRegion(region);
        }
    }

    @Override
    public void exitedRegion(Region region) {
        for (ElderexNotifierListener listener : listeners) {
            listener.exitedRegion(region);
        }
    }
}
