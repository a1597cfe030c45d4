/*
 * Robolectric tests of the map tab reached from the app's start, sharing an AppJobsTest instance
 * for its content server, temporary folder, startup and static UI helpers. setUp points the
 * indoor-location SDK's fetcher and position logger at that server, resets the SDK, turns
 * Bluetooth on and grants its admin permission. openMap then taps the Map tab and waits for the
 * map data copy before any test runs. Tests drive the map by touching its view in pixels, by
 * clicking its buttons, or by feeding positions to the fragment's location manager through
 * position.
 */
package fr.solrivo.smartguide.fragment;

import static com.elderex.indoorlocation.ElderexTestSupport.idleUntil;
import static fr.solrivo.smartguide.AppJobsTest.findText;
import static fr.solrivo.smartguide.AppJobsTest.fragment;
import static fr.solrivo.smartguide.AppJobsTest.next;
import static fr.solrivo.smartguide.AppJobsTest.open;
import static fr.solrivo.smartguide.AppJobsTest.tap;
import static fr.solrivo.smartguide.AppJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoint;
import com.elderex.indoorlocation.ElderexPosition;
import com.elderex.indoorlocation.ElderexPositionUpdate;
import com.elderex.indoorlocation.ElderexTestSupport;
import com.elderex.indoorlocation.obfuscated.ApplicationFetcher;
import com.elderex.indoorlocation.obfuscated.PositionHistoryLogger;
import com.torsatra.nativeapi.MapObject.Label;
import com.torsatra.nativeapi.MapView;

import fr.solrivo.smartguide.AppJobsTest;
import fr.solrivo.smartguide.AppStart;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BurgerTabActivity;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.utils.StructureManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The map tab's jobs from the app's start, on a device with enough memory for the map, Bluetooth
 * and location on and their permissions granted. The map shows places at 4 px a metre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = AppStart.DeviceMemory.class)
public class MapJobsTest {
    /**
     * Supplies setup, teardown and UI helpers; its folder is this class's rule, so JUnit creates
     * and removes the folder around each test.
     */
    private final AppJobsTest app = new AppJobsTest();
    @Rule
    public TemporaryFolder folder = app.folder;

    private BurgerTabActivity main;
    private MapUIFragment map;
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        app.setUp();
        ApplicationFetcher.baseUrl = "http://" + MainApp.URL_TEMPLATE;
        PositionHistoryLogger.POSITION_LOGS_URL = ApplicationFetcher.baseUrl + "/logs";
        ElderexTestSupport.resetSdk();
        ElderexTestSupport.enableBluetooth();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        // Opened in setUp, so every test starts on a loaded map.
        openMap();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void mapLoadsAndShowsItsButtons() {
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.btn_stage).getVisibility());
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.btn_position).getVisibility());
        assertEquals(View.GONE, map.getView().findViewById(R.id.mask).getVisibility());
    }

    @Test
    public void stageButtonShowsItsFloorAndKeepsTheZoom() {
        // Floor 2 and zoom 1.5 are set first, so the test can tell that the stage button moved the
        // floor while keeping the zoom.
        mapView.setCurrentFloor(2);
        mapView.setZoom(1.5f);
        map.getView().findViewById(R.id.btn_stage).performClick();
        map.getView().findViewById(R.id.btn_stage__2).performClick();
        // btn_stage opens the stage choice, and its __2 entry lands on floor 1.
        assertEquals(1, mapView.getCurrentFloor());
        // the app knows one floor: the next stage has none and leaves the map as it is
        map.getView().findViewById(R.id.btn_stage__1).performClick();
        assertEquals(1, mapView.getCurrentFloor());
        assertEquals(1.5f, mapView.getZoom(), 0f);
        // Choosing a stage also leaves the map not following the user's position.
        assertFalse(map.isFollowingPosition);
    }

    @Test
    public void tappedPoiOpensItsDialogAndThenItsPage() {
        // Portrait of a Lady hangs at (10, 15) m
        touch(mapView, 40, 60);
        // At 4 px a metre, the touch at (40, 60) px lands on (10, 15) m, so the latest dialog is
        // that painting's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Portrait of a Lady"));
        tap(dialog.getWindow().getDecorView(), main.getString(R.string.button_go_to_poi));
        // Go to POI starts a new page, built by next, whose fragment must be the POI page showing
        // that title.
        FragmentActivity page = next(main);
        assertTrue(fragment(page) instanceof POIFragment);
        assertEquals("Portrait of a Lady", ((TextView) fragment(page).getView().findViewById(R.id.poi_title)).getText().toString());
    }

    @Test
    public void goThereFromAPoiPageCentresTheMapOnIt() throws Exception {
        // Winged Victory stands on the upper floor
        FragmentActivity page = open(main, StructureManager.getPOIViewController("Winged Victory", 104, 0));
        // Go there finishes the POI page; the map then switches to the work's floor and shows its
        // dialog.
        tap(fragment(page).getView(), main.getString(R.string.button_go_there));
        assertTrue(page.isFinishing());
        // The floor change comes after background work, so the test idles until floor 2 is
        // current.
        idleUntil(() -> mapView.getCurrentFloor() == 2);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Winged Victory"));
    }

    @Test
    public void routeToAPoiGivesDistanceAndTimeAndIsCancelled() {
        // the user stands by the moat, 30 m north of Portrait of a Lady
        position(48.860805, 2.336518);
        // The same touch as above selects Portrait of a Lady, and its route is then asked for.
        touch(mapView, 40, 60);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.button_go_there));
        Dialog route = ShadowDialog.getLatestDialog();
        // A 30 m route is shown as 1 min, read from the route dialog's third and second text
        // fields.
        assertEquals("30 m", ((TextView) route.findViewById(R.id.dialog_text_3)).getText().toString());
        assertEquals("1 min", ((TextView) route.findViewById(R.id.dialog_text_2)).getText().toString());
        // Starting the route makes the map navigate and shows the itinerary card; cancelling hides
        // the card and stops navigation.
        route.findViewById(R.id.dialog_button_right).performClick();
        assertTrue(map.adsumMapManager.isNavigating());
        View card = map.getView().findViewById(R.id.card_itinerary);
        assertEquals(View.VISIBLE, card.getVisibility());
        map.getView().findViewById(R.id.button_cancel_itinerary).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(map.adsumMapManager.isNavigating());
    }

    @Test
    public void positionButtonFollowsTheUserAgain() {
        position(48.860805, 2.336518);
        // a touch on the map stops following; the user looks at the upper floor
        touch(mapView, 380, 1500);
        // At 4 px a metre, that touch falls at (95, 375) m.
        assertFalse(map.isFollowingPosition);
        mapView.setCurrentFloor(2);
        // The position button resumes following and brings the map back from floor 2 to the user's
        // floor, 1.
        map.getView().findViewById(R.id.btn_position).performClick();
        assertTrue(map.isFollowingPosition);
        assertEquals(1, mapView.getCurrentFloor());
    }

    @Test
    public void profileTagsShowAndHidePoiLogos() throws Exception {
        // Profile tags are picked on the Profile tab and then validated, which reloads the map's
        // logos behind a progress view.
        tap(main.findViewById(R.id.tab), "Profile");
        View profile = fragment(main, "ListSettingsFragment").getView();
        tap(profile, main.getString(R.string.profile_decorative_arts));
        tap(profile, main.getString(R.string.profile_validation));
        View loading = map.getView().findViewById(R.id.loading_profile_progress);
        // Logo visibility is read only after the progress view has gone.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        // Royal Cabinet is one of the decorative arts, Portrait of a Lady is not
        assertTrue(mapView.getLogoByPoiId(1006)[0].isVisible());
        assertFalse(mapView.getLogoByPoiId(1001)[0].isVisible());
    }

    @Test
    public void searchListsTheMapsWorksAndServices() {
        // the map tab's right nav-bar button is the search
        main.findViewById(R.id.btn_action).performClick();
        // next builds the page the search button started; its list must hold a work and a service
        // but not Credits.
        View results = fragment(next(main)).getView();
        assertNotNull(findText(results, "Winged Victory"));
        assertNotNull(findText(results, "Cloakroom"));
        assertNull(findText(results, "Credits"));
    }

    @Test
    public void languageSwitchRelabelsTheMap() throws Exception {
        // View controller 30 of session 0 is the language page, opened directly.
        FragmentActivity language = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(30));
        fragment(language).getView().findViewById(R.id.btn_language_fr).performClick();
        // Relabelling happens in the background, so the test waits for place 607's label to turn
        // French before checking place 505's.
        idleUntil(() -> "Arts décoratifs".equals(label(607)));
        assertEquals("Vestiaire", label(505));
    }

    /** From the start to the map tab, once its data is copied and the map has started. */
    private void openMap() throws Exception {
        main = app.startMain();
        tap(main.findViewById(R.id.tab), "Map");
        map = (MapUIFragment) fragment(main, "MapUIFragment");
        // The map view is the first child of the fragment's container.
        mapView = (MapView) ((ViewGroup) map.getView().findViewById(R.id.map_container)).getChildAt(0);
        // the map data is copied by an AsyncTask; a task queued after it runs once it is done
        FutureTask<Void> copied = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(copied);
        // get waits up to 30 s and throws TimeoutException if the copy has not finished by then.
        copied.get(30, TimeUnit.SECONDS);
        // Then runs the main-thread work the copy posted, up to the app's maximum waiting time in
        // milliseconds.
        ShadowLooper.idleMainLooper(MainApp.maxWaitingTime, TimeUnit.MILLISECONDS);
    }

    /** A position from the indoor-location SDK, as its delegate receives it. */
    private void position(double latitude, double longitude) {
        ElderexPosition point = new ElderexPosition(new ElderexPoint(0, 0), new ElderexCoordinates2D(latitude, longitude), 0, "1");
        // The same point serves as all three positions of the update, which is marked as coming
        // from beacons.
        map.mElderexManager.positionChanged(new ElderexPositionUpdate(point, point, point, null, null, null, new Date(),
                ElderexPositionUpdate.UPDATE_ORIGIN_BEACONS, 1));
        // Idling lets the fragment's reaction to the position reach the UI before the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private String label(long placeId) {
        // Returns the first label with that place id, or null if the map has none.
        for (Label label : mapView.getAllLabel()) {
            if (label.getPlaceId() == placeId) {
                return label.getText();
            }
        }
        return null;
    }
}
