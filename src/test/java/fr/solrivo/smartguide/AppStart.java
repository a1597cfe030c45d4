/*
 * Drives the app under Robolectric from its launcher intent through the screens its own taps open,
 * writing a numbered PNG of each. start() prepares the host first: permissions, a local content
 * server whose address is written into the app's and the indoor-location SDK's static URL fields,
 * a bound location service and fixed media durations. launch, nextOrNull and close share the
 * controllers map, which pairs each live activity with its controller so the screen below can be
 * paused and later resumed. shot and count give every file a rising two-digit prefix, and tap
 * finds a view by its text and climbs to a clickable ancestor before clicking.
 */
package fr.solrivo.smartguide;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderex.indoorlocation.ElderexTestSupport;
import com.elderex.indoorlocation.implementation.service.ElderexIndoorLocationService;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;
import fr.solrivo.smartguide.activity.SplashActivity;
import fr.solrivo.smartguide.activity.TutorialActivity;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.stubs.ContentServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric, which plays the Android host: the device has 2 GB of memory,
 * the user grants the permissions, the server addresses lead to the local content server
 * stand-in. MainApp starts as the manifest declares it, then SplashActivity as the launcher
 * intent starts it; the splash passes into the main screen, and the start walks the screens that
 * the app's own taps open, saving a PNG of each under target/screens and printing its activity and
 * fragment. Not a test of a job, and not part of mvn test:
 *
 *     mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = AppStart.DeviceMemory.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Relative to the working directory; start() creates it before the first shot, since
     * FileOutputStream does not create folders.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Filled by launch, emptied by close; nextOrNull pauses the opener's entry and close resumes
     * whatever remains, so every activity must come from launch before close is called on it.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    /**
     * Incremented before formatting, so the first file gets the prefix 01.
     */
    private int count;

    /** The device reports 2 GB of memory, enough for the map tab. */
    @Implements(ActivityManager.class)
    public static class DeviceMemory extends ShadowActivityManager {
        /**
         * Covers API levels up to 33; the U variant below answers the same framework method from
         * 34 on and delegates, so both ranges report the same numbers.
         */
        @Implementation(maxSdk = Build.VERSION_CODES.TIRAMISU)
        @Override
        protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
            // Long shifts: 2L << 30 is 2,147,483,648 bytes and 1L << 30 is half that, whereas the
            // int 2 << 30 would overflow to a negative value.
            outInfo.totalMem = 2L << 30;
            outInfo.availMem = 1L << 30;
        }

        @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE, methodName = "getMemoryInfo")
        @Override
        protected void getMemoryInfoU(ActivityManager.MemoryInfo outInfo) {
            getMemoryInfo(outInfo);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so permission checks made during creation already
        // see them granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the content server serves the room availability under the path the app asks for
        File served = new File("target/start-server");
        // The file name joins the app's version to the suffix; with a version of 3.2 it would be
        // V1/3.2_roomAvailability.json.
        File roomFile = new File(served, "V1/" + MainApp.VERSION_NAME + "_roomAvailability.json");
        // Files.copy does not create parent folders, so V1 must exist first.
        roomFile.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a second run overwrite the file left by the first instead of
        // failing.
        Files.copy(new File("src/main/assets/room_availability.json").toPath(), roomFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ContentServer server = new ContentServer(served).start();
        MainApp.URL_TEMPLATE = server.baseUrl().replace("http://", "");
        SMAPackageManager.serverAddress = server.baseUrl();
        // and the indoor-location SDK's web API and log sinks
        com.elderex.indoorlocation.obfuscated.ApplicationFetcher.baseUrl = server.baseUrl();
        com.elderex.indoorlocation.obfuscated.PositionHistoryLogger.POSITION_LOGS_URL = server.baseUrl() + "/il_log_multi";
        // This field is set by reflection rather than by assignment like the two above; set(null,
        // …) works because it is static.
        java.lang.reflect.Field batteryLogs = com.elderex.beacon.logger.BatteryLogger.class.getDeclaredField("BATTERY_LOGS_URL");
        batteryLogs.setAccessible(true);
        batteryLogs.set(null, server.baseUrl() + "/iot_log_multi");
        // the host creates the indoor-location service and hands its binder to those who bind it
        ElderexTestSupport.bindAsTheHost(ElderexIndoorLocationService.class);
        // the device's media player: every sound lasts one minute
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SCREENS.mkdirs();

        // The finally block stops the server even when a screen throws partway through the walk.
        try {
            // The explicit class name gives the intent a component, which launch needs to load the
            // class.
            FragmentActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, SplashActivity.class.getName()));
            shot(splash, "splash");
            // Advances the main looper five seconds so the splash's delayed work can start the
            // next screen; next throws if it started none.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            FragmentActivity main = next(splash);

            TabLayout tabs = (TabLayout) main.findViewById(R.id.tab);
            // Tabs are shot in order with one-based names, tab 1 being index 0.
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                ShadowLooper.idleMainLooper();
                shot(main, "tab " + (i + 1));
            }
            // Back to the first tab so the drawer and home steps below start from it.
            tabs.getTabAt(0).select();
            ShadowLooper.idleMainLooper();

            // the drawer, and each of its rows that opens a screen
            main.findViewById(R.id.btn_home).performClick();
            settle(main);
            shot(main, "drawer");
            // Read once while the drawer is open: every non-empty text in the list counts, so a
            // row carrying two labels yields two taps.
            List<String> rows = texts(main.findViewById(R.id.burger_menu_list));
            for (String row : rows) {
                // If a row neither starts an activity nor adds a fragment, the screen is given
                // time to settle before the drawer is reopened.
                int before = main.getSupportFragmentManager().getFragments().size();
                tap(main.findViewById(R.id.burger_menu_list), row);
                FragmentActivity opened = nextOrNull(main);
                if (opened != null) {
                    walk(opened, row);
                    close(opened);
                } else if (main.getSupportFragmentManager().getFragments().size() == before) {
                    settle(main);
                }
                // The tap may have closed the drawer or swapped content, so it is reopened before
                // the next row.
                main.findViewById(R.id.btn_home).performClick();
                settle(main);
            }
            ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.burger_drawer)).closeDrawers();
            settle(main);

            // the nav-bar's right action on each tab (share, keypad, the map's search)
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                // Two seconds lets the nav bar update its right action for the selected tab before
                // it is inspected.
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                View action = main.findViewById(R.id.btn_action);
                // Hidden actions, and actions with no listener, are skipped rather than clicked.
                if (action.getVisibility() == View.VISIBLE && action.hasOnClickListeners()) {
                    action.performClick();
                    ShadowLooper.idleMainLooper();
                    FragmentActivity opened = nextOrNull(main);
                    if (opened != null) {
                        walk(opened, "nav-bar action");
                        close(opened);
                    }
                }
            }

            // home: hours, tickets, audioguides, and the first card of the selection
            tabs.getTabAt(0).select();
            ShadowLooper.idleMainLooper();
            // Index 0 counts only fragments with a container id, as fragmentView filters them.
            View home = fragmentView(main, 0);
            // Three labels come from resources so they match the running locale; Sculptures is
            // matched literally.
            for (String row : new String[]{main.getString(R.string.open_from), main.getString(R.string.buy_ticket),
                    main.getString(R.string.buy_audioguide), "Sculptures"}) {
                tap(home, row);
                FragmentActivity opened = nextOrNull(main);
                if (opened != null) {
                    walk(opened, row);
                    close(opened);
                }
            }

            // visit: a collection, then one of its works and its itinerary
            tabs.getTabAt(2).select();
            ShadowLooper.idleMainLooper();
            // Unlike the loops above, this tap must start a screen, or next throws and the run
            // stops.
            tap(fragmentView(main, 2), "Paintings");
            FragmentActivity tour = next(main);
            shot(tour, "tour");
            for (String row : new String[]{"Portrait of a Lady", "Masterpieces in one hour"}) {
                tap(fragmentView(tour, 0), row);
                FragmentActivity opened = nextOrNull(tour);
                if (opened != null) {
                    walk(opened, row);
                    close(opened);
                }
            }
            // Closing the tour resumes main, the only screen left in controllers.
            close(tour);
        } finally {
            server.stop();
        }
    }

    /**
     * A screen that was opened: its PNG, then the work, tour or page it lists, and the intro's
     * profile and ticket buttons, one level down; the tutorial also turns to its second page.
     */
    private void walk(FragmentActivity screen, String name) throws Exception {
        // The screen is shot even when it has no fragment view, then the walk ends there.
        shot(screen, name);
        View view = fragmentView(screen, 0);
        if (view == null) {
            return;
        }
        // Each candidate found is tapped, and what it opens is shot once and closed, one level
        // deep only.
        for (String candidate : new String[]{"Portrait of a Lady", "Café", "Paintings", "PROFIL VISITEUR", "BILLET EN LIGNE"}) {
            if (AppJobsTest.findText(view, candidate) != null) {
                tap(view, candidate);
                FragmentActivity opened = nextOrNull(screen);
                if (opened != null) {
                    shot(opened, name + " - " + candidate);
                    if (opened instanceof TutorialActivity) {
                        // The label is uppercased with the default locale to match the button's
                        // displayed text.
                        tap(fragmentView(opened, 0), opened.getString(R.string.profile_next_stage).toUpperCase());
                        shot(opened, name + " - " + candidate + " - next page");
                    }
                    close(opened);
                }
            }
        }
    }

    private FragmentActivity launch(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible.
        ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        // The cast fails for an activity that is not a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) controller.get();
        controllers.put(activity, controller);
        return activity;
    }

    private FragmentActivity next(Activity from) throws Exception {
        FragmentActivity next = nextOrNull(from);
        if (next == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " opened no screen");
        }
        return next;
    }

    private FragmentActivity nextOrNull(Activity from) throws Exception {
        // Each call removes the intent from the started-activity queue; an intent without a
        // component, such as an implicit share, is dropped and yields null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // Only an opener that launch created has a controller to pause.
        if (controllers.containsKey(from)) {
            controllers.get(from).pause();
        }
        return launch(intent);
    }

    /** Back from a screen: it closes and the one below it resumes. */
    private void close(FragmentActivity screen) {
        // Removed before teardown so the loop below does not resume the closed screen.
        ActivityController<?> controller = controllers.remove(screen);
        controller.pause().stop().destroy();
        // Every remaining live screen is resumed; those that were never paused throw, which the
        // catch ignores.
        for (ActivityController<?> below : controllers.values()) {
            if (!below.get().isFinishing() && !below.get().isDestroyed()) {
                try {
                    below.resume();
                } catch (RuntimeException alreadyResumed) {
                    // only the last one opened is paused
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void shot(FragmentActivity activity, String name) throws Exception {
        settle(activity);
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, and settle runs first so the decor has been
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        List<String> fragments = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Skips hidden fragments, pager pages not in view (hint false) and headless fragments
            // (id 0); the file name uses the first one left.
            if (f.isVisible() && f.getUserVisibleHint() && f.getId() != 0) {
                fragments.add(f.getClass().getSimpleName());
            }
        }
        // With count at 0 and no qualifying fragment, the splash is written as
        // 01_SplashActivity.png.
        String file = String.format("%02d_%s%s.png", ++count, activity.getClass().getSimpleName(),
                fragments.isEmpty() ? "" : "_" + fragments.get(0));
        try (OutputStream out = new FileOutputStream(new File(SCREENS, file))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + file + "  activity " + activity.getClass().getName() + "  fragments " + fragments
                + (name.isEmpty() ? "" : "  (" + name + ")"));
    }

    /** The screen refreshes for half a second: what slides or loads comes to rest. */
    private static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap valid while the decor is still 0 wide or high.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // 30 frames of 16 ms each is 480 ms, drawing after each so draw-driven animations advance.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    private static View fragmentView(FragmentActivity activity, int index) {
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a container (id 0) are left out, so indexes count only the ones
            // shown in a layout.
            if (f.getId() != 0) {
                fragments.add(f);
            }
        }
        // An index past the end returns null, as can getView on a fragment with no view.
        return index < fragments.size() ? fragments.get(index).getView() : null;
    }

    private static void tap(View root, String text) {
        View view = AppJobsTest.findText(root, text);
        // Climbs from the matched text to the nearest clickable ancestor; the climb ends at the
        // root, whose parent is not a View.
        while (view != null && !view.hasOnClickListeners() && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // When no text matches or nothing is clickable, the tap does nothing and raises no error.
        if (view != null) {
            view.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static List<String> texts(View root) {
        List<String> result = new ArrayList<>();
        // Depth-first in layout order, a parent's own text before its children's, so rows come out
        // in screen order.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            result.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return result;
    }
}
