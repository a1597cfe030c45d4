/*
 * Registers geofences with the Google Play services location APIs so that their transitions are
 * delivered to GeofenceTransitionsIntentService. The constructor builds a GoogleApiClient and
 * starts connecting at once. Callers queue circular regions through the chainable addGeofenceEnter
 * and addGeofenceExit methods, then call start with a callback. start only acts while the client
 * is connected, so a start requested too early is run again from onConnected, which checks that a
 * callback has been stored. Each start first removes the registrations tied to the service
 * PendingIntent, then adds the whole accumulated list, and reports both outcomes to the same
 * callback.
 */
package fr.solrivo.smartguide.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GeofenceManager {

    private String TAG = "GeofenceManager";
    protected Context context;
    protected GoogleApiClient googleApiClient;

    /**
     * Entries are appended by the add methods and not removed in this class, so each start
     * registers all of them again.
     */
    protected List<Geofence> geofenceList;
    protected PendingIntent geofencePendingIntent;
    /**
     * Set by start(ResultCallback). A non-null value also tells onConnected that registration was
     * asked for before the connection was ready.
     */
    protected ResultCallback<Status> resultCallback;


    public GeofenceManager(Context context) {
        this.context = context;

        buildGoogleApiClient();
    }

    protected void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Log.e(TAG, "is connected to googleApiClient");
                        // Connecting is asynchronous. If start ran before it finished, isConnected
                        // was false and nothing was registered, so the pending request is carried
                        // out now.
                        if (resultCallback != null) {
                            start();
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.e(TAG, "is NOT connected to googleApiClient : " + cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.e(TAG, "is NOT connected to googleApiClient : " + connectionResult.getErrorMessage());
                    }
                })
                .addApi(LocationServices.API)
                .build();

        // connect returns at once, and the outcome arrives later in onConnected or
        // onConnectionFailed.
        googleApiClient.connect();
    }

    public void onDestroy() {
        // A client that is connected or still connecting is disconnected.
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Returns the stored intent if one is set, otherwise builds one that targets the service. With
     * request code 0 and the same Intent, the system matches the PendingIntent, so the one used
     * for removal matches the one used for registration.
     */
    protected PendingIntent getGeofencePendingIntent() {
        if (this.geofencePendingIntent != null) {
            return this.geofencePendingIntent;
        } else {
            Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    protected List<Geofence> getGeofenceList() {
        // A null list yields a new empty list, so callers never receive null.
        return this.geofenceList == null ? new ArrayList<Geofence>() : this.geofenceList;
    }

    protected GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // With INITIAL_TRIGGER_ENTER, a device that is already inside a geofence at registration
        // gets an enter transition right away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(this.getGeofenceList());

        return builder.build();
    }

    /**
     * Appends a circle centred on latitude/longitude, with radius in metres, that fires only on
     * entry. It returns this so calls chain, e.g. addGeofenceEnter("a", ...).addGeofenceExit("b",
     * ...).start(cb); requestId is the text the service later logs.
     */
    public GeofenceManager addGeofenceEnter(String requestId, double latitude, double longitude, int radius_in_meter) {
        if (geofenceList == null) {
            geofenceList = new ArrayList<Geofence>();
        }


        geofenceList.add(new Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(latitude, longitude, radius_in_meter)
                .setExpirationDuration(43200000L)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build());

        return this;
    }

    /**
     * Same as addGeofenceEnter, except that the geofence reports exits only.
     */
    public GeofenceManager addGeofenceExit(String requestId, double latitude, double longitude, int radius_in_meter) {
        if (geofenceList == null) {
            geofenceList = new ArrayList<Geofence>();
        }

        geofenceList.add(new Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(latitude, longitude, radius_in_meter)
                .setExpirationDuration(43200000L)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build());

        return this;
    }

    /**
     * Public entry point: keeps the callback for onConnected, then tries to register immediately.
     */
    public void start(ResultCallback<Status> resultCallback) {
        this.resultCallback = resultCallback;
        start();
    }

    /**
     * Does nothing while the client is not connected; onConnected calls it again once the
     * connection is up.
     */
    protected void start() {
        if (googleApiClient.isConnected()) {
            try {
                // Removal comes first, so registrations from an earlier start under the same
                // PendingIntent are replaced rather than added to. Each of the two calls reports
                // its own Status, so resultCallback normally receives two results per start.
                LocationServices.GeofencingApi.removeGeofences(
                        googleApiClient,
                        getGeofencePendingIntent()
                ).setResultCallback(resultCallback);

                LocationServices.GeofencingApi.addGeofences(
                        googleApiClient,
                        getGeofencingRequest(),
                        getGeofencePendingIntent()
                ).setResultCallback(resultCallback);
            } catch (SecurityException securityException) {
                // Thrown when location permission has not been granted. The failure is printed
                // and reported to the callback as an error status.
                securityException.printStackTrace();
                resultCallback.onResult(new Status(CommonStatusCodes.ERROR));
            }
        }
    }
}
