package fr.solrivo.smartguide.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import fr.solrivo.smartguide.eventbus.FirebaseNotificationEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirebaseMessagingServiceTest {

    public static class Subscriber {
        public final List<FirebaseNotificationEvent> events = new ArrayList<>();

        public void onEvent(FirebaseNotificationEvent event) {
            events.add(event);
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void pushMessagePostsItsTitleAndBody() {
        EventBus.getDefault().register(subscriber);
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Late opening").putExtra("body", "Open until 22:00 tonight");

        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);

        assertEquals(1, subscriber.events.size());
        assertEquals("Late opening", subscriber.events.get(0).title);
        assertEquals("Open until 22:00 tonight", subscriber.events.get(0).message);
    }
}
