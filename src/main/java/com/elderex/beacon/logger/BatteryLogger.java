/*
 * Turns a list of ranged beacons into one battery-level report and queues it through LogsManager
 * for posting to BATTERY_LOGS_URL. Only beacons with a nonzero battery level and a Bluetooth name
 * starting with "uBMLR" are included. Each beacon is reported at most once an hour, using the
 * lastBeaconsPosted map that persists across calls on the same instance. The constructor starts
 * LogsManager before any processBeacons call queues a log. The batch is tagged so
 * ProblematicLogBroadcastReceiver can recognise failed battery posts.
 */
package com.elderex.beacon.logger;

import android.content.Context;

import com.elderex.beacon.UBeacon;
import com.elderex.log.LogItem;
import com.elderex.log.LogsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatteryLogger {

    private Context mContext;

    static String BATTERY_LOGS_URL = "https://manager.beacons.example/u_beacon_hws/iot_log_multi";
    final static String BATTERY_LOGGER_LOGS_TAG = "elderex_battery_logger_log_tag";

    /**
     * Holds each reported beacon and the last-seen date of its most recent queued reading; it is
     * created on the first processBeacons call.
     */
    private HashMap<UBeacon, Date> lastBeaconsPosted;

    /**
     * The literal 'Z' suffix is only correct because the zone is set to UTC before each use.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");


    public BatteryLogger(Context context) {

        this.mContext = context;

        LogsManager.start(mContext);
    }


    public void processBeacons(List<UBeacon> beaconsListToAnalyze) {
        if(lastBeaconsPosted == null)
            lastBeaconsPosted = new HashMap<>();

        JSONArray beaconsBatteryLogsArray = new JSONArray();

        for(UBeacon b: beaconsListToAnalyze) {

            boolean dontPostThisOne = false;

            // a beacon is reported at most once per hour
            for(UBeacon previousB: lastBeaconsPosted.keySet()) {
                if (previousB.equals(b)) {

                    Date lastPostDate = lastBeaconsPosted.get(previousB);

                    // The stored date is the beacon's last-seen time, not the time it was queued.
                    // A beacon stored at 10:00 is skipped until the clock passes 11:00, since
                    // 60*1000*60 is 3,600,000 ms.
                    if(lastPostDate.getTime() > System.currentTimeMillis() - (60*1000*60))
                        dontPostThisOne = true;

                    break;
                }

            }

            if(dontPostThisOne)
                continue;


            // A zero battery level is treated as no reading and skipped.
            if(b.getBatteryLevel() != 0 && b.getBluetoothDevice().getName() != null && b.getBluetoothDevice().getName().startsWith("uBMLR")) {

                JSONObject beaconBatteryLog = new JSONObject();

                try {
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));

                    beaconBatteryLog.put("created_at", df.format(b.getLastSeen()));
                    beaconBatteryLog.put("level", (float)b.getBatteryLevel());

                    // For example, "uBMLR-1234" becomes "1234"; every occurrence of the prefix is
                    // removed.
                    beaconBatteryLog.put("s_number", b.getBluetoothDevice().getName().replaceAll("uBMLR-", ""));

                    beaconsBatteryLogsArray.put(beaconBatteryLog);

                    // Removing first makes the current beacon object the key, because put alone
                    // would keep the old key instance.
                    if(lastBeaconsPosted.containsKey(b))
                        lastBeaconsPosted.remove(b);

                    lastBeaconsPosted.put(b, b.getLastSeen());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // If no beacon qualified, nothing is queued.
        if(beaconsBatteryLogsArray.length() > 0) {
            try {
                JSONObject beaconBatteryLogJson = new JSONObject();

                beaconBatteryLogJson.put("source", "Android battery logger");
                beaconBatteryLogJson.put("data_type", "battery_levels");
                beaconBatteryLogJson.put("data", beaconsBatteryLogsArray);

                // One LogItem carries every beacon from this call.
                LogItem batteryLogItem = new LogItem(beaconBatteryLogJson.toString(), BATTERY_LOGS_URL);

                List<String> tags = new ArrayList<>();
                tags.add(BATTERY_LOGGER_LOGS_TAG);

                batteryLogItem.setTags(tags);

                LogsManager.addLog(mContext, batteryLogItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
