/*
 * Receives Firebase Cloud Messaging messages and republishes the title and body of any
 * notification payload as a FirebaseNotificationEvent on the default EventBus, so subscribers
 * elsewhere in the app can react without depending on Firebase.
 */
package fr.solrivo.smartguide.firebase;

import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

import fr.solrivo.smartguide.eventbus.FirebaseNotificationEvent;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private String TAG = "FirebaseMS";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        EventBus bus = EventBus.getDefault();
        // Data-only messages carry no notification payload
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            bus.post(new FirebaseNotificationEvent(notification.getTitle(),notification.getBody()));
        }
    }
}
