package com.elderex.indoorlocation;

import com.elderex.beacon.ScanningStrategy;
import com.elderex.indoorlocation.logger.Logger;

/**
 * Elderex indoor location manager.
 */
public interface ElderexIndoorLocationManager {
    
    /**
     * Sets the ElderexIndoorLocationDelegate object.
     * @param indoorLocationDelegate An object implementing ElderexIndoorLocationDelegate interface.
     */
    public void setIndoorLocationDelegate(ElderexIndoorLocationDelegate indoorLocationDelegate);

    /**
     * Configures monitoring and notifying about ranged Elderex beacons.
     * @param rangedBeaconsNotifier Object that implements {@link com.elderex.indoorlocation.ElderexRangedBeaconsNotifier} interface
     */
    public void setRangedBeaconsNotifier(ElderexRangedBeaconsNotifier rangedBeaconsNotifier);

    /**
     * Removes ranged Elderex beacons notifier
     * @param rangedBeaconsNotifier Object that implements {@link com.elderex.indoorlocation.ElderexRangedBeaconsNotifier} interface
     * @return true if removed
     */
    public boolean removeRangedBeaconsNotifier(ElderexRangedBeaconsNotifier rangedBeaconsNotifier);
    
    
    /**
     * Gets the current map overlay
     * @return InputStream to the map overlay content
     */
    public java.io.InputStream getCurrentMapOverlayInputStream();
    
    
    /**
     * Gets the map with uuid
     * @param mapUuid Map uuid
     * @return the map or null if not found
     */
    public ElderexMap getMapWithUuid(String mapUuid);
    
    
    /**
     * @return true if an indoor location service can provide location updates.
     */
    public boolean isStarted();
    
        
    /**
     * Gets the ElderexPositionUpdate object for the last position update. 
     * @return Last position update or null if no update has been received yet
     */
    public ElderexPositionUpdate getLastPositionUpdate();
    
    
    /**
     * Sets the map that will be used from now on for a new indoor location based on its UUID.
     * @param mapUuid The map UUID
     */
    public void setMap(String mapUuid);

    /**
     * Sets the beacon scanning strategy
     * @param scanningStrategy Scanning strategy that the service should use
     */
    public void setBeaconScanningStrategy(ScanningStrategy scanningStrategy);

    /**
     * isMoving is declared beside setMotionListener and takes no argument.
     */
    public void setMotionListener(ElderexMotionMonitorListener motionListener);
    public boolean isMoving();
    
    /**
     * Paired with isAutomaticServiceRestartIsEnabled below, whose name is part of this public
     * interface as it stands.
     */
    public void setAutomaticServiceRestart(boolean automaticServiceRestart);
    public boolean isAutomaticServiceRestartIsEnabled();
    
    
    /**
     * Takes no UUID, unlike getMapWithUuid, which returns null when no map matches.
     */
    public ElderexMap getMap();
    /**
     * Starts the indoor location service
     * @param startCallback Callback will be triggered when the SDK is started/initialised or if an error occurs.
     */
    public void start(ElderexStartCallback startCallback);
    
    /**
     * Stops the indoor location service
     */
    public void stop();
    
    public void setTransitionZonesFloorSwitchingEnabled(boolean enable);

    public void setParticleFilteringEnabled(boolean enable);

    /**
     * Configuration defines MODE_STABLE (0) and MODE_BLE_CORRECTIVE (1). Its
     * getConfigurationForMode gives the corrective thresholds for any other id.
     */
    public void setModeOfOperation(int modeId);

    public void setCompassListener(ElderexCompassListener compassListener);

    /**
     * Both thresholds are plain ints, so the compiler cannot catch a value passed to the wrong one
     * of these two setters.
     */
    public void setAccuracyThreshold(int threshold);

    public void setRssiThreshold(int threshold);

    public void setLoggingPositionsForAnalyticsEnabled(boolean enable);

    public void setParticleFilterListener(ElderexParticleFilterListener particleFilterListener);
    /**
     * Angular spread comes first and location spread second. Both are doubles, so swapped
     * arguments still compile.
     */
    public void setParticleFilterSpread(double angularSpread, double locationSpread);

    public void setPedestrianDeadReckoningEnabled(boolean enable);
    
    public void setLogger(Logger logger);
    
    public void setUseRectifiedMaps(boolean enable);
}
