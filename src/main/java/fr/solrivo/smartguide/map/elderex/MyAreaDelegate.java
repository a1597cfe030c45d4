/*
 * Logs and relays events from the Elderex area SDK, using the beacon manager taken from the shared
 * SDK instance in the constructor. The delegate callbacks mostly log or return fixed answers.
 * notifyUserForEvent passes each event's notification title and short text to an optional
 * AreaDelegateListener, then reads the event's JSON payload and, for "message" payloads, runs the
 * SDK's default actions while the app is in the foreground.
 */
package fr.solrivo.smartguide.map.elderex;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.elderex.sdk.ElderexArea;
import com.elderex.sdk.ElderexAreaDelegate;
import com.elderex.sdk.ElderexBeaconManager;
import com.elderex.sdk.ElderexBeaconRegion;
import com.elderex.sdk.ElderexEvent;
import com.elderex.sdk.ElderexSDK;

import fr.solrivo.smartguide.application.MainApp;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAreaDelegate implements ElderexAreaDelegate {

    private static final String TAG = MyAreaDelegate.class.getSimpleName();

    private ElderexBeaconManager mBeaconManager;
    private Context mContext;

    public MyAreaDelegate(Context context, AreaDelegateListener listener) {
        mContext = context;
        mBeaconManager = ElderexSDK.getSharedInstance(mContext).getBeaconManager();
        areaDelegateListener = listener;
    }


    @Override
    public boolean statusChanged(int status) {


        // Only status 1 is logged; every status returns false.
        if(status == 1) {

            // Will print the number of iBeacon rules for instance
            Log.e(TAG, "Number of beacon rules: " + mBeaconManager.getNumberOfRules());

        }

        return false;
    }

    @Override
    public void positionChanged(Location location) {
    }

    @Override
    public void areaEntered(ElderexArea elderexArea) {

        // The area's minor is read by casting it to ElderexBeaconRegion.
        Log.e(TAG, "detected area: " + ((ElderexBeaconRegion)elderexArea).minor());

    }

    @Override
    public void areaExited(ElderexArea elderexArea) {
    }

    @Override
    public boolean notifyServer(URL url) {

        return false;
    }

    @Override
    public boolean shouldNotifyUserForEvent(ElderexEvent elderexEvent) {

        Log.e(TAG, "should notify user for event...");

        // Returns true for every event, so each one is reported to the user.
        return true;
    }

    @Override
    public void ruleFiredForEvent(ElderexEvent elderexEvent) {
    }

    @Override
    public void notifyUserForEvent(ElderexEvent elderexEvent) {
        Log.e(TAG, "Notify user for event");

        JSONObject payload;
        try {
            if (areaDelegateListener != null) {
                // The listener is told before the payload is checked, so it hears events that are
                // dropped just below.
                areaDelegateListener.notifyUserForEvent(elderexEvent.notification().title(), elderexEvent.notification().shortText());
            }

            // Any exception here ends the method, including a missing "payload" key, a missing
            // notification or a throwing listener.
            payload = elderexEvent.notification().payload().getJSONObject("payload");
            if(payload == null){
                return;
            }
        } catch (Exception e) { return; }  // filter out events with no valid payload

        try {
            // A payload without a "type" key throws JSONException, which is printed, and no action
            // runs.
            if(payload.getString("type").equals("message")) {
                if (MainApp.isAppInForeground()) {
                    mBeaconManager.executeDefaultActionsForEvent(elderexEvent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notificationActionTriggeredForEvent(ElderexEvent elderexEvent, String action) {
    }

    public interface AreaDelegateListener {
        void notifyUserForEvent(String title, String message);
    }

    /**
     * Set once in the constructor and may be null, which is why notifyUserForEvent checks it.
     */
    private AreaDelegateListener areaDelegateListener;


}
