/*
 * Estimates a user's position on an indoor map by combining BLE beacon ranging, pedestrian steps
 * from a motion monitor and GPS fixes, and reports changes to the manager's delegate. Each beacon
 * batch goes to a RangingTask on a single-thread executor. The task refreshes the shared beacon
 * list, expires stale beacons and may switch maps. Its onPostExecute may then queue a
 * CentroidPositionTask, which turns up to four valid beacons into a smoothed centroid and hands it
 * to publishPosition. There fitToNavigablePoint snaps it to the navigation graph, passing it
 * through the particle filter and a path-length jump check, and the delegate callbacks are posted
 * to the handler. Steps move the current point directly when beacon positions stop arriving, and
 * GPS fixes are filtered on rectified maps and published with origin 2. The beacon list is shared
 * between threads and locked on itself.
 */
package com.elderex.indoorlocation.implementation;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.elderex.beacon.Region;
import com.elderex.beacon.UBeacon;
import com.elderex.beacon.UBeaconSecurityManager;
import com.elderex.beacon.monitor.EventListener;
import com.elderex.beacon.monitor.UBeaconMonitor;
import com.elderex.indoorlocation.Configuration;
import com.elderex.indoorlocation.ElderexCompassListener;
import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexIndoorLocationDelegate;
import com.elderex.indoorlocation.ElderexMotionMonitorListener;
import com.elderex.indoorlocation.ElderexParticleFilterListener;
import com.elderex.indoorlocation.ElderexPoint;
import com.elderex.indoorlocation.ElderexPosition;
import com.elderex.indoorlocation.ElderexPositionUpdate;
import com.elderex.indoorlocation.ElderexStep;
import com.elderex.indoorlocation.implementation.centroid.ElderexCentroidPositionCalculator;
import com.elderex.indoorlocation.implementation.content.resource.BeaconLookUpTableEntry;
import com.elderex.indoorlocation.implementation.map.ElderexMap;
import com.elderex.indoorlocation.implementation.particle.ElderexParticle;
import com.elderex.indoorlocation.implementation.util.ForegroundBackgroundStateMonitor;
import com.elderex.indoorlocation.logger.Logger;
import com.elderex.indoorlocation.logger.PositionLog;
import com.elderex.indoorlocation.obfuscated.FuzzyLogic;
import com.elderex.indoorlocation.obfuscated.GeoMath;
import com.elderex.indoorlocation.obfuscated.MapFileLocator;
import com.elderex.indoorlocation.obfuscated.MotionMonitor;
import com.elderex.indoorlocation.obfuscated.ParticleFilter;
import com.elderex.indoorlocation.obfuscated.PositionHistoryLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens to three sources at once: Android location updates, beacon monitor ranging events and
 * motion monitor callbacks; all of them feed the same currentPoint, particle filter and lastUpdate
 * state.
 */
public class ElderexPositionProvider implements LocationListener, EventListener, ElderexMotionMonitorListener {

    static final String TAG = ElderexPositionProvider.class.getCanonicalName();

    ElderexIndoorLocationManager indoorManager;
    public MotionMonitor motionMonitor;
    Context context;
    UBeaconMonitor beaconMonitor;
    Handler handler;
    Logger logger;
    Region monitoringRegion;
    String mapUuid;
    private ForegroundBackgroundStateMonitor stateMonitor;
    /**
     * The current indoor map.
     */
    ElderexMap map;
    /**
     * Particle spread in meters is particleDistanceFactor * speed + particleDistanceOffset,
     * converted to map pixels. For example, 1 m/s gives 0.3 * 1 + 0.15 = 0.45 m, and standing
     * still gives 0.15 m.
     */
    double particleDistanceFactor = 0.3, particleDistanceOffset = 0.15;
    ElderexCompassListener compassListener;
    ElderexMotionMonitorListener motionListener;
    ElderexParticleFilterListener particleFilterListener;
    ParticleFilter particleFilter;
    /**
     * When non-empty, every processed beacon batch posts a RangedBeaconsTask with freshly built
     * ILBeacon instances made from the current beacon list.
     */
    ArrayList rangedBeaconsNotifiers;
    /**
     * Counts consecutive filterPosition calls that found no new steps; on the 11th the filter is
     * reset to currentPoint. Any reset sets it back to zero.
     */
    private int outOfBoundsCount = 0;
    private PositionHistoryLogger positionLogger;
    /**
     * Held between 0 and 4 by onLocationChanged: good fixes raise it before GPS may take over
     * while an indoor point exists, and poor fixes lower it before gpsFixed is cleared.
     */
    private int gpsWeakCount = 0;
    /**
     * Last update handed to the delegate, written only on the handler. Each new update is compared
     * with it to decide which delegate callbacks fire. It stays null while no delegate is set.
     */
    ElderexPositionUpdate lastUpdate;
    // Starts GPS updates once no BLE based position has been computed for a while
    Runnable rescanTask = new Runnable() {
        @Override
        public void run() {
            // lastGpsTime is stamped whenever a beacon position is published, so this waits for 5
            // s without one. It then starts GPS if there is no map, or the map is switchable to
            // outdoor, or 45 s have passed with Bluetooth on. Once it starts GPS, or finds updates
            // already active, it stops rescheduling itself; restartGpsScan and
            // MonitoringStartTask post it again.
            if (lastGpsTime < System.currentTimeMillis() - 5000L
                    && (map == null
                    || map.isSwitchableToOutdoor()
                    || lastGpsTime < System.currentTimeMillis() - 45000L
                    && BluetoothAdapter.getDefaultAdapter() != null
                    && BluetoothAdapter.getDefaultAdapter().isEnabled())) {
                if (!locationUpdatesActive) {
                    handler.post(new GpsStartTask(ElderexPositionProvider.this, ElderexPositionProvider.this));
                }
            } else {
                handler.postDelayed(this, 5000L);
            }
        }
    };
    /**
     * Last speed from the motion monitor; it only widens or narrows the particle spread.
     */
    private float speed = 0f;
    /**
     * Set when no beacon passes validation for a centroid. onStepDetected then allows dead
     * reckoning even if a beacon position was published recently.
     */
    private boolean noBeaconsFound = false;
    boolean fusionEnabled = true, stepUpdatesEnabled = true;
    private FuzzyLogic fuzzyLogic;
    /**
     * The last three map-matched positions, oldest first. createPositionUpdate averages them, and
     * isInTransitionZone checks the oldest.
     */
    private ArrayList<ElderexPosition> recentPositions;
    LocationManager locationManager;
    /**
     * While true, CentroidPositionTask computes but does not publish beacon positions, and
     * RangingTask skips map selection.
     */
    private boolean gpsFixed = false;
    /**
     * locationUpdatesActive is set by GpsStartTask and cleared by restartGpsScan and release.
     * inTransition is only read, by the map switching rule in processRangedBeacons.
     */
    boolean locationUpdatesActive = false, inTransition = false;
    boolean mapLoading = false;
    private boolean loggingEnabled = false;
    boolean moving = false;
    private ArrayList scanResults;
    /**
     * Zero until the first beacon position is published. GPS code reads zero as "no indoor
     * position yet", which lets poor fixes through and seeds last-known locations.
     */
    long lastGpsTime = 0;
    /**
     * Time of the last GPS fix that got past the gpsWeakCount gate. RangingTask uses it to spot
     * GPS going silent after 10 s or 15 s.
     */
    private long lastLocationTime = 0L;
    /**
     * Time of the last logged position; it rate-limits logging in shouldPublishPosition.
     */
    private long lastPositionTime = 0L;
    private ElderexCoordinates2D lastGeoCoordinates;
    /**
     * Mode 0 settings supply the GPS error limit, jump thresholds, hold-off maximum and beacon
     * timeout used throughout.
     */
    Configuration configuration = Configuration.getConfigurationForMode(0);
    /**
     * Written by RangingTask on the executor and read from the main thread and the handler. Code
     * that iterates it locks on the list itself.
     */
    private final ArrayList<ILBeacon> beacons = new ArrayList<>();
    /**
     * Accuracy of the last GPS fix in meters. It is reported as the accuracy of GPS updates and
     * reset to 100 when RangingTask restarts GPS.
     */
    private float accuracy = 100.0F;
    /**
     * The latest raw beacon centroid (before smoothing), the dead-reckoned step point or the
     * filtered GPS point. It serves as the fallback when filtered or jump-limited results are
     * rejected.
     */
    private ElderexPoint currentPoint;
    /**
     * Last map-matched point, used as the start of the path jump check. Setting it to null skips
     * that check for the next update.
     */
    private ElderexPoint previousPoint;
    /**
     * Counts consecutive improbable jumps; while below getHoldOffCounterMax, the position creeps
     * one path node per update.
     */
    private int holdOffCounter = 0;
    /**
     * Counts batches whose strongest beacons agree on a map other than the current one. It is
     * reset by a matching map or by any switch.
     */
    private int mapMismatchCount = 0;
    /**
     * Counts consecutive centroid rounds whose strongest valid beacon is weaker than -75 dBm; it
     * stops rising at 6.
     */
    private int lowRssiCount = 0;
    /**
     * Created lazily and shared by RangingTask and CentroidPositionTask, so batch processing and
     * centroid computation never overlap. release shuts it down and sets it to null, so the next
     * batch creates a new one.
     */
    private ExecutorService executor;
    /**
     * Counts consecutive batches whose strongest beacon meets MIN_ACCEPTABLE_BEACON_RSSI, capped
     * at 3. Map selection only starts at 3.
     */
    private int consecutiveMatches = 0;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so every posted
     * delegate callback and GPS start runs there, and that thread must have a looper.
     */
    ElderexPositionProvider(ElderexIndoorLocationManager indoorLocationManager) {
        this.scanResults = new ArrayList();
        this.indoorManager = indoorLocationManager;
        this.context = this.indoorManager.context;
        this.fuzzyLogic = new FuzzyLogic();
        this.recentPositions = new ArrayList();
        this.beaconMonitor = UBeaconMonitor.getInstance(this.context);
        this.handler = new Handler();
        this.motionMonitor = new MotionMonitor(this.context);
        // Logging to the position history service survives restarts through this stored
        // preference; setLoggingEnabled writes it back.
        this.loggingEnabled = ElderexIndoorLocationManager.getPreferenceBoolean("loggingPositionsForAnalyticsEnabled");
        this.stateMonitor = new ForegroundBackgroundStateMonitor(this.context, new ForegroundBackgroundStateMonitor.EventListener() {
            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    // In state 0, previousPoint is dropped and the filter is rebuilt around
                    // currentPoint, so the first update after the change is not judged against a
                    // stale path.
                    case 0: {
                        String tag = TAG;
                        previousPoint = null;
                        resetParticleFilter(currentPoint);
                        break;
                    }
                    case 1: {
                        String tag = TAG;
                        break;
                    }
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Clears everything tied to the current map. It leaves map null, so callers must follow it
     * with changeMap; until then the position code hits null and returns nothing. The particle
     * filter is discarded only when fusion is on, and filterPosition rebuilds it on the next map.
     */
    final void resetState() {
        this.currentPoint = null;
        this.previousPoint = null;
        this.holdOffCounter = 0;
        synchronized (beacons) {
            beacons.clear();
        }
        this.recentPositions.clear();
        if (this.fusionEnabled && this.particleFilter != null) {
            this.particleFilter = null;
        }
        this.map = null;
    }

    /**
     * Maps an RSSI to a beacon weight through the shared FuzzyLogic engine, whose input and output
     * are static. Readings above -35 dBm are clamped, so -20 and -35 give the same weight. A NaN
     * result is replaced by the output's maximum, and the weight is 0 only if no engine exists.
     */
    private double computeBeaconWeight(double rssi) {
        double weight = 0.0;
        if (this.fuzzyLogic != null) {
            Double input = rssi;
            if (input > -35.0) {
                input = -35.0;
            }

            FuzzyLogic.inputVariable.setInputValue(input);
            FuzzyLogic.engine.process();
            Double output = FuzzyLogic.outputVariable.defuzzify();
            weight = output.isNaN() ? FuzzyLogic.outputVariable.getMaximum() : FuzzyLogic.outputVariable.defuzzify();
        }

        return weight;
    }

    @Override
    public void onMonitorReady() {

    }

    @Override
    public void rangedBeacons(Region region, List<UBeacon> rangedBeacons) {
        // Only batches for the monitoring region are processed, so monitoringRegion must already
        // be set (see MonitoringStartTask). The single-thread executor handles batches one at
        // a time in arrival order.
        if (region.getUniqueId().equals(this.monitoringRegion.getUniqueId())) {
            ElderexPositionProvider.RangingTask rangingTask = new ElderexPositionProvider.RangingTask();
            // Batches arriving after release find the executor null and get a new one.
            if (this.executor == null) {
                this.executor = Executors.newSingleThreadExecutor();
            }
            rangingTask.executeOnExecutor(this.executor, rangedBeacons);
        }

    }

    @Override
    public void enteredRegion(Region region) {

    }

    @Override
    public void exitedRegion(Region region) {

    }

    /**
     * Looks up the map and, if found, posts its uuid and level to the delegate. An unknown uuid
     * leaves map null and posts nothing. A null or empty uuid posts mapChanged(null, 0), which is
     * how leaving indoor maps is reported.
     */
    final void changeMap(String newMapUuid) {
        if (newMapUuid != null && !newMapUuid.equals("")) {
            map = getMapByUuid(newMapUuid);
            if (map != null) {
                map.setUuid(newMapUuid);
                int level = map.getLevel();
                handler.post(new MapChangedTask(this, newMapUuid, level));
            }
        } else {
            handler.post(new MapChangedTask(this, null, 0));
        }

    }

    /**
     * Switches to newMapUuid after clearing per-map state. The guard applies only when no map is
     * loaded and a target is given. It fills beacons from the new map, reweights them and computes
     * a centroid from its first four valid beacons. If any zone there is tagged
     * outdoor_border_zone, it returns with nothing changed. A null target with a map loaded clears
     * the map and reports mapChanged(null, 0).
     */
    final void changeMapInline(String newMapUuid) {
        if (map == null && newMapUuid != null) {
            ElderexMap newMap = getMapByUuid(newMapUuid);
            if (newMap != null) {
                synchronized (beacons) {
                    for (ILBeacon beacon : beacons) {
                        newMap.tryToFillBeaconWithMapDataIfMatching(beacon);
                        beacon.weight = computeBeaconWeight(beacon.getRssi());
                    }
                }
                // no switch while the position computed on the new map lies in an outdoor border zone
                for (com.elderex.indoorlocation.ElderexZone zone : newMap.getZonesForPosition(
                        ElderexCentroidPositionCalculator.calculatePosition(ElderexPositionProvider.selectClosestBeacons(
                                MapFileLocator.sortBeacons(new ArrayList(getBeaconsForMap(newMap))))))) {
                    if (zone.getTags().contains("outdoor_border_zone")) {
                        return;
                    }
                }
            }
        }
        // Every switch starts the mismatch vote from zero, so a fresh map is not replaced by votes
        // counted against the old one.
        mapMismatchCount = 0;
        resetState();
        changeMap(newMapUuid);
        // Queued logs are flushed at each switch, so entries carrying the old map uuid go out
        // before new ones.
        if (loggingEnabled) {
            getPositionLogger().flushBatches();
            if (logger != null && logger instanceof PositionHistoryLogger) {
                ((PositionHistoryLogger) logger).flushBatches();
            }
        }
    }

    /**
     * Called after a switch from processRangedBeacons, because resetState emptied the beacons and
     * map data must be attached to those ranged afterwards.
     */
    private void fillBeaconsWithMapData() {
        synchronized (beacons) {
            for (ILBeacon beacon : beacons) {
                if (map != null) {
                    map.tryToFillBeaconWithMapDataIfMatching(beacon);
                }
            }
        }
    }

    /**
     * Linear search of the manager's loaded maps by uuid, returning null if none matches. Before
     * the list exists, it loads the map file directly and starts a MapListLoader thread. Each call
     * made while maps is still null starts another loader.
     */
    private ElderexMap getMapByUuid(String uuid) {
        if (indoorManager.maps != null) {
            Iterator mapIterator = indoorManager.maps.iterator();

            do {
                if (!mapIterator.hasNext()) {
                    return null;
                }

                ElderexMap candidate = (ElderexMap) mapIterator.next();
                if (candidate.getUuid().equals(uuid)) {
                    return candidate;
                }
            } while (true);
        } else {
            ElderexMap locatedMap = MapFileLocator.locate(this.context, uuid);
            new Thread(new ElderexIndoorLocationManager.MapListLoader(indoorManager)).start();
            return locatedMap;
        }
    }

    /**
     * Builds the update handed to the delegate. It snaps the raw point with fitToNavigablePoint
     * and returns null if that fails. It then averages up to three recent positions for the
     * closest navigable position, and adds the closest zone, the closest positioned beacon and the
     * zones at the estimate. Accuracy is 2.0 / signalFactor, from the first beacon of the sorted
     * list.
     */
    private ElderexPositionUpdate createPositionUpdate(ElderexPosition rawPosition, int updateOrigin, List<ILBeacon> usedBeacons) {
        try {
            int beaconCount = usedBeacons != null ? usedBeacons.size() : 0;
            ElderexPoint mapMatchedPosition = this.fitToNavigablePoint(rawPosition.getCartesianCoordinates(), updateOrigin, beaconCount);
            if (mapMatchedPosition == null) {
                return null;
            }
            ElderexPosition estimatedPosition = new ElderexPosition(mapMatchedPosition, this.map.getGeoCoordinates(mapMatchedPosition), this.map.getLevel(), this.map.getExternalLevelId());
            this.addRecentPosition(estimatedPosition);
            ElderexMap currentMap = this.map;
            ElderexPoint ap = null;
            // Averages the recent positions before snapping. For example, x values 10, 12 and 14
            // give 12, so one outlier moves the closest navigable point by only a third of its
            // offset.
            if (this.recentPositions.size() > 0) {
                Double xsum = 0.0;
                Double ysum = 0.0;
                for (int i = 0; i < this.recentPositions.size(); ++i) {
                    xsum += this.recentPositions.get(i).getCartesianCoordinates().x;
                    ysum += this.recentPositions.get(i).getCartesianCoordinates().y;
                }
                ap = new ElderexPoint(xsum / this.recentPositions.size(), ysum / this.recentPositions.size());
            }
            ElderexPoint closestNavigablePointFromPosition = currentMap.getClosestNavigablePointFromPosition(ap);
            ElderexPosition closestNavigablePosition = new ElderexPosition(closestNavigablePointFromPosition, this.map.getGeoCoordinates(closestNavigablePointFromPosition), this.map.getLevel(), this.map.getExternalLevelId());
            ElderexZone closestZone = this.map.closestZone(mapMatchedPosition);
            ILBeacon closestBeacon = ElderexPositionProvider.this.findClosestBeacon(mapMatchedPosition, new ArrayList(this.beacons));
            List<com.elderex.indoorlocation.ElderexZone> matchedZones = this.map.getZonesForPosition(estimatedPosition.getCartesianCoordinates());
            Date date = new Date();
            // The strongest RSSI picks a factor in 5 to 10 dB bands. For example, -52 dBm gives
            // 0.5 and accuracy 2.0 / 0.5 = 4.0. Above -40 dBm the accuracy is 2.0; at -75 dBm or
            // weaker, or with no beacons, the factor stays 0.1 and the accuracy is 20.0.
            double signalFactor = 0.1;
            if (this.beacons.size() > 0) {
                List<ILBeacon> sortedBeacons = MapFileLocator.sortBeacons(new ArrayList(this.beacons));
                double rssi = sortedBeacons.get(0).getRssi();
                if (rssi > -40.0) {
                    signalFactor = 1.0;
                } else if (rssi > -50.0) {
                    signalFactor = 0.8;
                } else if (rssi > -55.0) {
                    signalFactor = 0.5;
                } else if (rssi > -60.0) {
                    signalFactor = 0.4;
                } else if (rssi > -65.0) {
                    signalFactor = 0.3;
                } else if (rssi > -70.0) {
                    signalFactor = 0.2;
                } else if (rssi > -75.0) {
                    signalFactor = 0.1;
                }
            }

            return new ElderexPositionUpdate(rawPosition, closestNavigablePosition, estimatedPosition, closestBeacon, closestZone, matchedZones, date, updateOrigin, (2.0 / signalFactor));
        } catch (NullPointerException e) {
            Log.e(TAG, "Position update creation faiuled: ElderexMap instance became null");
        }
        return null;
    }

    /**
     * Keeps the beacons that pass isBeaconValidForPositionCalculation in input order, stores the
     * verdict on each beacon, then cuts the list to its first four. Callers pass a sorted list, so
     * the result is the first four valid entries; an empty result means none passed.
     */
    private static ArrayList selectClosestBeacons(List<ILBeacon> beacons) {
        ArrayList<ILBeacon> closestBeacons = new ArrayList<>();
        Iterator beaconIterator = beacons.iterator();

        while (beaconIterator.hasNext()) {
            ILBeacon beacon = (ILBeacon) beaconIterator.next();
            if (ILBeacon.isBeaconValidForPositionCalculation(beacon)) {
                beacon.isValidatedForPositionCalculation(true);
                closestBeacons.add(beacon);
            } else {
                beacon.isValidatedForPositionCalculation(false);
            }
        }
        while (closestBeacons.size() > 4) {
            closestBeacons.remove(closestBeacons.size() - 1);
        }
        return closestBeacons;
    }

    /**
     * Runs one particle filter round for a measured point. It first applies pending steps. If no
     * steps have arrived for 11 consecutive calls, it resets to currentPoint and returns it,
     * ignoring the measurement. Otherwise it predicts with the measurement, updates the spread
     * from the current speed and keeps particles off non-walkable areas. The estimate, pushed out
     * of walls, becomes the filter's point, which moveParticlesBySteps uses as its next start. On
     * a null map it returns the input unfiltered.
     */
    private ElderexPoint filterPosition(ElderexPoint point) throws NullPointerException {
        try {
            if (this.particleFilter == null) {
                this.resetParticleFilter(point);
            }
            // takeNewSteps hands over the steps gathered since the last call, so each step moves
            // the particles once.
            ArrayList steps = new ArrayList(this.motionMonitor.takeNewSteps());
            if (steps.size() > 0) {
                this.outOfBoundsCount = 0;
                this.moveParticlesBySteps(steps);
                steps.clear();
            } else {
                ++this.outOfBoundsCount;
                if (this.outOfBoundsCount > 10) {
                    this.previousPoint = null;
                    this.resetParticleFilter(this.currentPoint);
                    return this.currentPoint;
                }
            }
            this.keepParticlesWalkable();
            this.particleFilter.predict(point);
            double spread = this.map.convertMetersDistanceToPixels(this.particleDistanceFactor * (double) this.speed + this.particleDistanceOffset);
            this.particleFilter.setSpread(spread);
            this.keepParticlesWalkable();
            point = this.map.movePointOutsideNonWalkableZones(this.particleFilter.estimatedPoint());
            this.particleFilter.point = point;
            return point;
        } catch (NullPointerException e) {
            Log.e(TAG, "Particle filtering failed: ElderexMap instance became null");
        }
        return point;
    }

    /**
     * Dead-reckons the particle cloud from the filter's point. Each step is projected by length
     * and azimuth and pushed out of non-walkable zones. Every particle is then shifted by that
     * same dx, dy, and the next step starts from the corrected point. Steps whose projection fails
     * are skipped and move nothing.
     */
    private void moveParticlesBySteps(ArrayList<ElderexStep> steps) {

        ElderexPoint startPoint = this.particleFilter.point;
        for (int i = 0; i < steps.size(); i++) {
            ElderexStep step = steps.get(i);
            ElderexPoint destinationPoint = this.offsetPoint(startPoint, step.length, step.azimuth);
            if (destinationPoint != null) {
                ElderexPoint walkablePoint = this.map.movePointOutsideNonWalkableZones(destinationPoint);
                ParticleFilter filter = this.particleFilter;
                double dx = walkablePoint.x - startPoint.x;
                double dy = walkablePoint.y - startPoint.y;
                synchronized (filter.particles) {
                    Iterator particleIterator = filter.particles.iterator();
                    while (particleIterator.hasNext()) {
                        ((ElderexParticle) particleIterator.next()).point.move(dx, dy);
                    }
                    startPoint = walkablePoint;
                }
            }

        }
    }

    /**
     * Returns the beacon with a known position nearest to point. Beacons without a position are
     * ignored, a tie keeps the earlier one, and an empty or unpositioned list gives null.
     */
    private synchronized ILBeacon findClosestBeacon(ElderexPoint point, ArrayList<ILBeacon> list) {
        double minDistance = Double.POSITIVE_INFINITY;
        ILBeacon closest = null;
        Iterator beaconIterator = list.iterator();

        while (beaconIterator.hasNext()) {
            ILBeacon beacon = (ILBeacon) beaconIterator.next();
            if (beacon.getPosition() != null) {
                ElderexPoint beaconPosition = beacon.getPosition();
                double distance = GeoMath.distance(point, beaconPosition);
                if (distance < minDistance) {
                    minDistance = distance;
                    closest = beacon;
                }
            }
        }

        return closest;
    }

    /**
     * Snaps a point to the navigation graph and returns null when the map has no graph. Beacon
     * updates (origin 0) with fusion on go through the particle filter while the motion monitor
     * runs; with the monitor stopped, the filter is just re-centered. On rectified maps the path
     * from previousPoint to the result is then measured. A path longer than getImprobableJump is
     * limited by the hold-off rule, and the result becomes the next previousPoint.
     */
    private ElderexPoint fitToNavigablePoint(ElderexPoint cartPos, int updateOrigin, int beaconCount) {
        try {
            if (this.map.navGraph() == null) {
                return null;
            }

            ElderexPoint closestPoint = this.map.getClosestNavigablePointFromPosition(cartPos);
            if (this.fusionEnabled && updateOrigin == 0) {
                if (this.motionMonitor.running) {
                    closestPoint = this.filterPosition(cartPos);
                    closestPoint = this.map.getClosestNavigablePointFromPosition(closestPoint);
                    // With at least two beacons, a filtered point farther from the raw centroid
                    // than the configured improbable distance discards the filter. The result
                    // jumps to the navigable point nearest currentPoint.
                    if (this.map != null && this.map.isRectified() && beaconCount > 1) {
                        ElderexCoordinates2D destinationPoint = this.map.getGeoCoordinates(closestPoint);
                        Double distance = GeoMath.haversineDistance(destinationPoint.toRadians(), this.map.getGeoCoordinates(cartPos).toRadians());
                        if (distance > this.configuration.getImprobableDistanceBetweenFilteredUpdateAndBleUpdate()) {
                            closestPoint = this.map.getClosestNavigablePointFromPosition(this.currentPoint);
                            this.resetParticleFilter(closestPoint);
                            this.holdOffCounter = 0;
                            this.previousPoint = closestPoint;
                            return closestPoint;
                        }
                    }
                } else if (this.fusionEnabled) {
                    this.resetParticleFilter(closestPoint);
                }
            }

            if (closestPoint != null && this.map.isRectified() && this.previousPoint != null && !this.previousPoint.equals(closestPoint)) {
                ArrayList path = null;
                // In mode 1 the path is measured to the raw input point instead of its snapped
                // neighbour.
                if (this.configuration.getModeId() == 1) {
                    path = (ArrayList) this.map.getPathForPoints(this.previousPoint, cartPos);
                } else {
                    path = (ArrayList) this.map.getPathForPoints(this.previousPoint, closestPoint);
                }
                if (path != null) {
                    double pathLength = 0.0;
                    for (int i = 0; i < path.size() - 1; i++) {
                        ElderexPoint from = (ElderexPoint) path.get(i);
                        ElderexPoint to = null;
                        if (i + 1 <= path.size()) {
                            to = (ElderexPoint) path.get(i + 1);
                            pathLength += GeoMath.haversineDistance(this.map.getGeoCoordinates(from).toRadians(), this.map.getGeoCoordinates(to).toRadians());
                        }
                    }

                    // Over-long paths move the position one node along the path per update. For
                    // example, with a maximum of 3, the first two long jumps creep one node each,
                    // and the third sets the counter to zero and snaps to the point nearest
                    // currentPoint. The filter is re-centered either way.
                    if (pathLength > this.configuration.getImprobableJump()) {
                        ++this.holdOffCounter;
                        if (this.holdOffCounter < this.configuration.getHoldOffCounterMax()) {
                            if (path.size() > 1) {
                                closestPoint = (ElderexPoint) path.get(1);
                            } else {
                                closestPoint = (ElderexPoint) path.get(0);
                            }
                        } else {
                            this.holdOffCounter = 0;
                            closestPoint = this.map.getClosestNavigablePointFromPosition(this.currentPoint);
                        }
                        this.resetParticleFilter(closestPoint);
                    } else {
                        this.holdOffCounter = 0;
                    }
                } else {
                    this.holdOffCounter = 0;
                }
            }

            this.previousPoint = closestPoint;

            // The listener gets a new list of the current particles after every fitted update.
            if (this.particleFilterListener != null) {
                List<com.elderex.indoorlocation.ElderexParticle> particles = new ArrayList<>();
                Iterator particleIterator = this.particleFilter.particles.iterator();
                while (particleIterator.hasNext()) {
                    particles.add((ElderexParticle) particleIterator.next());
                }
                this.particleFilterListener.didUpdateParticles(particles);
            }

            return closestPoint;
        } catch (NullPointerException e) {
            Log.e(TAG, "Fitting to navigable point failed: ElderexMap became null");
        }
        return null;
    }

    /**
     * Creates the filter, or reseeds it, around point with the speed-based spread (0.15 m when
     * standing), then pushes particles out of non-walkable zones. A null map leaves the filter as
     * it was, apart from the zeroed no-step counter.
     */
    private void resetParticleFilter(ElderexPoint point) {
        this.outOfBoundsCount = 0;
        try {
            if (this.particleFilter == null) {
                this.particleFilter = new ParticleFilter(point, this.map.convertMetersDistanceToPixels(this.particleDistanceFactor * (double) this.speed + this.particleDistanceOffset));
            } else {
                double spread = this.map.convertMetersDistanceToPixels(this.particleDistanceFactor * (double) this.speed + this.particleDistanceOffset);
                this.particleFilter.reset(point, spread);
            }

            this.keepParticlesWalkable();
        } catch (NullPointerException e) {
            Log.e(TAG, "Resetting particle filter failed: ElderexMap instance became null");
        }
    }

    /**
     * Moves every particle found inside a non-walkable zone to the map's nearest walkable
     * location.
     */
    private void keepParticlesWalkable() {
        for (ElderexParticle particle : this.particleFilter.particles) {
            if (this.map.isInsideNonWalkableZone(particle.getPoint())) {
                particle.point = this.map.movePointOutsideNonWalkableZones(particle.getPoint());
            }
        }

    }

    /**
     * Damps a new centroid against the previous raw centroid while the motion monitor runs. When
     * not moving, it moves 12% of the way (0.2 * 0.6): last (100,100) and new (150,100) give
     * (106,100). When moving, only a geodesic jump beyond getImprobableJump is damped, to 20%,
     * giving (110,100). Without a previous point, or with the monitor stopped, the point is
     * returned unchanged.
     */
    private ElderexPoint smoothPosition(ElderexPoint newPoint, ElderexPoint lastPoint) {
        if (this.currentPoint != null && this.motionMonitor.running) {
            double distance = -1.0D;
            try {
                // Distance stays -1 on unrectified maps or when the map disappears, because only
                // rectified maps have geo coordinates.
                if (this.map != null && this.map.isRectified()) {
                    Double haversineDistance = GeoMath.haversineDistance(
                            this.map.getGeoCoordinates(lastPoint).toRadians(),
                            this.map.getGeoCoordinates(newPoint).toRadians());
                    if (haversineDistance != null) {
                        distance = haversineDistance;
                    }
                }
            } catch (NullPointerException e) {
            }
            if (!this.motionMonitor.moving) {
                newPoint = new ElderexPoint(lastPoint.x + (newPoint.x - lastPoint.x) * 0.2 * 0.6,
                        lastPoint.y + (newPoint.y - lastPoint.y) * 0.2 * 0.6);
            } else if (Math.abs(distance) > this.configuration.getImprobableJump()) {
                newPoint = new ElderexPoint(lastPoint.x + (newPoint.x - lastPoint.x) * 0.2,
                        lastPoint.y + (newPoint.y - lastPoint.y) * 0.2);
            }
        }

        return newPoint;
    }

    /**
     * Handles a GPS fix. After a beacon position has been published, a fix no better than
     * getMaxGpsError lowers gpsWeakCount and, once it is at zero, clears gpsFixed. Other fixes
     * raise the counter up to 4 while an indoor point exists. After that, a fix is converted,
     * filtered on rectified maps and published as an origin 2 update. With a current point and the
     * counter at 0, the first four good fixes are absorbed and the fifth is published. A null
     * location is ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            this.accuracy = location.getAccuracy();
            if (!(location.getAccuracy() < this.configuration.getMaxGpsError()) && this.lastGpsTime != 0L) {
                if (this.gpsWeakCount > 0) {
                    --this.gpsWeakCount;
                } else {
                    this.gpsFixed = false;
                }
            } else if (this.gpsWeakCount < 4 && this.currentPoint != null) {
                ++this.gpsWeakCount;
            } else {
                // With no indoor point, fixes are published at once, and the counter is set to 4
                // so GPS keeps publishing once an indoor point appears.
                if (this.currentPoint == null) {
                    this.gpsWeakCount = 4;
                }
                ElderexCoordinates2D coordinates = new ElderexCoordinates2D(location.getLatitude(), location.getLongitude(), false);
                // A fix published before any beacon position, with poor accuracy, is shown but
                // leaves gpsFixed false, so beacon centroids can still be published.
                if (!this.gpsFixed && this.lastGpsTime != 0L || !this.gpsFixed && location.getAccuracy() < this.configuration.getMaxGpsError()) {
                    this.gpsFixed = true;
                }
                if (this.map != null && this.map.isRectified()) {
                    ElderexPoint cartesianCoordinates = this.map.getCartesianCoordinates(coordinates.toRadians());
                    this.currentPoint = this.filterPosition(cartesianCoordinates);
                    double distance = GeoMath.haversineDistance(
                            this.map.getGeoCoordinates(this.currentPoint).toRadians(),
                            coordinates.toRadians()).doubleValue();
                    // If the filtered point is farther than the configured improbable distance
                    // from the fix, the raw GPS point wins and the filter restarts there.
                    if (distance > this.configuration.getImprobableDistanceBetweenFilteredUpdateAndBleUpdate()) {
                        this.currentPoint = cartesianCoordinates;
                        this.resetParticleFilter(this.currentPoint);
                    }
                    coordinates = this.map.getGeoCoordinates(this.currentPoint);
                }

                final ElderexCoordinates2D publishedCoordinates = coordinates;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // GPS updates carry no map coordinates and level 0, and the same position
                        // fills the raw, closest navigable and estimated slots.
                        final ElderexPosition position = new ElderexPosition(null, publishedCoordinates, 0, null);
                        if (ElderexPositionProvider.this.shouldPublishPosition(position)) {
                            ElderexPositionProvider.this.lastPositionTime = System.currentTimeMillis();
                            ElderexPositionProvider.this.logPosition(GeoMath.roundTo(position.getGeographicalCoordinates().getLatitude(), 6),
                                    GeoMath.roundTo(position.getGeographicalCoordinates().getLongitude(), 6),
                                    2);
                        }
                        ElderexPositionProvider.this.lastGeoCoordinates = position.getGeographicalCoordinates();
                        ElderexPositionUpdate update = new ElderexPositionUpdate(position, position, position, null, null, new ArrayList(), new Date(), 2, accuracy);

                        if (update != null) {
                            ElderexIndoorLocationDelegate delegate = ElderexPositionProvider.this.indoorManager.indoorLocationDelegate;
                            if (delegate != null) {
                                // A GPS update has null map coordinates, so positionChanged fires
                                // on every published fix.
                                if ((update.getEstimatedPosition().getCartesianCoordinates() != null
                                        || update.getEstimatedPosition().getGeographicalCoordinates() != null)
                                        && (ElderexPositionProvider.this.lastUpdate == null
                                        || ElderexPositionProvider.this.lastUpdate.getClosestNavigablePoint().getCartesianCoordinates() == null
                                        || update.getEstimatedPosition().getCartesianCoordinates() != ElderexPositionProvider.this.lastUpdate.getClosestNavigablePoint().getCartesianCoordinates())) {
                                    delegate.positionChanged(update);
                                }

                                if (update.getClosestNavigablePoint() != null
                                        && (ElderexPositionProvider.this.lastUpdate == null || ElderexPositionProvider.this.lastUpdate.getClosestNavigablePoint() == null)
                                        || update.getClosestNavigablePoint() != ElderexPositionProvider.this.lastUpdate.getClosestNavigablePoint()) {
                                    delegate.closestNavigablePointChanged(update);
                                }

                                // GPS updates carry an empty zone list. Leaving beacon zones
                                // therefore reports an empty list once, and later GPS updates with
                                // equal empty lists report nothing.
                                List<com.elderex.indoorlocation.ElderexZone> zones = update.getZones();
                                if (ElderexPositionProvider.this.lastUpdate != null && ElderexPositionProvider.this.lastUpdate.getZones() != null) {
                                    List<com.elderex.indoorlocation.ElderexZone> previousZones = ElderexPositionProvider.this.lastUpdate.getZones();
                                    if (zones != null && !zones.equals(previousZones)) {
                                        delegate.zonesChanged(zones);
                                    }
                                } else if (zones != null) {
                                    delegate.zonesChanged(zones);
                                }

                                if (update.getClosestZone() != null
                                        && (ElderexPositionProvider.this.lastUpdate == null
                                        || ElderexPositionProvider.this.lastUpdate.getClosestZone() == null
                                        || !update.getClosestZone().equals(ElderexPositionProvider.this.lastUpdate.getClosestZone()))) {
                                    delegate.closestZoneChanged(update);
                                }

                                if (update.getClosestBeacon() != null
                                        && (ElderexPositionProvider.this.lastUpdate == null
                                        || ElderexPositionProvider.this.lastUpdate.getClosestBeacon() == null
                                        || !update.getClosestBeacon().equals(ElderexPositionProvider.this.lastUpdate.getClosestBeacon()))) {
                                    delegate.closestBeaconChanged(update);
                                }

                                // lastUpdate now has origin 2, which blocks step dead reckoning in
                                // onStepDetected until a beacon update replaces it.
                                ElderexPositionProvider.this.lastUpdate = update;
                            }
                        }

                        // A published GPS fix drops the indoor map: changeMapInline(null) clears
                        // state and reports mapChanged(null, 0).
                        if (ElderexPositionProvider.this.map != null) {
                            ElderexPositionProvider.this.changeMapInline(null);
                        }
                    }
                });
                this.lastLocationTime = System.currentTimeMillis();
            }
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Also persists the flag so the constructor restores it on the next start.
     */
    public final void setLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        ElderexIndoorLocationManager.setPreferenceBoolean("loggingPositionsForAnalyticsEnabled", enabled);
    }

    /**
     * Writes a static field of ILBeacon, so every provider's beacon validation uses the new limit.
     */
    public static void setMinAcceptableBeaconAccuracy(int accuracy) {
        ILBeacon.MIN_ACCEPTABLE_BEACON_ACCURACY = accuracy;
    }

    public static void setMinAcceptableBeaconRssi(int rssi) {
        ILBeacon.MIN_ACCEPTABLE_BEACON_RSSI = rssi;
    }

    /**
     * Keeps a window of three: the fourth add evicts the oldest. The list is locked here only.
     */
    private void addRecentPosition(ElderexPosition position) {
        synchronized (this.recentPositions) {
            this.recentPositions.add(position);
            if ((long) this.recentPositions.size() > 3L) {
                this.recentPositions.remove(0);
            }

        }
    }

    /**
     * Stops active GPS updates and clears gpsFixed, but only when updates are running and a
     * location permission is granted (either permission from API 23). It then schedules rescanTask
     * in 5 s. That task restarts GPS only once beacon positions stop, so repeated calls from
     * CentroidPositionTask keep GPS off while indoor positions flow.
     */
    final void restartGpsScan() {
        if (this.locationUpdatesActive && (
                Build.VERSION.SDK_INT < 23
                        || this.context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0
                        || this.context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0)
        ) {
            this.gpsFixed = false;
            if (this.locationManager != null) {
                this.locationManager.removeUpdates(this);
            }

            this.locationUpdatesActive = false;
            this.handler.removeCallbacks(this.rescanTask);
            this.handler.postDelayed(this.rescanTask, 5000L);
        }

    }

    /**
     * Stops the GPS updates and the ranging executor when the indoor location stops.
     */
    final void release() {
        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this);
        }
        this.locationUpdatesActive = false;
        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    /**
     * True only when the first zone found at the oldest recent position is tagged transition. No
     * positions, no zones or a null map give false.
     */
    private boolean isInTransitionZone() {
        if (this.recentPositions != null && this.recentPositions.size() > 0) {
            try {
                Iterator zoneIterator = this.map.getZonesForPosition(
                        this.recentPositions.get(0).getCartesianCoordinates()).iterator();
                if (zoneIterator.hasNext()) {
                    com.elderex.indoorlocation.ElderexZone zone = (com.elderex.indoorlocation.ElderexZone) zoneIterator.next();
                    return zone.getTags().contains("transition");
                }
            } catch (NullPointerException e) {
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Projects a geodesic distance and bearing from a map point and converts the result back to
     * map coordinates. Azimuth is given in degrees, so 90 becomes π/2 before
     * GeoMath.destinationPoint. A null map gives null.
     */
    private ElderexPoint offsetPoint(ElderexPoint startPoint, double distance, double azimuth) {
        ElderexPoint destination = null;
        try {
            ElderexCoordinates2D geoCoordsC = this.map.getGeoCoordinates(startPoint);
            if (geoCoordsC != null) {
                ElderexCoordinates2D geoCoordsDest = GeoMath.destinationPoint(geoCoordsC.toRadians(), distance, Math.PI * azimuth / 180.0);
                destination = this.map.getCartesianCoordinates(geoCoordsDest);
            }
        } catch (NullPointerException e) {
        }
        return destination;
    }

    /**
     * Forwards the step, then dead-reckons when beacons failed or none was published for 2 s. The
     * last update must exist and not come from GPS, step updates must be on and a current point
     * must exist. The moved point is published as origin 1, becomes currentPoint and re-centers
     * the filter. previousPoint is nulled after publishing, so the next beacon update skips the
     * path jump check.
     */
    @Override
    public void onStepDetected(ElderexStep step) {
        if (this.motionListener != null) {
            this.motionListener.onStepDetected(step);
        }

        if ((this.noBeaconsFound || this.lastGpsTime < System.currentTimeMillis() - 2000L) && this.lastUpdate != null && this.lastUpdate.getUpdateOrigin() != 2 && this.stepUpdatesEnabled && this.currentPoint != null) {
            ElderexPoint destinationPoint = this.offsetPoint(this.currentPoint, step.length, step.azimuth);
            if (destinationPoint != null) {
                this.publishPosition(destinationPoint, 1, null);
                this.currentPoint = destinationPoint;
                this.resetParticleFilter(destinationPoint);
                this.previousPoint = null;
            }
        }

    }

    /**
     * The motion monitor reports radians and listeners receive degrees: a yaw of π/2 is passed as
     * 90.
     */
    @Override
    public void onOrientationUpdated(double yaw, double pitch, double roll) {
        if (this.motionListener != null) {
            this.motionListener.onOrientationUpdated(180.0 * yaw / Math.PI, 180.0 * pitch / Math.PI, 180.0 * roll / Math.PI);
        }

    }

    /**
     * Posted to the handler so the listener runs on the handler thread, unlike the compass and
     * course callbacks, which run on the caller's thread.
     */
    @Override
    public void onHoldingModeChanged(final String newMode) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (motionListener != null) {
                    motionListener.onHoldingModeChanged(newMode);
                }
            }
        });
    }

    @Override
    public void onSpeedChanged(final float speed) {
        // Stored before the post, so the next filter round already uses the new spread.
        this.speed = (speed);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (motionListener != null) {
                    motionListener.onSpeedChanged(speed);
                }
            }
        });
    }

    @Override
    public void onCourseChanged(double course) {
        // Course arrives in radians and both listeners get degrees, for example π becomes 180.
        float azimuth = (float) (180.0 * course / Math.PI);
        if (this.compassListener != null) {
            this.compassListener.onAzimuthUpdated(azimuth);
        }

        if (this.motionListener != null) {
            this.motionListener.onCourseChanged(azimuth);
        }

    }

    @Override
    public void onMovementChanged(final boolean isMoving) {
        // Stored at once but not read anywhere here; position code reads motionMonitor.moving
        // instead.
        this.moving = isMoving;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (indoorManager.indoorLocationDelegate != null) {
                    indoorManager.indoorLocationDelegate.movementChanged(isMoving);
                }
            }
        });
    }

    @Override
    public void onVerticalAccelerationUpdate(float verticalAcceleration) {
        if (this.motionListener != null) {
            this.motionListener.onVerticalAccelerationUpdate(verticalAcceleration);
        }

    }

    /**
     * Returns the beacons of the current batch that the map accepts, filtered from a copy taken
     * under the list lock. With no map the result is an empty list, never null.
     */
    private List<ILBeacon> getBeaconsForMap(ElderexMap elderexMap) {

        if (elderexMap != null) {
            synchronized (this.beacons) {
                return elderexMap.getBeaconsMatchingMap(new ArrayList(this.beacons));
            }
        } else {
            return new ArrayList<ILBeacon>();
        }
    }

    /**
     * Converts a point to geo coordinates, builds the update and logs its closest navigable
     * position when shouldPublishPosition allows. The delegate callbacks are posted to the handler
     * whether or not logging happened. A null map during the update drops it.
     */
    private void publishPosition(ElderexPoint point, int updateOrigin, List<ILBeacon> usedBeacons) {
        try {
            final ElderexCoordinates2D geographicalCoordinates = this.map.getGeoCoordinates(point);
            final ElderexPositionUpdate update = this.createPositionUpdate(
                    new ElderexPosition(point, geographicalCoordinates, this.map.getLevel(), this.map.getExternalLevelId()), updateOrigin, usedBeacons);
            if (update != null) {
                if (this.shouldPublishPosition(update.getClosestNavigablePoint())) {
                    this.lastPositionTime = System.currentTimeMillis();
                    this.logPosition(GeoMath.roundTo(update.getClosestNavigablePoint().getGeographicalCoordinates().getLatitude(), 6), GeoMath.roundTo(update.getClosestNavigablePoint().getGeographicalCoordinates().getLongitude(), 6), update.getUpdateOrigin());
                }

                this.lastGeoCoordinates = update.getClosestNavigablePoint().getGeographicalCoordinates();
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (update != null) {
                            ElderexIndoorLocationDelegate delegate = ElderexPositionProvider.this.indoorManager.indoorLocationDelegate;
                            if (delegate != null) {
                                // positionChanged compares the new map coordinates with the
                                // previous closest navigable coordinates by reference (!=), not by
                                // equals.
                                if ((update.getEstimatedPosition().getCartesianCoordinates() != null || update.getEstimatedPosition().getGeographicalCoordinates() != null) && (ElderexPositionProvider.this.lastUpdate == null || ElderexPositionProvider.this.lastUpdate.getClosestNavigablePoint().getCartesianCoordinates() == null || update.getEstimatedPosition().getCartesianCoordinates() != ElderexPositionProvider.this.lastUpdate.getClosestNavigablePoint().getCartesianCoordinates())) {
                                    delegate.positionChanged(update);
                                }

                                if (update.getClosestNavigablePoint() != null && (ElderexPositionProvider.this.lastUpdate == null || ElderexPositionProvider.this.lastUpdate.getClosestNavigablePoint() == null) || update.getClosestNavigablePoint() != ElderexPositionProvider.this.lastUpdate.getClosestNavigablePoint()) {
                                    delegate.closestNavigablePointChanged(update);
                                }

                                List<com.elderex.indoorlocation.ElderexZone> zones = update.getZones();
                                if (ElderexPositionProvider.this.lastUpdate != null && ElderexPositionProvider.this.lastUpdate.getZones() != null) {
                                    List<com.elderex.indoorlocation.ElderexZone> previousZones = ElderexPositionProvider.this.lastUpdate.getZones();
                                    if (zones != null && !zones.equals(previousZones)) {
                                        delegate.zonesChanged(zones);
                                    }
                                } else if (zones != null) {
                                    delegate.zonesChanged(zones);
                                }

                                // The closest zone and closest beacon callbacks fire only for a
                                // non-null value that differs by equals from the previous one, or
                                // when there was none before.
                                if (update.getClosestZone() != null && (ElderexPositionProvider.this.lastUpdate == null || ElderexPositionProvider.this.lastUpdate.getClosestZone() == null || !update.getClosestZone().equals(ElderexPositionProvider.this.lastUpdate.getClosestZone()))) {
                                    delegate.closestZoneChanged(update);
                                }

                                if (update.getClosestBeacon() != null && (ElderexPositionProvider.this.lastUpdate == null || ElderexPositionProvider.this.lastUpdate.getClosestBeacon() == null || !update.getClosestBeacon().equals(ElderexPositionProvider.this.lastUpdate.getClosestBeacon()))) {
                                    delegate.closestBeaconChanged(update);
                                }

                                ElderexPositionProvider.this.lastUpdate = update;
                            }
                        }

                    }
                });
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "Cannot update position: ElderexMap instance became null");
        }
    }

    /**
     * Gates logging only. Different coordinates always log; identical ones log again once 10 s
     * have passed, so a fix repeated after 3 s is skipped and one after 11 s is logged.
     */
    private boolean shouldPublishPosition(ElderexPosition position) {
        return this.lastPositionTime < System.currentTimeMillis() - 10000L || !position.getGeographicalCoordinates().equals(this.lastGeoCoordinates);
    }

    /**
     * Sends the same position to the optional external logger and, when enabled, to the history
     * logger, tagged with the stored namespace (default "") and the current map uuid.
     */
    private void logPosition(double latitude, double longitude, int updateOrigin) {
        String currentMapUuid = null;
        if (this.map != null) {
            currentMapUuid = this.map.getUuid();
        }

        if (this.logger != null) {
            this.logger.log(
                    new PositionLog(
                            ElderexIndoorLocationSDK.getInstance(this.context).preferences.getString("namespace", ""),
                            ElderexIndoorLocationSDK.getInstance(this.context).getUuid2(),
                            currentMapUuid,
                            latitude,
                            longitude,
                            updateOrigin));
        }

        if (this.loggingEnabled) {
            this.getPositionLogger().log(new PositionLog(ElderexIndoorLocationSDK.getInstance(this.context).preferences.getString("namespace", ""), ElderexIndoorLocationSDK.getInstance(this.context).getUuid2(), currentMapUuid, latitude, longitude, updateOrigin));
        }

    }

    /**
     * Created on first use, so no history logger exists until logging has happened.
     */
    private PositionHistoryLogger getPositionLogger() {
        if (this.positionLogger == null) {
            this.positionLogger = new PositionHistoryLogger(this.context, PositionHistoryLogger.POSITION_LOGS_URL);
        }

        return this.positionLogger;
    }

    /**
     * Processes one ranging batch: doInBackground updates beacons on the executor, and
     * onPostExecute runs on the main thread to choose between GPS and a beacon centroid.
     */
    final class RangingTask extends AsyncTask {
        private ElderexPositionProvider provider;

        private RangingTask() {
            this.provider = ElderexPositionProvider.this;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            List<UBeacon> rangedBeacons = (List<UBeacon>) params[0];
            return processRangedBeacons(rangedBeacons);
        }

        @Override
        public final void onPostExecute(Object result) {
            List<ILBeacon> beaconsForMap = this.provider.getBeaconsForMap(this.provider.map);

            // GPS is restarted when a fixed GPS has been silent for over 10 s while walking, or
            // when beacons are present and none has yet produced a position while the last
            // accuracy is worse than the limit. Counters are zeroed and accuracy set to 100 first.
            if (this.provider.gpsFixed && System.currentTimeMillis() - this.provider.lastLocationTime > 10000L && this.provider.motionMonitor.moving || this.provider.beacons.size() > 0 && this.provider.lastGpsTime == 0L && this.provider.accuracy > this.provider.configuration.getMaxGpsError()) {
                this.provider.gpsWeakCount = 0;
                this.provider.accuracy = 100.0F;
                this.provider.gpsFixed = false;
                this.provider.restartGpsScan();
            }

            // A centroid is computed only with beacons and a map, and only when GPS is not fixed,
            // or GPS has been silent over 15 s with poor accuracy. Otherwise the delegate just
            // gets the map's beacons, and only if a position already exists.
            if (this.provider.beacons.size() > 0 && this.provider.map != null && (!this.provider.gpsFixed || System.currentTimeMillis() - this.provider.lastLocationTime > 15000L && this.provider.accuracy > this.provider.configuration.getMaxGpsError())) {
                if (this.provider.executor == null) {
                    this.provider.executor = Executors.newSingleThreadExecutor();
                }

                this.provider.new CentroidPositionTask(beaconsForMap).executeOnExecutor(this.provider.executor, new Void[0]);
            } else if (this.provider.currentPoint != null && beaconsForMap != null && this.provider.indoorManager.indoorLocationDelegate != null) {
                this.provider.indoorManager.indoorLocationDelegate.beaconsUpdated(new ArrayList(beaconsForMap));
            }
        }

        /**
         * Merges the batch into the shared beacon list, drops beacons not seen within
         * getBeaconTimeout, notifies beacon listeners, then may pick a map. Each ranged beacon is
         * matched against the lookup table of every map. The first entry with the same major (and
         * minor, unless advertisements rotate) and the manager's rectified setting wins. Matched
         * beacons take the table's major, minor and map uuid and get a weight and map data.
         * Unmatched beacons are tracked without them.
         */
        private Void processRangedBeacons(final List<UBeacon> rangedBeacons) {
            synchronized (this.provider.beacons) {
                if (rangedBeacons.size() > 0) {
                    if (rangedBeacons != null) {
                        for (UBeacon rangedBeacon : rangedBeacons) {
                            if (ElderexIndoorLocationSDK.isRotatingAdvertisement()) {
                                rangedBeacon.setMajor(UBeaconSecurityManager.getMajorFromAdvertisement(rangedBeacon.getMajor(), rangedBeacon.getMinor()));
                            }
                            BeaconLookUpTableEntry entry = null;
                            ElderexIndoorLocationManager manager = this.provider.indoorManager;
                            if (manager != null && manager.beaconLookUpTable != null) {
                                int major = rangedBeacon.getMajor();
                                int minor = rangedBeacon.getMinor();
                                lookUp:
                                for (String key : manager.beaconLookUpTable.keySet()) {
                                    List<BeaconLookUpTableEntry> entries = manager.beaconLookUpTable.get(key);
                                    if (entries != null) {
                                        for (BeaconLookUpTableEntry candidate : entries) {
                                            if (ElderexIndoorLocationSDK.isRotatingAdvertisement()) {
                                                if (candidate.major == major && candidate.isRectified == manager.useRectifiedMaps) {
                                                    entry = candidate;
                                                    break lookUp;
                                                }
                                            } else if (candidate.major == major && candidate.minor == minor
                                                    && candidate.isRectified == manager.useRectifiedMaps) {
                                                entry = candidate;
                                                break lookUp;
                                            }
                                        }
                                    }
                                }
                            }
                            if (entry != null) {
                                rangedBeacon.setMajor(entry.major);
                                rangedBeacon.setMinor(entry.minor);
                                Iterator beaconIterator = this.provider.beacons.iterator();
                                ILBeacon knownBeacon = null;
                                while (beaconIterator.hasNext()) {
                                    ILBeacon candidate = (ILBeacon) beaconIterator.next();
                                    if (candidate.matchesUBeacon(rangedBeacon)) {
                                        candidate.setUBeacon(rangedBeacon);
                                        knownBeacon = candidate;
                                        break;
                                    }
                                }
                                if (knownBeacon == null) {
                                    knownBeacon = new ILBeacon(rangedBeacon);
                                    this.provider.beacons.add(knownBeacon);
                                }
                                knownBeacon.setMapUuid(entry.map_uuid);
                                knownBeacon.weight = this.provider.computeBeaconWeight(knownBeacon.getRssi());
                                if (this.provider.map != null) {
                                    this.provider.map.tryToFillBeaconWithMapDataIfMatching(knownBeacon);
                                }
                            }
                            else {
                                Iterator beaconIterator = this.provider.beacons.iterator();
                                boolean found = false;
                                while (beaconIterator.hasNext()) {
                                    ILBeacon candidate = (ILBeacon) beaconIterator.next();
                                    if (candidate.matchesUBeacon(rangedBeacon)) {
                                        candidate.setUBeacon(rangedBeacon);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    ILBeacon newBeacon = new ILBeacon(rangedBeacon);
                                    this.provider.beacons.add(newBeacon);
                                }
                            }
                        }
                    }
                }
            }

            synchronized (this.provider.beacons) {
                List<ILBeacon> toBeRemoved = new ArrayList<ILBeacon>();
                Iterator beaconIterator = this.provider.beacons.iterator();

                while (beaconIterator.hasNext()) {
                    ILBeacon beacon = (ILBeacon) beaconIterator.next();
                    // Usage flags from the previous centroid are cleared here and set again only
                    // for beacons the next CentroidPositionTask uses.
                    beacon.usedForPositionComputation = false;
                    if (beacon.getLastSeen().getTime() < System.currentTimeMillis() - ElderexPositionProvider.this.configuration.getBeaconTimeout()) {
                        toBeRemoved.add(beacon);
                    }
                }
                for (ILBeacon toRemove : toBeRemoved) {
                    provider.beacons.remove(toRemove);
                }
            }

            if (this.provider.rangedBeaconsNotifiers != null && this.provider.rangedBeaconsNotifiers.size() > 0) {
                final ArrayList copyBeacons = new ArrayList();
                synchronized (this.provider.beacons) {
                    for (ILBeacon beacon : provider.beacons) {
                        copyBeacons.add(new ILBeacon(beacon));
                    }
                }

                this.provider.handler.post(new RangedBeaconsTask(this.provider, copyBeacons));
            }

            if (rangedBeacons.size() > 0) {
                List<ILBeacon> sortedBeaconList;
                synchronized (this.provider.beacons) {
                    sortedBeaconList = MapFileLocator.sortBeacons(new ArrayList(this.provider.beacons));
                }

                // A batch whose strongest beacon is below MIN_ACCEPTABLE_BEACON_RSSI breaks the
                // run of three good batches needed before map selection.
                if (sortedBeaconList.size() == 0 || sortedBeaconList.get(0).getRssi() < ILBeacon.MIN_ACCEPTABLE_BEACON_RSSI) {
                    this.provider.consecutiveMatches = 0;
                    return null;
                }

                if (this.provider.consecutiveMatches < 3) {
                    ++this.provider.consecutiveMatches;
                }

                if (this.provider.consecutiveMatches >= 3 && !this.provider.gpsFixed) {
                    boolean mapAvailable = false;
                    if (this.provider.mapUuid != null && this.provider.indoorManager.maps != null) {
                        for (ElderexMap availableMap : this.provider.indoorManager.maps) {
                            if (availableMap.getUuid().equals(this.provider.mapUuid)) {
                                mapAvailable = true;
                                break;
                            }
                        }
                    }
                    // With no fixed map uuid, or one not in the loaded list, the map is chosen by
                    // vote. The sorted beacons are walked in order, and the vote stops at the
                    // first invalid beacon, at the first one on the current map (mismatch reset)
                    // or at a beacon disagreeing with the candidate.
                    if (this.provider.mapUuid == null || !mapAvailable) {

                        int nbrOfBeaconsFromMap = 0;
                        int nbrOfBeaconsTested = 0;
                        String currentMatchingMapUuid = "";

                        for (ILBeacon beacon : sortedBeaconList) {
                            if (!ILBeacon.isBeaconValidForPositionCalculation(beacon)) {
                                return null;
                            }
                            String beaconMapUuid = beacon.getMapUuid();
                            if (beaconMapUuid != null && !beaconMapUuid.equals("")) {
                                try {
                                    // With no map loaded, map.getUuid() throws and the catch below
                                    // switches straight to this beacon's map; that is how the
                                    // first map is chosen.
                                    if (!this.provider.map.getUuid().equals(beaconMapUuid)) {
                                        if (currentMatchingMapUuid.equals("")) {
                                            ++nbrOfBeaconsTested;
                                            nbrOfBeaconsFromMap = -1;
                                            if (this.provider.indoorManager != null && this.provider.indoorManager.beaconLookUpTable != null) {
                                                nbrOfBeaconsFromMap = this.provider.indoorManager.beaconLookUpTable.get(beaconMapUuid).size();
                                            }
                                            // The first foreign beacon alone decides when it is
                                            // the only beacon, or when its map has a single beacon
                                            // in the lookup table.
                                            if (sortedBeaconList.size() == 1 || nbrOfBeaconsTested == 3 || nbrOfBeaconsTested == nbrOfBeaconsFromMap) {
                                                this.provider.changeMapInline(beaconMapUuid);
                                                this.provider.fillBeaconsWithMapData();
                                                return null;
                                            }
                                            currentMatchingMapUuid = beaconMapUuid;
                                        } else {
                                            if (!currentMatchingMapUuid.equals(beaconMapUuid)) {
                                                return null;
                                            }
                                            ++nbrOfBeaconsTested;
                                            // For example, beacons A, B and C all on map M2 while
                                            // M1 is loaded, with 10 table entries for M2. A makes
                                            // M2 the candidate. At B two are tested, the list has
                                            // 3 and 2 > 3 / 2 = 1, so the mismatch count rises and
                                            // M2 is loaded.
                                            if (nbrOfBeaconsTested >= 3 || nbrOfBeaconsTested == sortedBeaconList.size() || nbrOfBeaconsTested == nbrOfBeaconsFromMap
                                                    || sortedBeaconList.size() <= 3 && nbrOfBeaconsTested > sortedBeaconList.size() / 2) {
                                                ++this.provider.mapMismatchCount;
                                                boolean changeMap = false;
                                                // After entering transition and then leaving a
                                                // transition zone, 15 agreeing batches are needed;
                                                // in every other case one suffices, since the count
                                                // was just raised.
                                                if (!this.provider.isInTransitionZone() && this.provider.inTransition) {
                                                    if (this.provider.mapMismatchCount >= 15) {
                                                        changeMap = true;
                                                    }
                                                } else if (this.provider.mapMismatchCount > 0) {
                                                    changeMap = true;
                                                }

                                                if (changeMap) {
                                                    this.provider.changeMapInline(currentMatchingMapUuid);
                                                    this.provider.fillBeaconsWithMapData();
                                                }
                                                return null;
                                            }
                                        }
                                    } else {
                                        this.provider.mapMismatchCount = 0;
                                        return null;
                                    }
                                } catch (NullPointerException e) {
                                    this.provider.changeMapInline(beaconMapUuid);
                                    this.provider.fillBeaconsWithMapData();
                                    return null;
                                }
                            }
                        }
                        return null;
                    } else {
                        // A configured map that is available overrides the vote and is loaded
                        // whenever another map, or none, is current.
                        if (this.provider.map == null || !this.provider.map.getUuid().equals(this.provider.mapUuid)) {
                            this.provider.changeMapInline(this.provider.mapUuid);
                        }
                    }
                }
            }
            return null;
        }

        RangingTask(byte unused) {
            this();
        }
    }

    /**
     * Computes and publishes one beacon position on the executor. onPostExecute then passes the
     * delegate this task's beacon copies, whose usedForPositionComputation flags show which ones
     * fed the position.
     */
    final class CentroidPositionTask extends AsyncTask {
        private ElderexPositionProvider provider;
        private ArrayList beacons;

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.computePositionFromBeacons();
        }

        @Override
        protected final void onPostExecute(Object result) {
            if (this.beacons != null && this.provider.indoorManager.indoorLocationDelegate != null) {
                this.provider.indoorManager.indoorLocationDelegate.beaconsUpdated(new ArrayList(this.beacons));
            }

        }

        public CentroidPositionTask(List<ILBeacon> beaconsForMap) {
            this.provider = ElderexPositionProvider.this;
            this.beacons = new ArrayList(beaconsForMap);
        }

        /**
         * Turns the map's beacons into a position. It returns false when nothing passes
         * validation, no map is loaded, outlier removal leaves none or GPS is fixed.
         * Strongest-beacon weakness is tracked to hand over to GPS. The centroid of the first four
         * valid beacons is cleaned of outliers, smoothed against the previous raw centroid and
         * published as origin 0.
         */
        private Boolean computePositionFromBeacons() {
            if (this.beacons.size() == 0) {
                String tag = TAG;
                return false;
            } else {
                MapFileLocator.sortBeacons(this.beacons);
                ArrayList closestBeacons = null;
                closestBeacons = selectClosestBeacons(this.beacons);

                if (closestBeacons.size() == 0) {
                    this.provider.noBeaconsFound = true;
                    return false;
                } else {

                    // From the seventh consecutive round whose strongest valid beacon is below -75
                    // dBm, GPS is started, if the map allows outdoor switching and updates are
                    // off. Any stronger round zeroes the count.
                    if (((ILBeacon) closestBeacons.get(0)).getRssi() < -75.0D) {
                        if (this.provider.lowRssiCount > 5) {
                            if (this.provider.map != null && this.provider.map.isSwitchableToOutdoor() && !this.provider.locationUpdatesActive) {
                                this.provider.handler.post(new GpsStartTask(this.provider, this.provider));
                            }
                        } else {
                            ++this.provider.lowRssiCount;
                        }
                    } else {
                        this.provider.lowRssiCount = 0;
                    }

                    this.provider.noBeaconsFound = false;
                    if (this.provider.map == null) {
                        return false;
                    } else {
                        // While beacons are strong enough, active GPS is stopped so it cannot
                        // compete with indoor positions.
                        if (this.provider.lowRssiCount <= 5) {
                            this.provider.restartGpsScan();
                        }
                        ElderexPoint centroid = ElderexCentroidPositionCalculator.calculatePosition(closestBeacons);
                        boolean beaconsRemoved = false;

                        try {
                            Iterator iterator = closestBeacons.iterator();
                            while (iterator.hasNext()) {
                                ILBeacon beacon = (ILBeacon) iterator.next();
                                // A beacon is an outlier when its geodesic distance from the
                                // centroid differs from its own distance estimate by more than 20
                                // m. For example, an estimate of 3 m with 25 m to the centroid
                                // gives 22, so it is removed and the centroid is recomputed.
                                if (Math.abs(GeoMath.haversineDistance(this.provider.map.getGeoCoordinates(centroid).toRadians(),
                                        beacon.getGeographicalPosition().toRadians()).doubleValue()
                                        - beacon.getDistance()) > 20.0) {
                                    beacon.isValidatedForPositionCalculation(false);
                                    beacon.usedForPositionComputation = false;
                                    ((ILBeacon) this.beacons.get(this.beacons.indexOf(beacon))).usedForPositionComputation = false;
                                    iterator.remove();
                                    beaconsRemoved = true;
                                }
                            }
                        } catch (NullPointerException e) {
                            Log.e(ElderexPositionProvider.TAG, "Error while calculating centroid position: ElderexMap instance became null");
                            return false;
                        }

                        if (closestBeacons.size() == 0) {
                            this.provider.noBeaconsFound = true;
                            String tag = ElderexPositionProvider.TAG;
                            return false;
                        } else {
                            if (beaconsRemoved) {
                                centroid = ElderexCentroidPositionCalculator.calculatePosition(closestBeacons);
                            }

                            if (centroid == null) {
                                return false;
                            } else {

                                // Smoothing compares against the previous raw centroid, and
                                // currentPoint then stores the unsmoothed centroid, so damping
                                // never builds up across rounds.
                                ElderexPoint smoothedPoint = ElderexPositionProvider.this.smoothPosition(centroid, this.provider.currentPoint);
                                this.provider.currentPoint = centroid;
                                if (smoothedPoint == null) {
                                    return false;
                                } else {
                                    if (!this.provider.gpsFixed) {
                                        if (this.provider.lowRssiCount <= 5) {
                                            this.provider.restartGpsScan();
                                        }

                                        // Stamped only when a beacon position is about to be
                                        // published; rescanTask and onStepDetected use it to tell
                                        // whether indoor positions are still arriving.
                                        this.provider.lastGpsTime = System.currentTimeMillis();
                                        Iterator beaconIterator = closestBeacons.iterator();

                                        while (beaconIterator.hasNext()) {
                                            ILBeacon beacon = (ILBeacon) beaconIterator.next();
                                            beacon.usedForPositionComputation = true;
                                            ((ILBeacon) this.beacons.get(this.beacons.indexOf(beacon))).usedForPositionComputation = true;
                                        }

                                        provider.publishPosition(smoothedPoint, 0, closestBeacons);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
