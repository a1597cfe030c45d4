/*
 * Checks that a push message received while the main screen is open appears in a dialog. The test
 * serves content from a local server and follows the launcher start through the splash into
 * BurgerTabActivity. It then starts FirebaseMessagingService with a messaging event and reads the
 * message text of the latest dialog. The server is stopped in finally, so a failed assertion does
 * not leave it running.
 */
package fr.solrivo.smartguide.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BurgerTabActivity;
import fr.solrivo.smartguide.activity.SplashActivity;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pushMessageShowsInTheMainScreensDialog() throws Exception {
        ContentServer server = new ContentServer(folder.getRoot()).start();
        try {
            MainApp.URL_TEMPLATE = server.baseUrl().replace("http://", "");
            // the app starts from the launcher and the splash passes into the main screen
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            // Runs queued main-thread work up to 5 s ahead, so the splash's pending start of the
            // main screen fires before the next started activity is read.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Intent main = shadowOf(splash).getNextStartedActivity();
            assertEquals(BurgerTabActivity.class.getName(), main.getComponent().getClassName());
            Robolectric.buildActivity(BurgerTabActivity.class, main).setup();

            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                    .putExtra("title", "Late opening").putExtra("body", "Open until 22:00 tonight");
            // Creating the service and sending one start command delivers the intent, with its
            // title and body extras, as a push message.
            Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
            ShadowLooper.idleMainLooper();

            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
            assertEquals("Open until 22:00 tonight", message.getText().toString());
        } finally {
            server.stop();
        }
    }
}
