package fr.solrivo.smartguide.map.elderex;

import android.content.Context;
import android.util.Log;

import com.elderex.beacon.ScanningStrategy;
import com.elderex.beacon.UBeacon;
import com.elderex.beacon.logger.BatteryLogger;
import com.elderex.indoorlocation.ILBeacon;
import com.elderex.indoorlocation.ElderexCompassListener;
import com.elderex.indoorlocation.ElderexIndoorLocationDelegate;
import com.elderex.indoorlocation.ElderexIndoorLocationManager;
import com.elderex.indoorlocation.ElderexIndoorLocationSDK;
import com.elderex.indoorlocation.ElderexPosition;
import com.elderex.indoorlocation.ElderexPositionUpdate;
import com.elderex.indoorlocation.ElderexRangedBeaconsNotifier;
import com.elderex.indoorlocation.ElderexResultListener;
import com.elderex.indoorlocation.ElderexStartCallback;
import com.elderex.indoorlocation.ElderexZone;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures the shared indoor location SDK in the constructor and forwards positions and compass
 * heading to a ElderexListener.
 */
public class ElderexManager implements ElderexIndoorLocationDelegate {

    public final static String TAG="ElderexManager";

    protected int isNotMovingCounter = 0;

    private BatteryLogger batteryLogger;

    /**
     * Listener fired when setting namespace results available
     */
    ElderexResultListener setNamespaceResultListener = new ElderexResultListener() {
        @Override
        public void success() {
        }

        @Override
        public void error(String errmsg) {}
    };




    public static final String NAMESPACE = "YOUR_ELDEREX_NAMESPACE";

    private Context mContext;

    private ElderexIndoorLocationSDK mSdk;
    private ElderexIndoorLocationManager mIndoorLocationManager;

    private ElderexListener listener;

    /**
     * managerlistener must not be null: the azimuth callback below calls it without a check. The
     * constructor only configures the SDK; scanning begins with startIndoorLocation.
     */
    public ElderexManager(Context c, ElderexListener managerlistener){
        listener = managerlistener;

        mContext = c;
        mSdk = ElderexIndoorLocationSDK.getSharedInstance(mContext);

        // Set fetch rectified map only
        mSdk.fetchRectifiedMapsOnly(true);

        // Set your namespace pattern
        mSdk.setNamespace(NAMESPACE, "elderex_indoor_location", setNamespaceResultListener);

        // Get indoor location manager
        mIndoorLocationManager = mSdk.getIndoorLocationManager();

        // Set indoor location delegate
        mIndoorLocationManager.setIndoorLocationDelegate(this);
        mIndoorLocationManager.setAutomaticServiceRestart(false);

        // Customize ranging scan timings through a ScanningStrategy object
        mIndoorLocationManager.setBeaconScanningStrategy(new ScanningStrategy()
                .setForegroundRangingScanPeriod(850)
                .setBackgroundRangingScanPeriod(3000)
                .setForegroundRangingBetweenScanPeriod(300)
                .setBackgroundRangingBetweenScanPeriod(30000));

        // Setting this parameter to true will activate logging the user positions for later analytics
        mIndoorLocationManager.setLoggingPositionsForAnalyticsEnabled(true);

        mIndoorLocationManager.setCompassListener(
                new ElderexCompassListener() {
                    @Override
                    public void onAzimuthUpdated(float azimuth) {
                        listener.azimuthUpdated(azimuth);
                    }
                }
        );

        mIndoorLocationManager.setRangedBeaconsNotifier(
                new ElderexRangedBeaconsNotifier() {
                    @Override
                    public void didRangeBeacons(List<ILBeacon> beacons) {
                        // Whichever of this callback and initElderexBatteryLogger runs first creates
                        // the logger; the other reuses it.
                        if(batteryLogger == null) {
                            // Get BatteryLogger instance for later using it in this method
                            batteryLogger = new BatteryLogger(mContext);
                        }

                        // Get all the iBeacons that got scanned
                        List<UBeacon> ubeacons = new ArrayList<>();

                        for(ILBeacon beacon: beacons) {
                            ubeacons.add(beacon.getUBeacon());
                        }

                        // Pass scanned iBeacons to BatteryLogger processBeacons() method.
                        batteryLogger.processBeacons(ubeacons);
                    }
                }
        );

        // Initialize Elderex Battery Logger
        initElderexBatteryLogger();
    }

    public void startIndoorLocation(ElderexStartCallback elderexStartCallback) {
        mIndoorLocationManager.start(elderexStartCallback);
    }

    public void stopIndoorLocation() {
        mIndoorLocationManager.stop();
    }

    /**
     * Initialize Elderex Battery Logger
     */
    protected void initElderexBatteryLogger() {
        // Repeated calls keep the existing logger.
        if(batteryLogger == null) {
            // Get BatteryLogger instance for later using it in this method
            batteryLogger = new BatteryLogger(mContext);
        }
    }

    @Override
    public void positionChanged(ElderexPositionUpdate elderexPositionUpdate) {

        ElderexPosition closestPoint;
        String level = "-1";

        // Updates whose origin is not 2 are snapped to the closest navigable point, which also
        // supplies the level. Origin 2 uses the raw estimate and keeps level "-1".
        if(elderexPositionUpdate.getUpdateOrigin() != 2) {
            closestPoint = elderexPositionUpdate.getClosestNavigablePoint();
            level = closestPoint.getExternalLevelId();
        } else {
            closestPoint = elderexPositionUpdate.getEstimatedPosition();
        }

        double lat = closestPoint.getGeographicalCoordinates().getLatitude();
        double lon = closestPoint.getGeographicalCoordinates().getLongitude();

        // Fixed at 1, so only the zone branch runs; case 0 is reached only by changing this value.
        int selectedZone = 1;

        switch(selectedZone) {
            case 0: // Whole Elderex map

                // Direct notification to fragment listener that position is available
                Log.e(TAG, "New position: (" + lat + "," + lon + ") at level " + level);
                if(listener != null){
                    try {
                        // Integer.valueOf throws NumberFormatException on a null or non-numeric
                        // level id. The update is then logged and not forwarded.
                        listener.positionChanged(lat, lon, Integer.valueOf(level));
                    } catch (NumberFormatException e){
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;

            case 1: // Only Bouchardon zone display

                // Direct notification to fragment listener that position is available if you are in the zone
                level = "1";

                // Positions are forwarded only when strictly inside this latitude/longitude box.
                // Points on its edges or outside are only logged.
                if(lat < 48.861102 && lat > 48.8604 &&
                   lon < 2.337522 && lon > 2.336382) {
                    Log.e(TAG, "New position: (" + lat + "," + lon + ") at level " + level);
                    if(listener != null){
                        try {
                            listener.positionChanged(lat, lon, Integer.valueOf(level));
                        } catch (NumberFormatException e){
                            Log.e(TAG, e.getMessage());
                        }
                    }
                } else {
                    Log.i(TAG, "Out of define Bouchardon zone - position: (" + lat + "," + lon + ") at level " + level);
                }
                break;

            default:
                break;
        }
    }




    @Override
    public void closestBeaconChanged(ElderexPositionUpdate elderexPositionUpdate) {

    }

    @Override
    public void closestZoneChanged(ElderexPositionUpdate elderexPositionUpdate) {

    }

    @Override
    public void zonesChanged(List<ElderexZone> list) {

    }

    @Override
    public void closestNavigablePointChanged(ElderexPositionUpdate elderexPositionUpdate) {


    }


    @Override
    public void beaconsUpdated(List<ILBeacon> list) {

        try {
            // A null list is ignored and null entries are skipped. The logger always exists here,
            // because the constructor creates it.
            if(batteryLogger != null && list != null) {

                // Get all the iBeacons that got scanned
                List<UBeacon> ubeacons = new ArrayList<>();

                for(ILBeacon beacon: list) {
                    if(beacon != null) {
                        ubeacons.add(beacon.getUBeacon());
                    }
                }

                // Pass scanned iBeacons to BatteryLogger processBeacons() method.
                batteryLogger.processBeacons(ubeacons);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void mapChanged(String mapUuid, int level) {

    }


    @Override
    public void movementChanged(boolean isMoving) {

    }


}
