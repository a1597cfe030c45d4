/*
 * Receives geofence transitions through the PendingIntent registered by GeofenceManager and turns
 * them into a user notification. IntentService runs onHandleIntent on a worker thread, one intent
 * at a time. Each intent is parsed into a GeofencingEvent, and errors or transitions other than
 * enter and exit are only logged. For enter and exit, a string listing the triggering request IDs
 * is built for the log. A notification with the matching title and subtitle resources is then
 * posted, unless the app's own package is in the foreground. Tapping it opens SplashActivity on
 * top of its declared parent stack.
 */
package fr.solrivo.smartguide.geofence;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService {

    protected static final String TAG = "GeofenceTransitionsIS";

    protected String title = "";
    protected String subtitle = "";

    public GeofenceTransitionsIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // fromIntent reads the event that the location service packed into the delivered intent.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {
            Log.e(TAG, "Error geofencing");
        } else {
            // Get the transition type.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            // Test that the reported transition was of interest.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                // Get the geofences that were triggered. A single event can trigger multiple geofences.
                List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

                // Get the transition details as a String.
                String geofenceTransitionDetails = getGeofenceTransitionDetails(
                        this,
                        geofenceTransition,
                        triggeringGeofences
                );

                // The transition picks which pair of string resources becomes the notification.
                // Both cases post under the same notification ID in sendNotification.
                switch (geofenceTransition){
                    case Geofence.GEOFENCE_TRANSITION_ENTER:
                        sendNotification(
                                getResources().getString(R.string.notification_title_enter),
                                getResources().getString(R.string.notification_subtitle_enter)
                        );
                        break;
                    case Geofence.GEOFENCE_TRANSITION_EXIT:
                        sendNotification(
                                getResources().getString(R.string.notification_title_exit),
                                getResources().getString(R.string.notification_subtitle_exit)
                        );
                        break;
                }
                // Log the transition details.
                Log.e(TAG, geofenceTransitionDetails);
            } else {
                // Log the error.
                Log.e(TAG, "error transition");
            }
        }
    }

    /**
     * Gets transition details and returns them as a formatted string.
     * @param context               The app context.
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return                      The transition details formatted as String.
     */
    private String getGeofenceTransitionDetails(Context context, int geofenceTransition, List<Geofence> triggeringGeofences) {
        // Starts empty, so any other transition would give ": ids" with no label; onHandleIntent
        // only calls this for enter and exit.
        String geofenceTransitionString = "";

        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                geofenceTransitionString = "Enter geofencing zone";
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                geofenceTransitionString = "Exit geofencing zone";
                break;
        }

        // Get the Ids of each geofence that was triggered.
        ArrayList triggeringGeofencesIdsList = new ArrayList();
        // Collects the requestId of each triggering geofence, as it was passed to
        // GeofenceManager's add methods.
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        // Example: an enter with IDs "museum" and "park" gives "Enter geofencing zone: museum,
        // park".
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

        return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }

    private void sendNotification(String title, String subtitle) {
        // Checks the service's own package, so the notification is withheld while the user is
        // already in the app and only a log line remains.
        if (isForeground(getPackageName())) {
            Log.e(TAG, getPackageName() + " is in foreground : notification block");

        } else if (getResources() != null) {
            Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // addParentStack adds the parent activities declared for SplashActivity in the
            // manifest, so Back from the opened screen follows that hierarchy.
            stackBuilder.addParentStack(SplashActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // notifications and refreshes its extras.
            PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setColor(getResources().getColor(R.color.color_flashy))
                    .setContentText(subtitle)
                    .setContentIntent(notificationPendingIntent);

            // Auto-cancel removes the notification once the user taps it.
            builder.setAutoCancel(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Fixed ID 0 means a new transition replaces the previous notification instead of
            // adding a second one.
            mNotificationManager.notify(0, builder.build());
        }

    }

    /**
     * True only when a process of myPackage runs at foreground importance. Any missing
     * service, empty list or null entry gives false.
     */
    public boolean isForeground(String myPackage) {
        try {
            if (getSystemService(ACTIVITY_SERVICE) == null) {
                return false;
            } else {
                ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                        // A process matches only at IMPORTANCE_FOREGROUND and only when its
                        // pkgList contains the package. A process that hosts several packages
                        // lists them all.
                        if (processInfo != null && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                && processInfo.pkgList != null && Arrays.asList(processInfo.pkgList).contains(myPackage)) {
                            return true;
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }

        return false;
    }
}
