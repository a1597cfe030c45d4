/*
 * Loads beacon areas from the rules endpoint and watches them through the beacon monitor
 * singleton, turning ranging passes into area entries and exits. Each parsed area is a region
 * keyed by proximity UUID, with optional major and minor. onAreasLoaded registers this object as
 * the monitor's listener and starts one monitored Region per area, and stopMonitoring undoes both.
 * The base class drops repeated entries and exits and fires the events.
 */
package com.elderex.sdk.obfuscated;

import android.content.Context;

import com.elderex.beacon.Region;
import com.elderex.beacon.UBeacon;
import com.elderex.beacon.monitor.EventListener;
import com.elderex.beacon.monitor.UBeaconMonitor;
import com.elderex.sdk.ElderexArea;
import com.elderex.sdk.ElderexBeaconRegion;
import com.elderex.sdk.implementation.ElderexSDK;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The beacon regions of the application (u_applications/beacon_rules.json), monitored through
 * {@link UBeaconMonitor}: a region is entered while one of its beacons is ranged, and left when a
 * ranging pass or the monitor's region exit no longer has any.
 */
public class BeaconManager extends ElderexAreaManagerImpl implements EventListener {

    /**
     * Marks regions started here; callbacks for regions whose id lacks it are ignored, and the
     * rest of the id is the lower-cased UUID.
     */
    private static final String REGION_PREFIX = "ElderexContextual-";

    private BeaconManager(Context context, ElderexSDK sdk) {
        super(context, sdk);
    }

    /**
     * Use instead of the private constructor: it restarts monitoring at once when automatic
     * restart is saved as on and monitoring was on before.
     */
    public static BeaconManager create(Context context, ElderexSDK sdk) {
        BeaconManager manager = new BeaconManager(context, sdk);
        manager.restartIfEnabled();
        return manager;
    }

    @Override
    protected String rulesPath() {
        // Ends in "?" so the executor appends the namespace without adding another separator.
        return "/u_applications/beacon_rules.json?";
    }

    @Override
    protected ElderexArea parseArea(JSONObject json) throws JSONException {
        // Major and minor stay null when absent; a non-numeric value makes getInt throw, which
        // fails the whole refresh and reaches its onError.
        return new ElderexBeaconRegion(json.getString("proximity_uuid"),
                json.has("major") ? json.getInt("major") : null, json.has("minor") ? json.getInt("minor") : null);
    }

    @Override
    protected void onAreasLoaded() {
        UBeaconMonitor monitor = UBeaconMonitor.getInstance(context);
        monitor.init(context);
        // Removing before adding keeps a reload from registering this listener twice.
        monitor.removeEventListener(this);
        monitor.addEventListener(this);
        for (ElderexArea area : getAreas()) {
            monitor.startMonitoring(regionOf(area));
        }
    }

    /** The monitored region of an area; stopping it needs the same unique id. */
    private static Region regionOf(ElderexArea area) {
        String uuid = ((ElderexBeaconRegion) area).proximityUuid();
        // Major and minor are left null so the region covers the whole UUID; narrowing to an
        // area's major and minor happens in rangedBeacons.
        return new Region(REGION_PREFIX + uuid.toLowerCase(), uuid, null, null);
    }

    @Override
    public void stopMonitoring() {
        // The base call clears the monitoring flag and the active areas first, so a ranging
        // callback arriving afterwards is dropped by the monitoring check.
        super.stopMonitoring();
        UBeaconMonitor monitor = UBeaconMonitor.getInstance(context);
        monitor.removeEventListener(this);
        for (ElderexArea area : getAreas()) {
            monitor.stopMonitoring(regionOf(area));
        }
    }

    @Override
    public void onMonitorReady() {
    }

    @Override
    public void rangedBeacons(Region region, List<UBeacon> beacons) {
        if (!monitoring || !region.getUniqueId().startsWith(REGION_PREFIX)) return;
        String uuid = region.getUniqueId().substring(REGION_PREFIX.length());
        // Collects every area matched by at least one seen beacon, whatever its UUID, not only
        // areas of the ranged region.
        Set<ElderexArea> inRange = new HashSet<>();
        for (ElderexArea area : getAreas()) {
            ElderexBeaconRegion beaconRegion = (ElderexBeaconRegion) area;
            for (UBeacon beacon : beacons) {
                if (beaconRegion.contains(beacon.getProximityUuid(), beacon.getMajor(), beacon.getMinor())) {
                    inRange.add(area);
                }
            }
        }
        // Matched areas are entered; unmatched ones are exited only when they share the ranged
        // UUID, so a pass for one UUID does not end areas of another. Example: areas A (U, major
        // 1) and B (U, major 2) with beacon U/1 seen: A is entered, B is exited.
        for (ElderexArea area : getAreas()) {
            if (inRange.contains(area)) {
                areaEntered(area);
            } else if (((ElderexBeaconRegion) area).proximityUuid().equalsIgnoreCase(uuid)) {
                areaExited(area);
            }
        }
    }

    @Override
    public void enteredRegion(Region region) {
    }

    @Override
    public void exitedRegion(Region region) {
        if (!region.getUniqueId().startsWith(REGION_PREFIX)) return;
        String uuid = region.getUniqueId().substring(REGION_PREFIX.length());
        for (ElderexArea area : getAreas()) {
            // Every area with this UUID is left regardless of major and minor; areaExited ignores
            // those not active.
            if (((ElderexBeaconRegion) area).proximityUuid().equalsIgnoreCase(uuid)) areaExited(area);
        }
    }
}
