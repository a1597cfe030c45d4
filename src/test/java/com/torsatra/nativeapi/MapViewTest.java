/*
 * Exercises the map component in two ways. One test copies the content and map databases and a
 * sync marker from the test assets, starts a MapView on them, and checks the listener events and
 * the loaded buildings, floors and POIs. The other feeds a JSON array straight to a DataManager
 * and checks that ids are resolved into the objects they name.
 */
package com.torsatra.nativeapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torsatra.nativeapi.DataObject.Poi;
import com.torsatra.nativeapi.utils.IoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// the map jobs' configuration: the native library can be loaded by one Robolectric sandbox only
@Config(application = android.app.Application.class, shadows = fr.solrivo.smartguide.AppStart.DeviceMemory.class)
public class MapViewTest {

    @Test
    public void mapDataFromAssetsLoadsThroughTheCore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The three files go into the activity's files directory before the MapView is built, and
        // isMapDataAvailable below is expected to find them.
        for (String name : new String[]{"content.db", "map.db", "synchroOK.txt"}) {
            IoUtils.extractResource(activity.getAssets().open(name), name, activity.getFilesDir());
        }
        MapView map = new MapView(activity);
        final List<String> events = new ArrayList<>();
        // Only the start and loaded handlers record anything, in the order they are called.
        map.addEventListener(new TorsaTraEventListener() {
            public void OnCheckForUpdatesHandler(int notice) { }
            public void OnTorsaTraViewStartHandler(int notice) { events.add("start " + notice); }
            public void OnMapLoadedHandler() { events.add("loaded"); }
            public void OnBuildingClickedHandler(int index) { }
            public void OnFloorClickedHandler(int index) { }
            public void OnPOIClickedHandler(int[] indexes, int count) { }
            public void OnTextClickedHandler(int[] indexes, int count) { }
            public void OnFloorChangedHandler(int floor) { }
            public void OnFloorIntersectedAtPositionHandler(int floor, Coordinates3D position) { }
        });

        assertTrue(map.isMapDataAvailable());
        map.start();

        // No looper is run after start, so both start notices, 0 then 1, and the loaded event
        // arrive during the call itself.
        assertEquals("[start 0, start 1, loaded]", events.toString());
        List<Poi> pois = map.getDataManager().getAllPois();
        assertEquals(14, pois.size());
        // The first building has floors 1 and 2, the view begins on floor 1, and place 601 lies on
        // floor 2.
        assertArrayEquals(new int[]{1, 2}, map.getBuildingFloors(map.getAllBuildings()[0]));
        assertEquals(1, map.getCurrentFloor());
        assertEquals(2, map.getPlaceFloor(601));
    }

    @Test
    public void beaconsAndCategoriesLinkToWhatTheyName() {
        DataManager data = new DataManager();
        // Each object's kind is given by its class field. The beacon's data is itself a JSON
        // string, escaped inside the outer one, naming uuid b1 and POI 1001.
        data.loadData("[{\"class\": \"category\", \"id\": 9001, \"name\": \"oeuvre\", \"children\": [9002]},"
                + "{\"class\": \"category\", \"id\": 9002, \"name\": \"portrait\", \"parents\": [9001]},"
                + "{\"class\": \"store\", \"id\": 1001, \"name\": \"Portrait of a Lady\", \"clientId\": \"101\", \"new\": false, \"priority\": 0, \"categories\": [9002], \"places\": [501]},"
                + "{\"class\": \"beacon\", \"data\": \"{\\\"uuid\\\": \\\"b1\\\", \\\"pois\\\": [1001]}\"}]");

        // The beacon's POI id 1001 resolves to the store object, and category 9001's child id 9002
        // resolves to that category.
        assertEquals("Portrait of a Lady", data.getBeaconByUuid("b1").getPois().get(0).getName());
        assertEquals(9002, data.getCategory(9001).getChildren().get(0).getId());
    }
}
