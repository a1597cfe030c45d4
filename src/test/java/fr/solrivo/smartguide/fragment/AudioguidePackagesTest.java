/*
 * Robolectric tests of the audioguide page, opened as view controller 11 of session 0, against a
 * local content server that serves a zipped package holding one 40000-byte video. setUp builds
 * that zip, points the package manager at the server, reports free storage, installs an unpaid
 * store and clears the app's billing and singleton state. Tests that need a purchase then swap in
 * a PaidStore. Pages are opened through open, which records their controllers so tearDown can
 * destroy them, and background work is awaited with waitFor.
 */
package fr.solrivo.smartguide.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vending.billing.IInAppBillingService;
import com.github.lzyzsd.circleprogress.DonutProgress;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.activity.VideoActivity;
import fr.solrivo.smartguide.application.AlternativePackage;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.billing.PaidStore;
import fr.solrivo.smartguide.dialog.DialogDownload;
import fr.solrivo.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The audioguide page (view controller 11) from the app's start: package cards from the store and the
 * package folder, purchase, download and the package's video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AudioguidePackagesTest {
    /**
     * SKU of the package whose card carries FULL_TITLE; the purchase and download tests use it.
     */
    static final String FULL = "fr.solrivo.louvre.full_package";
    static final String FULL_TITLE = "Paintings (1500-1800)";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private Context app;
    /**
     * Every activity controller built by open, destroyed in tearDown so that no page outlives its
     * test.
     */
    private final java.util.List<ActivityController<BackNavBarActivity>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File packages = folder.newFolder("packages");
        // The zip's only entry is unpacked to full_package_en/video_101.mp4, which the download
        // tests look for.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(packages, "full_package_en.zip")))) {
            zip.putNextEntry(new ZipEntry("video_101.mp4"));
            // Zero bytes are enough, because only the file's presence and path are checked.
            zip.write(new byte[40000]);
        }
        server = new ContentServer(folder.getRoot()).start();
        SMAPackageManager.serverAddress = server.baseUrl();
        // 400 MB free on the device
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Tests start unpaid, and those that need a purchase replace this store before opening the
        // page.
        IInAppBillingService.Stub.service = new IInAppBillingService.UnpaidStore();
        // Static fields survive between tests in the same JVM, so the billing flags and inventory
        // are reset here.
        MainApp.oneBillingCall = false;
        MainApp.isSetup = false;
        MainApp.inventory = null;
        // a new application each test: the shared instance must not keep an earlier test's context
        java.lang.reflect.Field shared = AlternativePackage.class.getDeclaredField("singleInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order for every page the test opened.
        for (ActivityController<BackNavBarActivity> controller : opened) controller.pause().stop().destroy();
        // Restores the unpaid store, so no PaidStore carries over into the next test.
        IInAppBillingService.Stub.service = new IInAppBillingService.UnpaidStore();
        SMAPackageManager.serverAddress = null;
        server.stop();
    }

    @Test
    public void cardsShowEachPackageAvailableBoughtOrDownloaded() throws Exception {
        // One package is owned through the store and another is present as a folder in the package
        // folder, so the page shows a bought card and a downloaded card besides the priced one.
        IInAppBillingService.Stub.service = new PaidStore().owning("fr.solrivo.louvre.masterpiece_package");
        new File(SMAPackageManager.getInstance(app).getPackageFolder(), "paintings_package_en").mkdirs();

        Activity page = openAudioguidePage();

        // The title sits in the text view just before the one holding the price, hence offset -1;
        // the other two labels follow their titles, hence offset 1.
        assertEquals(FULL_TITLE, textAfter(page, " - 4,99 €", -1));
        assertEquals(app.getString(R.string.brick_to_download), textAfter(page, "Sculptures (Antiquity)", 1));
        assertEquals(app.getString(R.string.brick_bought), textAfter(page, "Decorative arts (18th century)", 1));
    }

    @Test
    public void purchaseGoesThroughOnlyWhenTheStorePays() throws Exception {
        // In the first pass, setUp's unpaid store answers the purchase screen, and the page must
        // still offer Buy and show no dialog.
        Activity packagePage = openNext(openAudioguidePage(), FULL_TITLE);
        click(packagePage, app.getString(R.string.buy_button));
        answerPurchaseScreen(packagePage);
        assertNotNull(find(packagePage.getWindow().getDecorView(), app.getString(R.string.buy_button)));
        assertNull(ShadowDialog.getLatestDialog());

        // In the second pass a paying store is installed, and the setup flag is cleared as in
        // setUp before the page is opened again.
        PaidStore store = new PaidStore();
        IInAppBillingService.Stub.service = store;
        MainApp.isSetup = false;
        packagePage = openNext(openAudioguidePage(), FULL_TITLE);
        click(packagePage, app.getString(R.string.buy_button));
        answerPurchaseScreen(packagePage);

        // The store records the SKU, the page swaps Buy for Download, and a dialog asks for
        // permission to download.
        assertTrue(store.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(FULL));
        assertNotNull(find(packagePage.getWindow().getDecorView(), app.getString(R.string.download_button)));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.check_user_permission_download)));
    }

    @Test
    public void boughtPackageIsDownloadedWithProgressUnzippedAndShownDownloaded() throws Exception {
        // The package is owned before the page opens, so the page can be downloaded at once.
        IInAppBillingService.Stub.service = new PaidStore().owning(FULL);
        Activity packagePage = openNext(openAudioguidePage(), FULL_TITLE);
        Dialog download = download(packagePage);

        // A finished download leaves the donut at 100 and the zip's entry unpacked under the
        // package folder.
        assertEquals(100, ((DonutProgress) download.findViewById(R.id.donut_progress)).getProgress());
        assertTrue(new File(SMAPackageManager.getInstance(app).getPackageFolder(), "full_package_en/video_101.mp4").isFile());
        assertNotNull(find(packagePage.getWindow().getDecorView(), app.getString(R.string.brick_bought)));
    }

    @Test
    public void downloadedPackagesVideoOpensInVideoActivity() throws Exception {
        IInAppBillingService.Stub.service = new PaidStore().owning(FULL);
        Activity packagePage = openNext(openAudioguidePage(), FULL_TITLE);
        download(packagePage);
        // Any media source the shadow player opens reports a 1000 ms length and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Goes from the downloaded package's page to its tour, then to a point of interest that
        // has a video.
        Activity poiPage = openNext(openNext(packagePage, "Masterpieces in one hour"), "Portrait of a Lady");

        poiPage.findViewById(R.id.btn_video).performClick();
        Intent video = shadowOf(poiPage).getNextStartedActivity();
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();

        // The video path must equal the file the download unpacked, full_package_en/video_101.mp4
        // under the package folder.
        assertEquals(new File(SMAPackageManager.getInstance(app).getPackageFolder(), "full_package_en/video_101.mp4").getPath(),
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    /** Downloads the bought package from its page and waits for the download dialog to close. */
    private Dialog download(Activity packagePage) throws Exception {
        click(packagePage, app.getString(R.string.download_button));
        // The right button of the confirmation dialog starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper first lets the confirmation give way to the download dialog, which
        // must then be the latest one.
        final Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DialogDownload);
        // The dialog closing marks the end of the download; callers check what it produced.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !download.isShowing();
            }
        });
        return download;
    }

    @Test
    public void aFailedDownloadOffersCancelWhichClosesItsDialog() throws Exception {
        IInAppBillingService.Stub.service = new PaidStore().owning(FULL);
        Activity packagePage = openNext(openAudioguidePage(), FULL_TITLE);
        // the server no longer has the package
        assertTrue(new File(folder.getRoot(), "packages/full_package_en.zip").delete());
        click(packagePage, app.getString(R.string.download_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog download = ShadowDialog.getLatestDialog();
        // A visible cancel button marks the failure.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return download.findViewById(R.id.dialog_button_cancel).getVisibility() == View.VISIBLE;
            }
        });
        download.findViewById(R.id.dialog_button_cancel).performClick();
        // Cancel must dismiss the dialog at once, with no further looper pass.
        assertFalse(download.isShowing());
    }

    @Test
    public void withoutConnectionThePageShowsItsNoInternetDialog() throws Exception {
        IInAppBillingService.Stub.service = new PaidStore().owning(FULL);
        Activity packagePage = openNext(openAudioguidePage(), FULL_TITLE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the download click must show the no-connection dialog.
        shadowOf(cm).setActiveNetworkInfo(null);

        click(packagePage, app.getString(R.string.download_button));

        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.error_no_internet_connexion)));
    }

    /** Opens view controller 11 as the home screen's audioguide row does, and waits for the store's answer. */
    private Activity openAudioguidePage() throws Exception {
        // Session index 0 must match the session whose structure supplies the page description.
        Intent intent = new Intent(app, BackNavBarActivity.class)
                .putExtra(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, MainApp.appSessionList.get(0).appStructure.getViewControllerDescription(11))
                .putExtra(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, 0);
        // Cleared so that the wait below sees the store's answer for this page, not one left from
        // an earlier page.
        MainApp.inventory = null;
        final Activity page = open(intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the store's inventory and the full package's card must be in place before
                // the test acts on the page.
                return MainApp.inventory != null && find(page.getWindow().getDecorView(), FULL_TITLE) != null;
            }
        });
        return page;
    }

    private Activity openNext(Activity page, String text) {
        // Robolectric records the started page instead of launching it; open then builds and shows
        // it.
        click(page, text);
        Intent next = shadowOf(page).getNextStartedActivity();
        return open(next);
    }

    private Activity open(Intent intent) {
        // setup runs create, start, post-create, resume and visible, and the controller is kept
        // for tearDown.
        ActivityController<BackNavBarActivity> controller = Robolectric.buildActivity(BackNavBarActivity.class, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The store's purchase screen answers the activity that started it. */
    private void answerPurchaseScreen(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Whichever store is installed decides the answer, so the same path serves both the paying
        // and the non-paying test.
        Instrumentation.ActivityResult result = IInAppBillingService.Stub.service.purchaseScreenResult(started.intent);
        // Delivers the result as the system would to the activity, then drains the looper so that
        // its handling finishes.
        shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultData());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, String text) {
        // The match is usually a label inside a card, so the loop below climbs parents up to the
        // first clickable view.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the text view that comes offset places after the one showing text. */
    private static String textAfter(Activity activity, String text, int offset) {
        java.util.List<TextView> texts = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Views are in depth-first order as collect walks the tree, and i + offset must stay
        // within the list.
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).getText().toString().contains(text)) return texts.get(i + offset).getText().toString();
        }
        return null;
    }

    private static void collect(View view, java.util.List<TextView> texts) {
        // Depth-first with each parent before its children, so list order follows layout order.
        if (view instanceof TextView) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static View find(View root, String text) {
        java.util.List<TextView> texts = new java.util.ArrayList<>();
        collect(root, texts);
        for (TextView t : texts) {
            // Only visible views count, so a hidden view with the same text is skipped; null is
            // returned when nothing matches.
            if (t.getVisibility() == View.VISIBLE && t.getText().toString().contains(text)) return t;
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // the download runs on the content server's and the package manager's threads: up to a minute on a busy machine
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            // 3000 rounds of 20 ms sleep give 60 s of waiting, plus the looper passes.
            Thread.sleep(20);
            // Draining the main looper each round lets the UI callbacks that the worker threads
            // posted run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that the final state decides, with a timeout message if it is still
        // false.
        assertTrue("timed out", condition.call());
    }
}
