/*
 * Checks that each geofence transition turns into a notification that reopens the app. The test
 * registers an enter fence and an exit fence on one centre through GeofenceManager and makes the
 * process look as if only a service runs. For each transition it builds the intent that Play
 * services would fill in, sends the manager's PendingIntent with it, and hands the started intent
 * to GeofenceTransitionsIntentService. It then reads notification 0's title and text and fires its
 * content intent, which must start SplashActivity.
 */
package fr.solrivo.smartguide.geofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionsIntentServiceTest {

    @Test
    public void enterAndExitEachNotifyAndOpenTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both fences share the centre and the value 268; only their transition differs.
        GeofenceManager manager = new GeofenceManager(app)
                .addGeofenceEnter("Enter Museum", 48.8607960, 2.3365200, 268)
                .addGeofenceExit("Exit Museum", 48.8607960, 2.3365200, 268);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // no screen of the app shows: its process runs only the service that Play services starts
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        int[] transitions = {Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT};
        int[] titles = {R.string.notification_title_enter, R.string.notification_title_exit};
        int[] texts = {R.string.notification_subtitle_enter, R.string.notification_subtitle_exit};
        // Index i pairs each transition with its title, its text and the fence at position i of
        // the manager's list.
        for (int i = 0; i < 2; i++) {
            // the Play services host fills in the registered PendingIntent with the transition
            Intent event = new Intent().putExtra("com.google.android.location.intent.extra.transition", transitions[i]);
            // The fence travels as a SafeParcelable serialized into the geofence-list extra, the
            // form the location API reads back.
            SafeParcelableSerializer.serializeIterableToIntentExtra(
                    Collections.singletonList((SafeParcelable) manager.getGeofenceList().get(i)),
                    event, "com.google.android.location.intent.extra.geofence_list");
            manager.getGeofencePendingIntent().send(app, 0, event);
            // Sending the PendingIntent is recorded as a started service, and that recorded intent
            // is what the service receives.
            Intent delivered = shadowOf(app).getNextStartedService();
            // onHandleIntent is called directly on the created service, so the notification is
            // posted before the assertions.
            Robolectric.buildService(GeofenceTransitionsIntentService.class, delivered).create().get().onHandleIntent(delivered);

            // Both passes read id 0, so the exit pass sees the notification the exit transition
            // posted there.
            Notification notification = shadowOf(notifications).getNotification(0);
            assertEquals(app.getString(titles[i]), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(app.getString(texts[i]), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Firing the content intent records the activity it starts, which must be the splash.
            notification.contentIntent.send();
            assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
