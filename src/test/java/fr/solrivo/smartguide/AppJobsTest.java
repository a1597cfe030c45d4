/*
 * Drives the guide app from launch. startMain runs the splash for its five seconds and starts the
 * main tab screen from the intent the splash sent. Each test then taps its way to a screen and
 * checks what it shows, or the view-controller description in the intent it starts. Screens are
 * reached through next, which launches the activity the previous one asked for, or through open,
 * which wraps a description for session 0. The 400 × 1600 dp screen size decides how many list
 * rows are laid out for findText to search.
 */
package fr.solrivo.smartguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.widgetcontroller.button.NavbarSwitchButton;
import fr.solrivo.lib_smamapview.SMAMapView;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.activity.BurgerTabActivity;
import fr.solrivo.smartguide.activity.SplashActivity;
import fr.solrivo.smartguide.activity.TutorialActivity;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.data.content.room.RoomAvailability;
import fr.solrivo.smartguide.delacroix.DCMapFragment;
import fr.solrivo.smartguide.fragment.KeypadPOIFragment;
import fr.solrivo.smartguide.fragment.LanguageFragment;
import fr.solrivo.smartguide.fragment.ListSettingsFragment;
import fr.solrivo.smartguide.fragment.ListTourFragment;
import fr.solrivo.smartguide.fragment.NewListSearchFragment;
import fr.solrivo.smartguide.fragment.POIWebViewFragment;
import fr.solrivo.smartguide.fragment.WebViewFragment;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.StructureManager;
import fr.solrivo.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's jobs from its start: MainApp, then the launcher SplashActivity, then the screens that
 * its taps open, each started from the intent the previous screen sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AppJobsTest {
    /**
     * Root served by the content server; setUp writes the room file under its V1 folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private ContentServer server;
    /**
     * Every MediaPlayer the app creates during a test, in creation order. Each test instance gets
     * a fresh list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the content server stand-in serves the room availability under the path the app asks for
        File v1 = folder.newFolder("V1");
        // The file name is built from MainApp.VERSION_NAME so it follows the app's version. Room
        // 999 marks this file's content for the availability test.
        Files.write(new File(v1, MainApp.VERSION_NAME + "_roomAvailability.json").toPath(),
                "{\"rooms\":[{\"room_idx\":999,\"exceptional_closings\":[],\"weekly_closings\":[]}]}".getBytes(StandardCharsets.UTF_8));
        server = new ContentServer(folder.getRoot()).start();
        MainApp.URL_TEMPLATE = server.baseUrl().replace("http://", "");
        // the host's media player reports a length of one second for every sound
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The POI test relies on this order: players.get(0) and players.get(1) are the players of
        // the two segments.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The tag manager is a singleton that can outlive a test. Emptying its tags makes each
        // test's profile and selection start from none.
        TagManager.getSingleInstance(org.robolectric.RuntimeEnvironment.getApplication()).getTags().clear();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not.
        server.stop();
    }

    @Test
    public void splashPassesIntoTheMainTabs() {
        BurgerTabActivity main = startMain();
        List<String> tabs = fragmentNames(main);
        // All three tab fragments must be attached to the main screen. The failure message lists
        // the names found.
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("ListHomeFragment", "ListSettingsFragment", "ListVisitFragment")));
    }

    @Test
    public void splashLeftBeforeItsTimerStartsNoMainScreen() {
        // Launched with the same launcher intent as startMain, but torn down right away.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Back closes the splash before its five seconds are up
        splash.pause().stop().destroy();
        // Six seconds of looper time goes past the five that startMain waits. A splash timer still
        // running would have started the next screen by now.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void drawerMenuAndNavBarActionsOpenTheirScreens() {
        BurgerTabActivity main = startMain();
        // the drawer lists the menu of app_structure.json; a row that is no tab opens its screen
        // the drawer's list keeps one divider decoration when it is detached and attached again
        android.support.v7.widget.RecyclerView menu = main.findViewById(R.id.burger_menu_list);
        // Detaching the list from its parent and putting it back at the same index must not add a
        // second divider, so the decoration count stays at 1.
        ViewGroup drawer = (ViewGroup) menu.getParent();
        int index = drawer.indexOfChild(menu);
        drawer.removeView(menu);
        drawer.addView(menu, index);
        assertEquals(1, menu.getItemDecorationCount());
        // Lets the menu rows settle before tap searches them by text.
        redraw(main);
        tap(main.findViewById(R.id.burger_menu_list), "Credits");
        // next starts the activity the row asked for; its first fragment is the credits list.
        assertEquals("NewCreditsListFragment", fragmentNames(next(main)).get(0));
        // left button: the menu
        returnTo(main);
        ((NavbarSwitchButton) main.findViewById(R.id.btn_home)).performClick();
        // After the click the drawer slides in over several frames, so it is redrawn before its
        // visibility is checked.
        redraw(main);
        assertTrue(((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.burger_drawer)).isDrawerVisible(android.support.v4.view.GravityCompat.START));
        // right button of the home tab: share
        ((NavbarSwitchButton) main.findViewById(R.id.btn_action)).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        // The share goes through a chooser, and the shared text sits in the wrapped EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://www.guide-publisher.example/", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // right button of the visit tab: the keypad
        returnTo(main);
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(2).select();
        // The tab change is handled on the looper. Running it first makes the nav bar's right
        // button belong to the visit tab.
        ShadowLooper.idleMainLooper();
        ((NavbarSwitchButton) main.findViewById(R.id.btn_action)).performClick();
        assertTrue(fragment(next(main)) instanceof KeypadPOIFragment);
    }

    @Test
    public void homeRowsOpenHoursTicketsAudioguideAndSelection() {
        BurgerTabActivity main = startMain();
        // The home tab's fragment is found by class name, since the main screen holds several
        // fragments.
        View home = fragment(main, "ListHomeFragment").getView();
        tap(home, main.getString(R.string.buy_ticket));
        // The ticket row opens a view-controller description that carries its URL.
        assertEquals("https://tickets.guide-publisher.example/", vc(shadowOf(main).getNextStartedActivity()).getDescription("url"));
        // Main is paused and resumed so it is back in front before the next row is tapped.
        returnTo(main);
        tap(home, main.getString(R.string.buy_audioguide));
        // The audioguide row opens view controller 11.
        assertEquals(11, vc(shadowOf(main).getNextStartedActivity()).idx);
        // the "your selection" pager holds the default tours when no profile is set
        assertNotNull(findText(home, "Paintings"));
        assertNotNull(findText(home, "Sculptures"));
    }

    @Test
    public void visitListsCollectionsThatOpenTheirTour() {
        BurgerTabActivity main = startMain();
        // Tabs are chosen by tapping their label text.
        tap(main.findViewById(R.id.tab), "Visit");
        View visit = fragment(main, "ListVisitFragment").getView();
        // The collections heading shows the visit list is filled before a row is tapped.
        assertNotNull(findText(visit, main.getString(R.string.permanent_collections)));
        tap(visit, "Decorative arts");
        FragmentActivity tour = next(main);
        assertTrue(fragment(tour) instanceof ListTourFragment);
        // Royal Cabinet must appear among the texts of the tour fragment's view.
        assertNotNull(findText(fragment(tour).getView(), "Royal Cabinet"));
    }

    @Test
    public void visitCardsLeaveTheTourTitleAndItsPeriodAsTheyAre() {
        BurgerTabActivity main = startMain();
        // The visit tab is shown first, so its cards are built before tour 15's content is read
        // back.
        tap(main.findViewById(R.id.tab), "Visit");
        // the cards show "Paintings" and "1500-1800" on two lines; the tour itself keeps its title
        assertEquals("1500-1800", MainApp.getSession(0).appContent.getTour(15).getDateFromTitle());
    }

    @Test
    public void tourShowsItsWorksAndItineraryAndOpensThem() {
        BurgerTabActivity main = startMain();
        // open skips the navigation and starts the tour screen directly from a description for
        // tour 15.
        FragmentActivity tour = open(main, StructureManager.getTourViewController("Paintings", 15));
        View list = fragment(tour).getView();
        // the location is the last sentence of the summary
        assertNotNull(findText(list, " Denon wing, rooms 700 to 711"));
        // The itinerary row opens a description naming the itinerary fragment and itinerary 30.
        tap(list, "Masterpieces in one hour");
        ViewControllerDescription itinerary = vc(shadowOf(tour).getNextStartedActivity());
        assertEquals("fr.solrivo.smartguide.fragment.ListItineraryFragment", itinerary.action);
        // getDescription returns an Object, hence the cast to Integer before int.
        assertEquals(30, (int) (Integer) itinerary.getDescription("tourIdx"));
        // The tour screen must be resumed again before its next row is tapped.
        returnTo(tour);
        tap(list, "The Lacemaker");
        assertEquals(102, (int) (Integer) vc(shadowOf(tour).getNextStartedActivity()).getDescription("poiIdx"));
    }

    @Test
    public void poiPlaysPausesAndSeeksItsAudioAndShowsItsCredits() {
        BurgerTabActivity main = startMain();
        FragmentActivity poi = open(main, StructureManager.getPOIViewController("Portrait of a Lady", 101, 15));
        View view = fragment(poi).getView();
        assertEquals("Portrait of a Lady", ((TextView) view.findViewById(R.id.poi_title)).getText().toString());
        // two segments, one player each
        assertEquals(2, players.size());
        View play = view.findViewById(R.id.btn_audio);
        play.performClick();
        // The play button starts the first segment's player.
        assertTrue(players.get(0).isPlaying());
        // the first segment ends and the second plays on
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Each sound lasts 1000 ms, so 1100 ms of looper time is past the end of the first
        // segment.
        assertTrue(players.get(1).isPlaying());
        play.performClick();
        // The same button pauses whichever segment is playing.
        assertFalse(players.get(1).isPlaying());
        // dropping the thumb in the second segment plays that one from its offset
        SeekBar bar = (SeekBar) view.findViewById(R.id.seek_bar_sound);
        // Progress runs across both segments. 1400 is 400 ms past the first segment's 1000, so the
        // second player starts at 400.
        bar.setProgress(1400);
        ShadowSeekBar shadowBar = shadowOf(bar);
        // The seek bar's own listener is called with onStopTrackingTouch, as for a released thumb,
        // then the looper runs the work that follows.
        shadowBar.getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertTrue(players.get(1).isPlaying());
        assertEquals(400, players.get(1).getCurrentPosition());
        view.findViewById(R.id.button_credits).performClick();
        // The credits button shows a dialog, read here as the latest one shown.
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) credits.findViewById(R.id.dialog_text)).getText().toString().contains("Museum photo department"));
    }

    @Test
    public void introProfileRunsTheTutorialThenTheMainScreen() {
        BurgerTabActivity main = startMain();
        FragmentActivity intro = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(34));
        tap(fragment(intro).getView(), "REMPLIR MON PROFIL VISITEUR");
        // next starts the tutorial that the intro screen asked for.
        FragmentActivity tutorial = next(intro);
        assertTrue(tutorial instanceof TutorialActivity);
        // the first page's button turns to the second page
        tap(fragment(tutorial, "ListSettingsChildFragment").getView(), main.getString(R.string.profile_next_stage).toUpperCase());
        // The pager has moved to its second page, index 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) tutorial.findViewById(R.id.pager)).getCurrentItem());
        View second = fragment(tutorial, "ListSettingsChildNextFragment").getView();
        tap(second, main.getString(R.string.profile_reduced_mobility));
        tap(second, "VALIDER PROFIL");
        // Validating saves only the tag behind reduced mobility.
        assertEquals(Arrays.asList("ReducedMobility"), TagManager.getSingleInstance(main).getSaveTags());
        // Validating also finishes the tutorial and asks for the main tab screen.
        assertTrue(tutorial.isFinishing());
        assertTrue(next(tutorial) instanceof BurgerTabActivity);
    }

    @Test
    public void servicesOpenTheirPageFilledFromTheTemplate() {
        BurgerTabActivity main = startMain();
        // A row of description 32 opens a POIWebViewFragment, while description 20 opens a plain
        // WebViewFragment.
        FragmentActivity services = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(32));
        tap(fragment(services).getView(), "Café");
        FragmentActivity page = next(services);
        assertTrue(fragment(page) instanceof POIWebViewFragment);
        FragmentActivity web = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(20));
        assertTrue(fragment(web) instanceof WebViewFragment);
    }

    @Test
    public void keypadOpensTheWorkOfAKnownNumberAndTellsAnUnknownOne() {
        BurgerTabActivity main = startMain();
        // Description 101 opens the keypad; its feedback text reports on the number typed so far.
        FragmentActivity keypad = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(101));
        View view = fragment(keypad).getView();
        TextView feedback = (TextView) view.findViewById(R.id.pad_feedback);
        press(view, R.id.pad_9, R.id.pad_9);
        // 99 matches no work, so the feedback shows no_match.
        assertEquals(main.getString(R.string.no_match), feedback.getText().toString());
        press(view, R.id.pad_delete, R.id.pad_delete);
        // Two deletes empty the input, and the feedback shows no_input.
        assertEquals(main.getString(R.string.no_input), feedback.getText().toString());
        // the cartel "1.06" is typed without its dot
        press(view, R.id.pad_1, R.id.pad_0, R.id.pad_6);
        // With 106 typed, the feedback already names the work before OK is pressed.
        assertEquals("Royal Cabinet", feedback.getText().toString());
        press(view, R.id.pad_ok);
        // OK opens the work, POI 106.
        assertEquals(106, (int) (Integer) vc(shadowOf(keypad).getNextStartedActivity()).getDescription("poiIdx"));
    }

    @Test
    public void keypadKeepsASixDigitNumberWithLeadingZerosForOk() {
        BurgerTabActivity main = startMain();
        FragmentActivity keypad = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(101));
        // "000101" is the cartel "101" of Portrait of a Lady
        press(fragment(keypad).getView(), R.id.pad_0, R.id.pad_0, R.id.pad_0, R.id.pad_1, R.id.pad_0, R.id.pad_1, R.id.pad_ok);
        // OK must start an activity for this input. The message separates a missing intent from a
        // wrong POI.
        Intent opened = shadowOf(keypad).getNextStartedActivity();
        assertNotNull("OK opened nothing", opened);
        assertEquals(101, (int) (Integer) vc(opened).getDescription("poiIdx"));
    }

    @Test
    public void profileTagsAreSavedAndChooseTheSelection() {
        BurgerTabActivity main = startMain();
        tap(main.findViewById(R.id.tab), "Profile");
        ListSettingsFragment profile = (ListSettingsFragment) fragment(main, "ListSettingsFragment");
        // Choosing decorative arts and validating saves only that tag.
        tap(profile.getView(), main.getString(R.string.profile_decorative_arts));
        tap(profile.getView(), main.getString(R.string.profile_validation));
        assertEquals(Arrays.asList("ArtsDécoratifs"), TagManager.getSingleInstance(main).getSaveTags());
        // the inverse toggle also adds an absent tag and removes a present one
        TagManager tags = TagManager.getSingleInstance(main);
        // Two inverse toggles add and then remove Peintures, so it is not among the tags when the
        // visit tab is built.
        tags.toggleTagInverse("Peintures");
        assertTrue(tags.containsTag("Peintures"));
        tags.toggleTagInverse("Peintures");
        assertFalse(tags.containsTag("Peintures"));
        tap(main.findViewById(R.id.tab), "Visit");
        View visit = fragment(main, "ListVisitFragment").getView();
        // the selection holds the decorative arts alone
        View selection = findText(visit, main.getString(R.string.your_selection));
        assertNotNull(selection);
        // Decorative arts appears twice, in the collections and in the selection, while Paintings
        // appears once, in the collections only.
        assertEquals(2, countText(visit, "Decorative arts"));
        assertEquals(1, countText(visit, "Paintings"));
    }

    @Test
    public void languageSwitchReadsTheContentAgain() {
        BurgerTabActivity main = startMain();
        FragmentActivity language = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(30));
        // The French button is clicked and the looper run, so the content is loaded again.
        fragment(language).getView().findViewById(R.id.btn_language_fr).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("fr", LanguageUtils.currentLanguage);
        // The session's content name is now the French one.
        assertEquals("Guide du musée", MainApp.getSession(0).appContent.name);
        tap(main.findViewById(R.id.tab), "Visit");
        // The visit tab, built after the switch, shows the French collection name.
        assertNotNull(findText(fragment(main, "ListVisitFragment").getView(), "Peintures"));
    }

    @Test
    public void creditsListTheIntroductionAndTheAuthors() {
        BurgerTabActivity main = startMain();
        FragmentActivity credits = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(31));
        View view = fragment(credits).getView();
        // Both the introduction text and an author line are searched for in the credits view.
        assertNotNull(findText(view, "This guide was produced by the museum. All rights reserved."));
        assertNotNull(findText(view, "Museum photo department"));
    }

    @Test
    public void planPinOpensItsWork() {
        BurgerTabActivity main = startMain();
        FragmentActivity plan = open(main, MainApp.getSession(0).appStructure.getViewControllerDescription(33));
        DCMapFragment fragment = (DCMapFragment) fragment(plan);
        SMAMapView map = (SMAMapView) fragment.getView().findViewById(R.id.map);
        // The map view gets an exact 800 × 600 size and layout so that plan coordinates can be
        // mapped to it.
        map.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 800, 600);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888));
        // It is drawn, the looper is run, and it is drawn again, so work posted by the first draw
        // is done before the pin's position is taken.
        map.draw(canvas);
        ShadowLooper.idleMainLooper();
        map.draw(canvas);
        // the pin of POI 102 at (0.35, 0.40) of the 1024 x 768 plan
        PointF pin = map.sourceToViewCoord(0.35f * 1024, 0.40f * 768);
        // Source point (358.4, 307.2) is mapped to view coordinates, and the touches land 10 and
        // then 45 pixels above it.
        touch(map, pin.x, pin.y - 10);
        // A draw between the two touches lets the view update after the first one.
        map.draw(canvas);
        touch(map, pin.x, pin.y - 45);
        // The second touch opens POI 102.
        assertEquals(102, (int) (Integer) vc(shadowOf(plan).getNextStartedActivity()).getDescription("poiIdx"));
    }

    @Test
    public void searchResultsOpenTheirWork() {
        BurgerTabActivity main = startMain();
        // The search description lists POIs 104 and 101 as its results.
        FragmentActivity search = open(main, StructureManager.getSearchViewController("Search", Arrays.asList(104, 101)));
        assertTrue(fragment(search) instanceof NewListSearchFragment);
        tap(fragment(search).getView(), "Winged Victory");
        // Tapping Winged Victory opens POI 104.
        assertEquals(104, (int) (Integer) vc(shadowOf(search).getNextStartedActivity()).getDescription("poiIdx"));
    }

    @Test
    public void roomAvailabilityIsFetchedFromTheServerAndReadBack() throws Exception {
        BurgerTabActivity main = startMain();
        RoomAvailability rooms = null;
        // The fetch runs off the main looper, so the test sleeps instead: up to 50 × 100 ms, five
        // seconds, until the stored copy holds room 999.
        for (int i = 0; i < 50 && (rooms == null || rooms.rooms.get(0).room_idx != 999); i++) {
            Thread.sleep(100);
            rooms = MainApp.getRoomAvailability(main);
        }
        assertEquals(999, rooms.rooms.get(0).room_idx);
        // the server loses the file and answers 404: the stored copy stays
        assertTrue(new File(server.root(), "V1/" + MainApp.VERSION_NAME + "_roomAvailability.json").delete());
        // The new fetch finds no file. After a second, the copy read back must still hold room
        // 999.
        MainApp.setRemoteRoomAvailability(main);
        Thread.sleep(1000);
        rooms = MainApp.getRoomAvailability(main);
        assertNotNull("the stored room availability was overwritten", rooms.rooms);
        assertEquals(999, rooms.rooms.get(0).room_idx);
    }

    // ---- the host's part: start, taps, and the activity that a tap starts

    public BurgerTabActivity startMain() {
        // Builds the splash from the launcher intent and runs five seconds of looper time. The
        // splash must then be finishing and must have asked for the main tab screen, which next
        // starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return (BurgerTabActivity) next(splash);
    }

    /**
     * Controllers of the activities started through start, looked up by returnTo.
     */
    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

    /** Back on a screen after the one it opened: it resumes, and may open another. */
    private static void returnTo(Activity activity) {
        // Only activities launched through start are in the map; for any other activity, get
        // returns null.
        controllers.get(activity).pause().resume();
        ShadowLooper.idleMainLooper();
    }

    public static FragmentActivity next(Activity from) {
        // getNextStartedActivity takes the oldest intent not yet read and removes it, so each
        // intent is used once; the assert fails when none is left.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return start(intent);
    }

    public static FragmentActivity open(Activity from, ViewControllerDescription vc) {
        // Every description opened this way runs in BackNavBarActivity for app session 0.
        Intent intent = new Intent(from, BackNavBarActivity.class);
        intent.putExtra(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, vc);
        intent.putExtra(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, 0);
        return start(intent);
    }

    private static FragmentActivity start(Intent intent) {
        FragmentActivity activity;
        try {
            // The activity class comes from the intent's explicit component, so the intent must
            // name one.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup moves the activity through create, start and resume before it is returned.
            ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
            // Every screen started here must be a FragmentActivity.
            activity = (FragmentActivity) controller.get();
            controllers.put(activity, controller);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Work the new screen posted while starting runs before the caller looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ViewControllerDescription vc(Intent intent) {
        return (ViewControllerDescription) intent.getSerializableExtra(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
    }

    public static Fragment fragment(FragmentActivity activity) {
        // Returns the first fragment in the manager's list. Screens holding several fragments use
        // the by-name variant.
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    public static Fragment fragment(FragmentActivity activity, String name) {
        // Matches the simple class name exactly, and fails with that name when nothing matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError(name);
    }

    private static List<String> fragmentNames(FragmentActivity activity) {
        List<String> names = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            names.add(f.getClass().getSimpleName());
        }
        return names;
    }

    /** Taps the view that handles clicks for the text shown, as a finger on that text would. */
    public static void tap(View root, String text) {
        // findText returns the first TextView whose text contains the string, so a shorter string
        // can match a longer label.
        View view = findText(root, text);
        assertNotNull(text, view);
        // Labels are often not clickable themselves, so the climb goes up to the first ancestor
        // that handles clicks.
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen refreshes for a second, which moves what slides. */
    private static void redraw(Activity activity) {
        // The canvas takes the decor view's current size, so the window must already be laid out
        // with a non-zero size.
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms, 960 ms in all, each running the looper and then drawing.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    private static void press(View root, int... ids) {
        for (int id : ids) {
            // Clicks run back to back without running the looper, and the keypad's feedback is
            // read right after.
            root.findViewById(id).performClick();
        }
    }

    public static void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, with no movement in between.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    public static View findText(View root, String text) {
        // Searches depth-first in child order: a matching TextView is returned before any later
        // sibling is searched, and null comes back when nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int countText(View root, String text) {
        // Unlike findText, every matching TextView in the tree is counted.
        int count = root instanceof TextView && ((TextView) root).getText().toString().contains(text) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                count += countText(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return count;
    }
}
