/*
 * Drives indoor positioning for the app. start() records the callback, posts a poller on the
 * caller's looper and starts the background service. The poller rechecks a stored "allDataFetched"
 * flag every 5 seconds until it is true. It then wires motion sensors, beacon monitoring and map
 * loading into the shared position provider, and reports either success or a restart after a
 * content update through the start callback. stop() cancels the poller and undoes that wiring. Two
 * nested runnables load the map list from the application content and restart positioning once the
 * manager has stopped.
 */
package com.elderex.indoorlocation.implementation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elderex.beacon.ScanningStrategy;
import com.elderex.indoorlocation.Configuration;
import com.elderex.indoorlocation.ElderexCompassListener;
import com.elderex.indoorlocation.ElderexIndoorLocationDelegate;
import com.elderex.indoorlocation.ElderexMotionMonitorListener;
import com.elderex.indoorlocation.ElderexParticleFilterListener;
import com.elderex.indoorlocation.ElderexPositionUpdate;
import com.elderex.indoorlocation.ElderexRangedBeaconsNotifier;
import com.elderex.indoorlocation.ElderexStartCallback;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.BeaconLookUpTableEntry;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;
import com.elderex.indoorlocation.implementation.map.ElderexMap;
import com.elderex.indoorlocation.implementation.service.ElderexIndoorLocationService;
import com.elderex.indoorlocation.logger.Logger;
import com.elderex.indoorlocation.obfuscated.FileStorage;
import com.elderex.indoorlocation.obfuscated.LooperThread;
import com.elderex.indoorlocation.obfuscated.MapFileLocator;
import com.elderex.indoorlocation.obfuscated.MotionForwarder;
import com.elderex.indoorlocation.obfuscated.MotionMonitor;
import com.elderex.indoorlocation.obfuscated.SensorMotionTracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Facade over ElderexPositionProvider. Most setters write straight into the provider. Positioning
 * starts only after the SDK preferences report that all content data has been fetched.
 */
public class ElderexIndoorLocationManager implements com.elderex.indoorlocation.ElderexIndoorLocationManager {

    /**
     * Created once in the constructor and shared with the poller and both nested runnables, so
     * every setter here changes the same provider that start() and stop() operate on.
     */
    public ElderexPositionProvider positionProvider;

    /**
     * Filled by MapListLoader, searched by getMapWithUuid and set to null by clearMapData, so null
     * means no map list is loaded.
     */
    CopyOnWriteArrayList<ElderexMap> maps;
    /**
     * Keyed by map uuid; rebuilt by buildBeaconLookUpTable and emptied, not dropped, by
     * clearMapData.
     */
    ConcurrentHashMap<String, List<BeaconLookUpTableEntry>> beaconLookUpTable;
    Context context;
    ElderexStartCallback startCallback;
    /**
     * Set only when the poller finishes a successful start and cleared by stop(); stays false
     * while the poller is still waiting for data.
     */
    boolean started = false;
    /**
     * True only while the poller is in its start block, so a start() call arriving then does not
     * post a second poller.
     */
    private boolean starting = false;
    /**
     * Chooses which start callback fires on the next successful start, then is reset to false.
     */
    boolean restartAfterContentUpdate = false;
    boolean useRectifiedMaps = true;

    ElderexIndoorLocationDelegate indoorLocationDelegate = null;
    /**
     * Bound to Looper.myLooper() of the thread that first calls start(), so start() must run on a
     * thread that has a Looper, and the poller runs on that thread.
     */
    private Handler handler;
    private boolean automaticServiceRestart = false;
    private ScanningStrategy scanningStrategy;

    /**
     * Runs on the handler created in start() and reposts itself until the stored flag says all
     * content data has been fetched.
     */
    private final Runnable dataFetchPoller = new Runnable()
    {
        @Override
        public void run()
        {
            final ElderexIndoorLocationSDK instance = ElderexIndoorLocationSDK.getInstance(context);
            // The flag defaults to false, so a key that was never written keeps the poller
            // waiting.
            boolean allDataFetched = instance.preferences.getBoolean("allDataFetched", false);
            if(allDataFetched) {
                // Blocks start() from posting another poller while the sensor and monitoring setup
                // below is in progress.
                starting = true;

                if(positionProvider != null){
                    positionProvider.resetState();
                }

                positionProvider.resetState();
                // The default strategy uses the minimum acceptable beacon RSSI cast to int. A
                // strategy set earlier through setBeaconScanningStrategy is kept, because the
                // field is only filled when it is null.
                if(ElderexIndoorLocationManager.this.scanningStrategy == null) {
                    ElderexIndoorLocationManager.this.scanningStrategy = new ScanningStrategy().setRssiThreshold((int) ILBeacon.MIN_ACCEPTABLE_BEACON_RSSI);
                }
                positionProvider.beaconMonitor.setScanningStrategy(ElderexIndoorLocationManager.this.scanningStrategy);

                final ElderexPositionProvider provider = positionProvider;
                boolean startSuccess;
                // Without application content, the start counts as successful, but no sensors, map
                // load or beacon monitoring are set up.
                if (ElderexIndoorLocationSDK.getApplication() != null) {
                    MotionMonitor motionMonitor = provider.motionMonitor;
                    // The contains check keeps repeated starts from registering the provider as a
                    // motion listener more than once.
                    if (!motionMonitor.listeners.contains(provider)) {
                        motionMonitor.listeners.add(provider);
                    }
                    // Sensors are registered only when the monitor goes from stopped to running.
                    // Each such start builds a new tracker whose forwarder passes readings back to
                    // the monitor.
                    if (!motionMonitor.running) {
                        motionMonitor.running = true;
                        motionMonitor.motionSensors = new SensorMotionTracker(motionMonitor.context, new MotionForwarder(motionMonitor));
                        SensorMotionTracker tracker = motionMonitor.motionSensors;
                        tracker.orientationProvider.startListening();
                        // Linear acceleration and gravity are registered independently. If either
                        // succeeds, the plain accelerometer below is skipped.
                        boolean primaryRegistered = tracker.sensorManager.registerListener(tracker, tracker.linearAccelerationSensor, tracker.sampleIntervalUs);
                        boolean secondaryRegistered = tracker.sensorManager.registerListener(tracker, tracker.gravitySensor, tracker.sampleIntervalUs);
                        // fall back to the third sensor only when neither of the others could be registered
                        if (!primaryRegistered && !secondaryRegistered) {
                            tracker.sensorManager.registerListener(tracker, tracker.accelerometer, tracker.sampleIntervalUs);
                        }
                    }
                    provider.beaconMonitor.init(provider.context);
                    String proximityUuid = ElderexIndoorLocationSDK.getProximityUuid();
                    // A map load is posted only when no map is loaded and none is already loading,
                    // so a restart with a map in place does not reload it.
                    if (provider.map == null && !provider.mapLoading) {
                        provider.handler.post(new GpsStartTask(provider, provider));
                    }
                    // A null or empty UUID fails the start. started stays false, starting is
                    // cleared and no callback fires, so a later start() can try again once a UUID
                    // is available.
                    if (proximityUuid == null || proximityUuid.equals("")) {
                        Log.e(ElderexPositionProvider.TAG,
                                "Proximity UUID not available. Cannot start beacon monitoring for Indoor Location.");
                        startSuccess = false;
                        starting = false;
                    } else {
                        // Monitoring begins 5 seconds later on the provider's handler, but
                        // startSuccess is set now. The callback therefore fires before monitoring
                        // is actually running.
                        provider.handler.postDelayed(new MonitoringStartTask(provider, proximityUuid, provider), 5000L);
                        startSuccess = true;
                    }
                } else {
                    startSuccess = true;
                }

                if (startSuccess) {
                    started = true;
                    starting = false;
                    // After an automatic content update the restart callback fires instead of
                    // onSuccess, and the flag is cleared so the next ordinary start reports
                    // onSuccess again.
                    if(!restartAfterContentUpdate){
                        if (startCallback != null) {
                            startCallback.onSuccess();
                        }
                    }else{
                        restartAfterContentUpdate = false;
                        if(startCallback != null) {
                            startCallback.onRestartedAfterContentAutoUpdated();
                        }
                    }

                }
            } else {
                // Reposts every 5000 ms with no limit. Only the flag turning true or stop()
                // removing the callback ends the loop.
                handler.postDelayed(this, 5000);
            }
        }
    };

    public ElderexIndoorLocationManager(final Context context) {
        this.context = context;

        positionProvider = new ElderexPositionProvider(this);
    }

    @Override
    public com.elderex.indoorlocation.ElderexMap getMapWithUuid(String uuid) {
        if(maps == null)
            return null;
        for(ElderexMap map : maps) {
            if(map.getUuid().equals(uuid))
                return map;
        }
        return null;
    }

    @Override
    public void setAccuracyThreshold(int meters){
        // Calls a static setter on the provider class, so the value is not tied to this manager's
        // provider instance.
        ElderexPositionProvider.setMinAcceptableBeaconAccuracy(meters);
    }

    @Override
    public void setRssiThreshold(int rssi){
        ElderexPositionProvider.setMinAcceptableBeaconRssi(rssi);

    }

    @Override
    public void setModeOfOperation(int mode) {
        // Replaces the provider's whole configuration with the preset chosen by mode.
        positionProvider.configuration = Configuration.getConfigurationForMode(mode);
    }

    @Override
    public void setLogger(Logger logger) {
        final ElderexPositionProvider provider = positionProvider;
        // The previous logger is stopped before it is replaced. Passing null stops the current
        // logger and leaves none.
        if (provider.logger != null) {
            provider.logger.stop();
        }
        provider.logger = logger;
    }

    @Override
    public void setParticleFilterSpread(double speedCoefficient, double staticCoefficient) {
        final ElderexPositionProvider provider = positionProvider;
        // The speed coefficient becomes the particle distance factor and the static coefficient
        // becomes the distance offset.
        provider.particleDistanceFactor = speedCoefficient;
        provider.particleDistanceOffset = staticCoefficient;
    }

    @Override
    public void setIndoorLocationDelegate(final ElderexIndoorLocationDelegate delegate) {
        indoorLocationDelegate = delegate;
    }

    @Override
    public com.elderex.indoorlocation.ElderexMap getMap() {
        if(positionProvider != null && positionProvider.map != null)
            return positionProvider.map;
        else
            return null;
    }


    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void start(ElderexStartCallback startCallback) {

        // The callback is replaced even when already started or starting, so the next success or
        // restart report goes to the latest caller.
        this.startCallback = startCallback;

        // Guard against a second start while one is running or already done; the callback above is
        // still updated.
        if (!started && !starting) {

            if (handler == null) {
                // A reused handler first drops any queued poller, so a stop/start sequence never
                // leaves two pollers running.
                handler = new Handler(Looper.myLooper());
            } else {
                handler.removeCallbacks(dataFetchPoller);
            }

            handler.post(dataFetchPoller);

            // Start the indoor location service
            Intent i = new Intent(context, ElderexIndoorLocationService.class);
            // The service is started with this action on every start that gets past the guard,
            // before any content data is known to be present.
            i.setAction("com.elderex.indoorlocation.implementation.service.ElderexIndoorLocationService.ACTION_POST_LOGS");
            context.startService(i);

        }
    }

    @Override
    public void stop() {

        if (handler != null) {
            handler.removeCallbacks(dataFetchPoller);
        }

        // Teardown also runs after a start that failed or never completed. Updates and listeners
        // are detached before monitoring stops and the provider is released.
        final ElderexPositionProvider provider = positionProvider;
        // The pending rescan is cancelled and the provider detached from beacon events before
        // monitoring of its region stops, so no late event reaches a provider being released.
        provider.handler.removeCallbacks(provider.rescanTask);
        provider.beaconMonitor.removeEventListener(provider);
        provider.beaconMonitor.stopMonitoring(provider.monitoringRegion);
        if (provider.motionMonitor != null) {
            provider.motionMonitor.listeners.remove(provider);
            MotionMonitor motionMonitor = provider.motionMonitor;
            // Sensors are unregistered only if the monitor is running. The tracker is the one
            // built by the last start.
            if (motionMonitor.running) {
                motionMonitor.running = false;
                SensorMotionTracker tracker = motionMonitor.motionSensors;
                tracker.orientationProvider.stopListening();
                // Unregistering the listener without naming a sensor removes it from every sensor
                // it was registered for, which covers whichever of the three the start registered.
                tracker.sensorManager.unregisterListener(tracker);
            }
        }
        provider.release();
        // Only started is cleared here; starting is left as the poller set it.
        started = false;
    }

    @Override
    public void setBeaconScanningStrategy(ScanningStrategy strategy) {
        // Passing null restores the default strategy built from the minimum acceptable beacon
        // RSSI.
        ElderexIndoorLocationManager.this.scanningStrategy = strategy;
        if(ElderexIndoorLocationManager.this.scanningStrategy == null) {
            ElderexIndoorLocationManager.this.scanningStrategy = new ScanningStrategy().setRssiThreshold((int) ILBeacon.MIN_ACCEPTABLE_BEACON_RSSI);
        }
        positionProvider.beaconMonitor.setScanningStrategy(ElderexIndoorLocationManager.this.scanningStrategy);
    }

    @Override
    public void setAutomaticServiceRestart(boolean enable){
        // The field is what isAutomaticServiceRestartIsEnabled returns; the persisted copy is not
        // read back by this class's visible methods.
        this.automaticServiceRestart = enable;
        // Persisted under the class simple name plus the key, e.g.
        // "ElderexIndoorLocationManagersetAutomaticServiceRestartIsEnabled".
        setPreferenceBoolean("setAutomaticServiceRestartIsEnabled", enable);
    }

    @Override
    public void setLoggingPositionsForAnalyticsEnabled(boolean enabled) {
        positionProvider.setLoggingEnabled(enabled);
    }

    @Override
    public boolean isAutomaticServiceRestartIsEnabled(){
        return this.automaticServiceRestart;
    }

    protected static void setPreferenceBoolean(final String key, final boolean value) {
        // Keys are prefixed with this class's simple name, so they do not collide with other keys
        // in the same SDK preferences.
        final ElderexIndoorLocationSDK instance = ElderexIndoorLocationSDK.peekInstance();
        instance.preferences.edit()
                .putBoolean(ElderexIndoorLocationManager.class.getSimpleName() + key, value)
                .apply();
    }

    protected static boolean getPreferenceBoolean(final String key) {
        final ElderexIndoorLocationSDK instance = ElderexIndoorLocationSDK.peekInstance();
        // Returns false when the prefixed key was never stored.
        return instance.preferences.getBoolean(ElderexIndoorLocationManager.class.getSimpleName() + key, false);
    }

    @Override
    public void setRangedBeaconsNotifier(ElderexRangedBeaconsNotifier notifier) {
        final ElderexPositionProvider provider = positionProvider;
        // The list is created on first use. The same notifier added twice is stored twice.
        if (provider.rangedBeaconsNotifiers == null) {
            provider.rangedBeaconsNotifiers = new ArrayList<>();
        }
        provider.rangedBeaconsNotifiers.add(notifier);
    }

    @Override
    public boolean removeRangedBeaconsNotifier(ElderexRangedBeaconsNotifier notifier) {
        final ElderexPositionProvider provider = positionProvider;
        if (provider.rangedBeaconsNotifiers != null) {
            // Removes one matching entry and reports whether one was found.
            return provider.rangedBeaconsNotifiers.remove(notifier);
        }
        // Returns false when no notifier list exists.
        return false;
    }

    @Override
    public InputStream getCurrentMapOverlayInputStream(){
        // Returns null when no map is loaded. Otherwise it opens "overlay-<map uuid>.png" from the
        // "elderex_indoor_location" storage.
        InputStream isFis = null;
        if(positionProvider != null && positionProvider.map != null) {
                isFis = FileStorage.openInternalFile(positionProvider.context,
                        "overlay-" + positionProvider.map.getUuid() + ".png", "elderex_indoor_location");
        }
        return isFis;
    }

    /**
     * Groups beacon entries by map uuid. For example, entries A and B for map m1 and C for map m2
     * give m1 with [A, B] and m2 with [C].
     */
    public final void buildBeaconLookUpTable() {
        final List<BeaconLookUpTableEntry> beaconsTable = MapFileLocator.loadBeaconLookUpTable(context);

        if (beaconLookUpTable != null) {
            // An existing table is cleared and refilled rather than replaced, so holders of this
            // map instance see the rebuilt contents.
            beaconLookUpTable.clear();
        } else {
            beaconLookUpTable = new ConcurrentHashMap<String, List<BeaconLookUpTableEntry>>();
        }

        for (BeaconLookUpTableEntry beaconNode: beaconsTable) {
            // Later entries for a map uuid already in the table are appended to the list stored
            // for it; in the example, B joins A.
            if (beaconLookUpTable.containsKey(beaconNode.map_uuid)) {
                List<BeaconLookUpTableEntry> entries = beaconLookUpTable.get(beaconNode.map_uuid);

                if (entries == null) {
                    entries = new ArrayList<BeaconLookUpTableEntry>();
                }

                entries.add(beaconNode);
            } else {
                List<BeaconLookUpTableEntry> entries = new ArrayList<BeaconLookUpTableEntry>();
                entries.add(beaconNode);
                // The first entry for a map uuid is stored in a new list; in the example, A starts
                // m1's list and C starts m2's list.
                beaconLookUpTable.put(beaconNode.map_uuid, new ArrayList<BeaconLookUpTableEntry>(entries));
            }
        }
    }

    @Override
    public void setTransitionZonesFloorSwitchingEnabled(boolean enabled) {
        if(positionProvider!=null){
            positionProvider.inTransition = enabled;
        }
    }

    @Override
    public void setUseRectifiedMaps(boolean enabled) {
        this.useRectifiedMaps = enabled;
    }

    @Override
    public void setMotionListener(ElderexMotionMonitorListener stepDetectorListener) {
        if(positionProvider != null)
            positionProvider.motionListener = stepDetectorListener;
    }

    @Override
    public void setParticleFilterListener(ElderexParticleFilterListener mParticleFilterDelegate) {
        if(positionProvider != null)
            positionProvider.particleFilterListener = mParticleFilterDelegate;
    }


    @Override
    public void setCompassListener(ElderexCompassListener elderexCompassListener) {
        if (positionProvider != null)
            positionProvider.compassListener = elderexCompassListener;
    }


    @Override
    public void setParticleFilteringEnabled(boolean enabled) {
        if(positionProvider != null) {
            final ElderexPositionProvider provider = positionProvider;
            // The particle filter is discarded only when fusion goes from off to on, so a filter
            // from an earlier enabled period is not reused. Enabling twice keeps the current
            // filter.
            if (!provider.fusionEnabled && enabled) {
                provider.particleFilter = null;
            }
            provider.fusionEnabled = enabled;
        }
    }

    @Override
    public void setPedestrianDeadReckoningEnabled(boolean enabled) {
        if(positionProvider != null)
            positionProvider.stepUpdatesEnabled = enabled;
    }

    @Override
    public boolean isMoving() {
        // Reports false when there is no provider.
        return positionProvider != null && positionProvider.moving;
    }

    public final void clearMapData() {
        // Setting maps to null makes getMapWithUuid return null until MapListLoader runs again.
        if (maps != null) {
            maps.clear();
            maps = null;
        }
        
        // The lookup table is emptied but kept, so buildBeaconLookUpTable refills the same
        // instance.
        if (beaconLookUpTable != null) {
            beaconLookUpTable.clear();
        }
        
        // The current map is cleared before the provider state is reset.
        positionProvider.map = null;
        positionProvider.resetState();
    }

    @Override
    public ElderexPositionUpdate getLastPositionUpdate() {
        return positionProvider.lastUpdate;
    }

    @Override
    public void setMap(String mapUuid) {
        // Only records the requested uuid on the provider; no map is loaded here.
        positionProvider.mapUuid = mapUuid;
    }

    /**
     * Builds the map list from the application's venues. The new list is assigned before it is
     * filled, so lookups during the load see only the maps added so far. Venues without maps and
     * maps whose file fails to load are skipped.
     */
    static final class MapListLoader implements Runnable {
        private ElderexIndoorLocationManager manager;

        MapListLoader(ElderexIndoorLocationManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            final Application app = ElderexIndoorLocationSDK.getApplication();

            if (app != null) {

                this.manager.maps = new CopyOnWriteArrayList<ElderexMap>();

                for (final Venue venue : app.u_venues) {

                    if (venue.u_maps == null) continue;
                    for (final Map map : venue.u_maps) {

                        final ElderexMap m = MapFileLocator.loadMap(this.manager.context, map.uuid);

                        if (m != null) {
                            this.manager.maps.add(m);
                        }
                    }
                }
            }
        }
    }

    /**
     * While the manager is started, checks again every second on the looper thread. Once it has
     * stopped, reloads the current map, starts again with the stored callback, and then quits the
     * looper thread.
     */
    static final class RestartWhenStopped implements Runnable {
        private ElderexIndoorLocationManager manager;
        private LooperThread looperThread;

        RestartWhenStopped(ElderexIndoorLocationManager manager, LooperThread looperThread) {
            this.manager = manager;
            this.looperThread = looperThread;
        }

        @Override
        public final void run() {
            if (this.manager.started) {
                // Stores itself as the thread's task before reposting, so the thread holds the
                // runnable that is pending.
                this.looperThread.task = this;
                this.looperThread.handler.postDelayed(this.looperThread.task, 1000L);
            } else {
                if (this.manager.positionProvider != null) {
                    final ElderexPositionProvider provider = this.manager.positionProvider;
                    if (provider.map != null) {
                        // The current map is reloaded by its own uuid before start() runs, so the
                        // restart begins on the map it was using.
                        provider.changeMap(provider.map.getUuid());
                    }

                }
                this.manager.start(this.manager.startCallback);
                this.looperThread.quitSafely();
            }
        }
    }
}
