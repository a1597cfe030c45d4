/*
 * Embeds a native indoor map view in an Android activity and drives it: it fills a container with
 * the view, optionally copies bundled map data from the app assets into the files directory on a
 * background task, and starts the map once data is present. After the view starts, one event
 * listener caches every POI, switches to 3D and tells the host through AdsumMapManagerListener
 * that the map is loaded. Public methods then control floors, zoom, camera mode, compass rotation,
 * the position marker, path drawing and logo visibility. These methods share a few flags:
 * pathVisible, followPosition and compassActive, plus the stored target poiIdx and last position.
 * Touches, floor changes and position updates read and reset these flags. Most lookups scan the
 * cached mapPois list, matching either the map's own POI id or a numeric client id parsed from
 * each POI.
 */
package fr.solrivo.smartguide.map.torsatra;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torsatra.nativeapi.CheckForUpdatesNotice;
import com.torsatra.nativeapi.CheckStartNotice;
import com.torsatra.nativeapi.TorsaTraEventListener;
import com.torsatra.nativeapi.Coordinates3D;
import com.torsatra.nativeapi.DataObject.Category;
import com.torsatra.nativeapi.DataObject.Poi;
import com.torsatra.nativeapi.MapObject.Label;
import com.torsatra.nativeapi.MapObject.Logo;
import com.torsatra.nativeapi.MapView;
import com.torsatra.nativeapi.utils.IoUtils;

import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.room.ExceptionalClosing;
import fr.solrivo.smartguide.data.content.room.Room;
import fr.solrivo.smartguide.data.content.room.WeeklyClosing;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Also registered as the map view's touch listener, so every user gesture on the map turns off
 * compass and follow modes before the map receives it.
 */
public class AdsumMapManagerCustom implements View.OnTouchListener
{
    public static final String TAG = "AdsumMapManager";
    /**
     * Passed to setRedrawTriggerValue every time a single-target path is drawn: in drawPath,
     * navigateOnPath and the floor-change redraw.
     */
    private static final int REDRAW_TRIGGER_VALUE = 150;// Valeur de défilement pour le redraw du path
    private static final long ANIMATE_PATH_TIMEOUT = 8000;
    /**
     * Static, so it affects every instance. When true, the constructor copies bundled assets
     * before setup. When false, it relies on the map's own data check and update. The same flag
     * also picks branches later, in finalizeLoadingMap and OnCheckForUpdatesHandler.
     */
    public static boolean dataEmbbededEnabled = true;
    /**
     * Static and mutable. It is the zoom passed to every centering call, and the view-start
     * callback overwrites it from 400 to 1200, so the value depends on whether the map has
     * started.
     */
    private static float DEFAULT_ZOOM = 400f;

    private AdsumMapManagerListener listener;
    private Activity parentActivity;
    private MapView map;
    /**
     * Null until the view-start callback fills it. Lookups made before then return null or empty
     * results.
     */
    private List<Poi> mapPois;

    /**
     * Map POI id last given to drawPath or navigateOnPath. refreshPath and the floor-change
     * handler reuse it to redraw the same route.
     */
    private int poiIdx; // Idx de la POI courante
    /**
     * Level from the last positionChanged call. centerOnPosition switches the map to it; it is not
     * necessarily the floor currently displayed.
     */
    private int currentFloor;

    private boolean pmrMode = false;
    private boolean followPosition = false;
    private boolean cameraMode3D = true;
    private boolean compassActive = false;
    /**
     * Set by drawPath and both navigate methods, and cleared only by cancelNavigation. While true,
     * floor changes redraw the route.
     */
    private boolean pathVisible = false;

    /**
     * -1 works as a "no position yet" marker: centerOnPosition does nothing while either
     * coordinate is still -1.
     */
    private double lastLat = -1d;
    private double lastLng = -1d;

    /**
     * Set when finalizeLoadingMap finds no map data. OnCheckForUpdatesHandler then calls
     * map.start() when an update check finishes.
     */
    private boolean firstStart = false;

    public AdsumMapManagerCustom(Activity parentActivity, View mapContainer)
    {
        this.parentActivity = parentActivity;
        map = new MapView(this.parentActivity); // Instanciation du viewer natif A-Ds
        // The R.id.map_container view inside mapContainer must be a LinearLayout, or this cast
        // throws.
        LinearLayout layout = (LinearLayout) mapContainer.findViewById(R.id.map_container);
        layout.addView(map); // Création de la vue

        // In embedded mode, the copy runs off the UI thread and finalizeLoadingMap runs in
        // onPostExecute, which is also where the event listener gets attached. Otherwise the
        // listener is attached here, so the update-check callback can reach this instance.
        if(dataEmbbededEnabled)
        {
            new LoadDataFromAssetsTask().execute(parentActivity.getApplicationContext());
        }
        else
        {
            map.addEventListener(torsaTraEventListener); // Ajout des listeners
            if(map.isMapDataAvailable())
            {
                finalizeLoadingMap();
            }
            else
            {
                // No local data: request an update. finalizeLoadingMap then runs from
                // OnCheckForUpdatesHandler once the check reports updates found or not found.
                map.update(true);
            }
        }
    }

    /**
     * Final map setup once data should be in place. It runs from onPostExecute in embedded mode,
     * and from the constructor or the update callback otherwise. Touch handling, camera limits,
     * full camera mode and path marker settings are all applied before the map is started.
     */
    private void finalizeLoadingMap()
    {
        if (map != null)
        {
            map.setOnTouchListener(this); // Ajout du listener sur l'écoute de mouvement de la map
            map.limitCameraMovement(true);
            if(dataEmbbededEnabled)
            {
                map.addEventListener(torsaTraEventListener); // Ajout des listeners
            }

            map.setCameraMode(MapView.CameraMode.FULL);
            map.getPathObject().setDepthTestOnMarker(false);
            map.getPathObject().setMarkerOffset(0, 0, 5);

            map.limitCameraMovement(true);

            // If data is still missing, the start is deferred: firstStart makes the next
            // qualifying update-check callback call map.start() instead.
            if(!map.isMapDataAvailable())
            {
                firstStart  = true;
            }
            else
            {
                map.start();
            }
        }
    }

    /**
     * Set this before the map loads or a POI is clicked: the view-start and click callbacks call
     * the listener without checking for null.
     */
    public void setAdsumMapManagerListener(AdsumMapManagerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Listener touch MapView
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Each call notifies the listener that compass and following are off. The event is then
        // forwarded to the map, and returning true consumes it.
        stopLiveCompass();
        pauseFollowingPosition();
        map.onTouch(v, event);
        return true;
    }

    /**
     * Single receiver for native map events. It is attached in the constructor in non-embedded
     * mode, or in finalizeLoadingMap in embedded mode, so it is attached exactly once either way.
     */
    TorsaTraEventListener torsaTraEventListener = new TorsaTraEventListener()
    {

        /**
         * Evénement du changement d'étage Torsatra
         */
        @Override
        public void OnFloorChangedHandler(int updatedFloorIdx)
        {
            // Only acts while a route is shown. It redraws toward poiIdx when getCurrentFloor(),
            // read from the map, differs from updatedFloorIdx, then resets the pattern offset and
            // redraw trigger as drawPath does.
            if(pathVisible && map != null)
            {

                map.getPathObject().setPathMotion(false);
                // Désactive la gestion manuelle du défilement du lineString dans le path
                // Et l'actualisation du Path est réalisée quoiqu'il arrive (même si on redéfinit le même placeId)
                if(getCurrentFloor() != updatedFloorIdx)
                {
                    map.drawPathToPoi(poiIdx);
                }
                map.getPathObject().setPatternOffset(0, 0, 4); // Repositionne le pattern à l'origine de façon synchrone
                // avec la prochaine actualisation
                map.getPathObject().setRedrawTriggerValue(REDRAW_TRIGGER_VALUE);
            }

        }

        /**
         * Réponse au clic sur POI métier :
         */
        @Override
        public void OnPOIClickedHandler(final int[] POIs, final int placeId)
        {
            if(parentActivity != null)
            {
                // The handling is posted to the UI thread, where it pauses following, centers the
                // map and asks the listener to show the navigation dialog.
                parentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pauseFollowingPosition();
                        if(mapPois != null && mapPois.size() > 0 && POIs != null && POIs.length > 0)
                        {
                            // Only the first POI id of the clicked place is used. Clicks are
                            // ignored before mapPois loads, or when the id is not in it.
                            Poi poi  = getPoiById(POIs[0]);
                            if (poi != null)
                            {
                                // Centers on the clicked place rather than the POI, using the
                                // current DEFAULT_ZOOM (1200 once the view has started with the
                                // selector below).
                                map.centerOnPlace(placeId, DEFAULT_ZOOM, 1);
                                listener.showShouldNavigateToPlaceDialog(poi, placeId);
                            }
                        }
                    }
                });
            }
        }

        /**
         * NON UTILISEE : Réponse au clic sur POI façade
         */
        @Override
        public void OnBuildingClickedHandler(int buildingIdx)
        {
        }

        /**
         * NON UTILISEE : Réponse au clic sur un bout d'étage
         */
        @Override
        public void OnFloorClickedHandler(int floorIdx)
        {

        }

        @Override
        public void OnTextClickedHandler(int[] POIs, final int placeId)
        {
            // Runs directly on the callback's thread, unlike the POI click. POIs must hold at
            // least one id, and an id missing from mapPois reaches the listener as a null Poi.
            Log.e(TAG, "Label clicked id = " + POIs[0]);
            listener.showShouldNavigateToPlaceDialog(getPoiById(POIs[0]), placeId);
        }

        @Override
        public void OnTorsaTraViewStartHandler(int status)
        {
            // 1 : la vue est démarrée
            if(status == CheckStartNotice.ADACTIVEVIEW_DID_START)
            {
                // Récupération de tous les POI
                if(map != null)
                {
                    // Caches every POI once the view has started. All the id, name and category
                    // lookups below scan this list.
                    mapPois = map.getDataManager().getAllPois();
                }


                if(parentActivity != null)
                {
                    // On the UI thread, the map switches to the 3D camera, which also reports
                    // mode2DActivated(false), and then the host is told the map is loaded.
                    parentActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            set3DMode();
                            listener.mapLoaded();
                        }
                    });



                    // The selector is 1, so the second case runs, outside the posted runnable. It
                    // shows the first floor of the first building, sets the path marker, pattern
                    // and spacing sizes, and raises DEFAULT_ZOOM from 400 to 1200 for all later
                    // centering.
                    switch (1)
                    {
                        case 0 :
                        {
                            // choosing our starting floor
                            int[] floors =map.getBuildingFloors(map.getCurrentBuilding());
                            map.setCurrentFloor(floors[2]); // We suppose floor 3 is our entrance
                            break;
                        }
                        case 1:
                        {
                            // The first building must have at least one floor, or floorsTemp[0]
                            // throws.
                            int[] floorsTemp =map.getBuildingFloors(map.getAllBuildings()[0]);
                            map.setCurrentFloor(floorsTemp[0]);
                            map.getPathObject().setMarkerSize(50,50);
                            map.getPathObject().setPatternSize(20,20);
                            map.getPathObject().setSpace(40);
                            DEFAULT_ZOOM = 1200;
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void OnMapLoadedHandler()
        {
        }

        @Override
        public void OnCheckForUpdatesHandler(int status)
        {
            // Only updates found or not found go on to start or finalize the map. Any other status
            // leaves the map unstarted. On the non-embedded path, finalizeLoadingMap runs from here
            // when data was missing at construction.
            if(map != null && (status == CheckForUpdatesNotice.CHECKFORUPDATES_UPDATESFOUND
                    || status == CheckForUpdatesNotice.CHECKFORUPDATES_UPDATESNOTFOUND))
            {
                // Performs the start that finalizeLoadingMap deferred because data was absent when
                // it ran.
                if(firstStart)
                {
                    map.start();
                }
                // In non-embedded mode, finalizeLoadingMap runs here only when it has not already
                // deferred a start. Once firstStart is true, setup is not repeated.
                if(!dataEmbbededEnabled)
                {
                    if(!firstStart)
                    {
                        finalizeLoadingMap();
                    }
                }
            }
        }

        /**
         * Évenement de réception des coordonnées 3D du plancher intersecté à partir du listener (clic, zoom, drag...)
         *
         * @param floorIdx floor's id intersected
         * @param coordinates world coordinates on the intersected floor
         */
        @Override
        public void OnFloorIntersectedAtPositionHandler(int floorIdx, Coordinates3D coordinates)
        {

        }
    };


    public void onResume()
    {
        if(map != null)
        {
            // The host activity must forward onResume, onPause and onDestroy to these methods, so
            // the native view follows the activity lifecycle.
            map.onResume();
        }
    }

    public void onPause()
    {
        if(map != null)
        {
            // Clearing compassActive first means azimuth updates after resuming do not rotate the
            // map until the compass is started again.
            stopLiveCompass();
            map.onPause();
        }
    }

    public void onDestroy()
    {
        if(map != null)
        {
            map.destroy();
        }
    }

    public void zoomIn()
    {
        if(map != null)
        {
            // zoomIn lowers the map's zoom value by 0.05, and zoomOut raises it by the same step.
            // No bounds are applied here.
            map.setZoom(map.getZoom() - 0.05f);
        }
    }

    public void zoomOut()
    {
        if(map != null)
        {
            map.setZoom(map.getZoom() + 0.05f);
        }
    }

    public void goUp()
    {
        // A manual floor change stops following, so the next position update does not switch the
        // map back to the user's level.
        pauseFollowingPosition();
        if(map != null)
        {
            // Finds the displayed floor in the current building's floor array and moves to the
            // next entry. For example, floors {10, 11, 12} on 11 go to 12; on 12 nothing happens.
            // Zoom is read before and restored after the switch.
            int[] floors = map.getBuildingFloors(map.getCurrentBuilding());
            for(int i = 0; i < floors.length; i++)
            {
                if(floors[i] == map.getCurrentFloor())
                {
                    if((i + 1) < map.getBuildingFloors(map.getCurrentBuilding()).length)
                    {
                        float zoomTemp = map.getZoom();
                        map.setCurrentFloor(floors[i + 1]);
                        map.setZoom(zoomTemp);
                        return;
                    }
                }
            }
        }
    }

    public void goDown()
    {
        pauseFollowingPosition();
        if(map != null)
        {
            // Mirror of goUp toward index i-1. For example, floors {10, 11, 12} on 11 go to 10; on
            // 10 the first check fails and the floor stays.
            int[] floors = map.getBuildingFloors(map.getCurrentBuilding());
            for(int i = 0; i < floors.length; i++)
            {
                if(floors[i] == map.getCurrentFloor())
                {
                    if((i - 1) >= 0)
                    {
                        float zoomTemp = map.getZoom();
                        map.setCurrentFloor(floors[i - 1]);
                        map.setZoom(zoomTemp);
                    }
                }
            }
        }
    }

    public int[] getFloors()
    {
        int [] floorArray = null;

        // The selector is 1, so this returns the fixed array {1}. The list is not read from the
        // map.
        switch (1)
        {
            case 0:
            {
                floorArray = new int[]{5, 2, 124, 145,157, -1};
                break;
            }
            case 1:
            {
                floorArray = new int[]{1};
                break;
            }
        }
        return floorArray;
    }

    public int getCurrentFloor()
    {
        // Returns the floor the map shows, not the currentFloor field stored by positionChanged.
        // Requires a constructed map.
        return map.getCurrentFloor();
    }

    /**
     * Changes the floor and keeps the zoom. Unlike goUp and goDown it does not pause following, so
     * while following is on, the next positionChanged at another level switches the floor back.
     */
    public void setFloor(int floorIdx)
    {
        float zoomTemp = map.getZoom();
        map.setCurrentFloor(floorIdx);
        map.setZoom(zoomTemp);
    }

    /**
     * Expects a map POI id, and the id must exist in mapPois, since the result of getPoiById is
     * used without a null check. Returns the floor of the POI's first place, or 0 when it has no
     * places.
     */
    public int getLevelFromPoi(int poiTorsatraIdx)
    {
        int niveau = 0;
        Poi poiTorsatra = getPoiById(poiTorsatraIdx);
        List<Integer> places = poiTorsatra.getPlaces();
        if(places != null && places.size() !=0)
        {
            int placeIdx = places.get(0);
            niveau = map.getPlaceFloor(placeIdx);
        }
        return niveau;
    }


    /**
     * Sorts each room from the app's availability data into open or closed at the current moment,
     * then logs both lists. For each closed room, it closes path segments in the space named by
     * its room_idx and tints that shape grey. Open rooms are not reopened or un-tinted here.
     */
    public void updateRooms()
    {
        List<Room> roomList;

        // Récupération des salles qui sont ouvertes et fermées
        roomList = MainApp.getRoomAvailability(parentActivity).rooms;

        List<Room> closeRoomList = new ArrayList<Room>();
        List<Room> openRoomList = new ArrayList<Room>();

        for (Room room : roomList)
        {
            boolean closedBecauseOfWeeklyClosing = false;
            boolean closeBecauseOfExceptionalClosing= false;

            // A weekly closing counts only strictly between its start and end hours. With start 12
            // and end 14, hour 13 closes the room, but hours 12 and 14 do not.
            WeeklyClosing dailyClosing = room.getWeeklyClosings(TimeUtils.getDayOfWeek());
            if (dailyClosing != null)
            {
                if(TimeUtils.getHourOfDay() > dailyClosing.getStartHour() && TimeUtils.getHourOfDay() < dailyClosing.getEndHour())
                {
                    closedBecauseOfWeeklyClosing = true;
                }
            }

            // Any exceptional period that strictly contains the current date closes the room.
            // exceptional_closings must be non-null for this loop.
            for(ExceptionalClosing exceptionalClosing : room.exceptional_closings)
            {
                if(TimeUtils.getDate().after(exceptionalClosing.start) && TimeUtils.getDate().before(exceptionalClosing.end))
                {
                    closeBecauseOfExceptionalClosing = true;
                }
            }

            if(closeBecauseOfExceptionalClosing || closedBecauseOfWeeklyClosing)
            {
                closeRoomList.add(room);
            }
            else
            {
                openRoomList.add(room);
            }
        }

        // Builds the log text with a trailing separator after each id. For example, rooms 3 and 7
        // log as "[3, 7, ]".
        String builder = "[";
        for(Room room : openRoomList)
        {
            builder = builder +  room.room_idx + ", ";
        }
        builder = builder + "]";
        Log.e(TAG, "open rooms : " + builder);

        builder = "[";
        for(Room room : closeRoomList)
        {
            builder = builder +  room.room_idx + ", ";
        }
        builder = builder + "]";
        Log.e(TAG, "closed rooms : " + builder);

        // Fermeture des salles en question et annulation du chemin dans la salle
        for (Room room : closeRoomList)
        {
            Log.e(TAG, "close room " + room.room_idx);
            // The map addresses spaces and shapes by name, so room_idx is turned into a string by
            // concatenation.
            map.getPathObject().closePathBySpaceName("" + room.room_idx);
            map.highlightShapeByName("" + room.room_idx, "#b3b3b3");
        }
    }

    public void toggle2D3D()
    {
        // Without a map, the camera flag is left unchanged. Either way, the listener hears
        // mode2DActivated, and with a map it hears it twice: once from set2DMode or set3DMode and
        // once below, with the same value.
        if(map != null)
        {
            if(cameraMode3D)
            {
                set2DMode();

            }
            else
            {
                set3DMode();
            }
        }

        if(listener != null)
        {
            listener.mode2DActivated(!cameraMode3D);
        }
    }

    public void set2DMode()
    {
        // The camera is switched before the flag is set. Without a map the camera call does
        // nothing, but the flag and the listener are still updated.
        set2DCameraMode();
        cameraMode3D = false;

        if(listener != null)
        {
            listener.mode2DActivated(!cameraMode3D ? true : false);
        }
    }

    public void set3DMode()
    {
        set3DCameraMode();
        cameraMode3D = true;

        if(listener != null)
        {
            listener.mode2DActivated(cameraMode3D ? false : true);
        }
    }

    private void set3DCameraMode()
    {
        if(map != null)
        {
            // FULL is the camera mode used for 3D, and set2DCameraMode uses ORTHO.
            // finalizeLoadingMap also starts in FULL.
            map.setCameraMode(MapView.CameraMode.FULL);
        }
    }

    private void set2DCameraMode()
    {
        if(map != null)
        {
            map.setCameraMode(MapView.CameraMode.ORTHO);
        }
    }

    public void toggleCompassMode()
    {
        // Without a map the compass state stays as it is, but the listener still gets the current
        // value. With a map it gets the value twice: once from start/stopLiveCompass and once
        // below.
        if(map != null)
        {
            if(compassActive)
            {
                stopLiveCompass();

            }
            else
            {
                startLiveCompass();
            }
        }

        if(listener != null)
        {
            listener.compassActivated(compassActive);
        }
    }

    public void startLiveCompass()
    {
        // On activation, the map first recenters on the last known position, if any. After that,
        // compassActive lets azimuthUpdated rotate the map. Calling this while already active only
        // re-notifies the listener.
        if(!compassActive)
        {
            centerOnPosition();
            compassActive = true;
        }

        if(listener != null)
        {
            listener.compassActivated(compassActive);
        }
    }

    public void stopLiveCompass()
    {
        // Only clears the flag. The map keeps whatever rotation it last received.
        if(compassActive)
        {
            compassActive = false;
        }

        if(listener != null)
        {
            listener.compassActivated(compassActive);
        }
    }

    public void azimuthUpdated(final float azimuth)
    {
        // May be called from any thread, because the rotation is posted to the main looper.
        // Updates are dropped while the compass is off.
        if(map != null && compassActive)
        {

            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The angle passed is -azimuth + 98. For example, azimuth 0 gives 98, azimuth
                    // 98 gives 0, and azimuth 270 gives -172.
                    map.rotateAbsolute((-azimuth) + 180 - 82);
                }
            });
        }
    }

    public boolean getCompassActivated()
    {
        return compassActive;
    }

    public void toggleFollowingPosition()
    {
        // Turning following on first recenters on the last position, if one is known, then sets
        // the flag. Turning it off just pauses following.
        if(!followPosition)
        {
            if(map != null)
            {
                centerOnPosition();
                if(pathVisible)
                {
                }
            }
            followPosition();
        }
        else
        {
            pauseFollowingPosition();
        }
    }

    public void refreshPath()
    {
        // Redraws toward the stored poiIdx through drawPath, which re-applies pmrMode, so a
        // setPMRItinerary change shows up here.
        if(pathVisible)
        {
            drawPath(poiIdx);
        }
    }

    /**
     * Détermine le chemin partant de la position courante à la POI en paramètres et l'affiche
     * @param poiIdx
     * @return la distance entre position et entrée en métier de la POI
     */
    public double drawPath(int poiIdx)
    {
        // Without a map, nothing is drawn and -1 is returned. Otherwise the path is drawn, its
        // pattern is reset, PMR mode is applied, and index 1 of the returned array is returned as
        // the distance.
        if(map != null)
        {
            pathVisible = true;
            this.poiIdx = poiIdx;
            map.getPathObject().setPathMotion(false); // Désactive la gestion manuelle du défilement du lineString dans le path
            double[] path = map.drawPathToPoi(this.poiIdx); // Actualisation du Path :
            map.getPathObject().setPatternOffset(0, 0, 4); // Repositionne le pattern à l'origine de façon synchrone
            // avec la prochaine actualisation du défilement du lineString
            map.getPathObject().setRedrawTriggerValue(REDRAW_TRIGGER_VALUE);
            // Here PMR mode is applied after drawPathToPoi, whereas navigateOnPath applies it
            // before drawing.
            if(pmrMode)
            {
                map.getPathObject().setPRMMode(true);
            }
            else
            {
                map.getPathObject().setPRMMode(false);
            }

            // Fewer than two entries in the returned array yields -1. For example, a result of {5,
            // 42.0} returns 42.0.
            if(path != null && path.length > 1)
            {
                Log.e(TAG, "drawPath() : path[0] (idx) = " + path[0] + " - path[1] (distance) = " + path[1]);
                return path[1];
            }
        }
        return -1d;
    }

    /**
     * Détermine le chemin partant de la position courante à la POI en paramètres et l'affiche
     * @param poiSolrivoIdx l'IDX de la POI
     */
    public void navigateOnPath(final int poiSolrivoIdx)
    {
        if(map != null)
        {
            // Same drawing steps as drawPath, with PMR applied first, and then following is
            // switched on so each position update recenters the map. The value is passed unchanged
            // to drawPathToPoi, with no client-id lookup.
            pathVisible = true;
            this.poiIdx = poiSolrivoIdx;
            if(pmrMode)
            {
                map.getPathObject().setPRMMode(true);
            }
            else
            {
                map.getPathObject().setPRMMode(false);
            }

            map.getPathObject().setPathMotion(false);
            map.drawPathToPoi(this.poiIdx);
            map.getPathObject().setPatternOffset(0, 0, 4); // Repositionne le pattern à l'origine de façon synchrone
            // avec la prochaine actualisation
            map.getPathObject().setRedrawTriggerValue(REDRAW_TRIGGER_VALUE);
            followPosition();
        }
    }

    /**
     * Détermine le chemin partant de la position courante aux POIs en paramètres et l'affiche
     * @param poiSolrivoIdxList la liste contenant des IDX SmartGuides des POIs
     */
    public void navigateOnMultiplePath(final List<Integer> poiSolrivoIdxList)
    {
        if(map != null)
        {
            // Converts each client id to the first place of its POI, skipping ids with no POI or
            // no places. It draws one path through those places on a new thread, and turns
            // following on without waiting for the drawing. poiIdx is not changed, so refreshPath
            // and floor-change redraws still target the previous single POI.
            pathVisible = true;
            if(pmrMode)
            {
                map.getPathObject().setPRMMode(true);
            }
            else
            {
                map.getPathObject().setPRMMode(false);
            }
            map.getPathObject().setPathMotion(false);
            map.getPathObject().setPatternOffset(0, 0, 4); // Repositionne le pattern à l'origine de façon synchrone
            // avec la prochaine actualisation

            List<Integer> placesIdxList = new ArrayList<>();
            for(int poiSolrivoIdx : poiSolrivoIdxList)
            {
                // Each condition repeats the linear lookup, and the first POI whose parsed client
                // id matches is used. For example, client ids [12, 40] with 40 unknown produce
                // only the place of 12.
                if(getPoiByClientId(poiSolrivoIdx) != null
                        && getPoiByClientId(poiSolrivoIdx).getPlaces() != null
                        && getPoiByClientId(poiSolrivoIdx).getPlaces().size() > 0)
                {
                    int placeIdx = getPoiByClientId(poiSolrivoIdx).getPlaces().get(0);
                    placesIdxList.add(placeIdx);
                }
            }

            Log.e(TAG, "places : " + placesIdxList.toString());
            // The places are copied into a final int array so the background runnable can capture
            // them.
            final int places[] = Utils.convertIntegers(placesIdxList);

            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    map.drawPathToMultiplePlaces(places);
                }
            };
            new Thread(r).start();

            followPosition();
        }
    }

    public boolean isNavigating()
    {
        // True only while a route is shown and following is on. Any touch pauses following, so
        // this becomes false until following resumes.
        return pathVisible && followPosition;
    }

    public void cancelNavigation()
    {
        if(map != null)
        {
            // Clears the drawn route and pathVisible. Following and poiIdx are left as they are.
            map.resetPath();
            pathVisible = false;
        }
    }

    public void pauseFollowingPosition()
    {
        // Each call notifies the listener, even when the flag was already false.
        followPosition = false;

        if(listener != null)
        {
            listener.followingPositionActivated(followPosition);
        }
    }

    public void followPosition()
    {
        // Each call notifies the listener, even when the flag was already true.
        followPosition = true;
        if(listener != null)
        {
            listener.followingPositionActivated(followPosition);
        }
    }

    public boolean getFollowPosition()
    {
        return followPosition;
    }

    public void setPMRItinerary(boolean pmrActive)
    {
        // Only stored. It takes effect at the next drawPath, refreshPath or navigate call.
        pmrMode = pmrActive;
    }

    /**
     * Positionne le marker de position
     * ET recentre la carte si followPosition == true
     * @param lat latitude de la nouvelle position
     * @param lng longitude de la nouvelle position
     * @param level niveau de la nouvelle position
     */
    public void positionChanged(double lat, double lng, int level)
    {
        // Position and level are stored even without a map, so a later centerOnPosition can use
        // them.
        currentFloor = level;
        lastLat = lat;
        lastLng = lng;
        if(map != null)
        {
            setPositionOnMap(lat, lng, level);
        }
    }

    private void setPositionOnMap(final double lat, final double lng, final int level)
    {
        // Both branches place the marker. A different level changes the displayed floor only while
        // following, so someone browsing another floor keeps that floor and only the marker moves.
        if(map.getCurrentFloor() != level)
        {
            if(followPosition)
            {
                map.setCurrentFloor(level);
            }
            map.setCurrentPosition(lat, lng, level);
        }
        else
        {
            map.setCurrentPosition(lat, lng, level);
        }

        // While following, the map recenters after every position update.
        if(followPosition)
        {
            centerOnPosition();
        }
    }

    /**
     * Recentre la carte sur la position courante
     */
    private void centerOnPosition()
    {
        // Skipped until a position has been received. Otherwise it switches to the stored level if
        // needed, then calls centerOnPlace with place id 0 at DEFAULT_ZOOM.
        if(map != null && lastLat != -1d && lastLng != -1d)
        {
            if(map.getCurrentFloor() != currentFloor)
            {
                map.setCurrentFloor(currentFloor);
            }
            map.centerOnPlace(0, DEFAULT_ZOOM, 1f);
        }
    }

    /**
     * Récupération du nom de la POI identifiée par l'IDX Torsatra envoyé en paramètre
     *
     * @param id un IDX Torsatra
     * @return le nom la POI ayant cet IDX Torsatra
     */
    public String getPoiName(int id)
    {
        // The first POI with a matching map id wins. Returns null when nothing matches or before
        // mapPois loads.
        String name = null;
        if(mapPois != null
                && mapPois.size() > 0)
        {
            for(Poi currentPoi : mapPois)
            {
                if(currentPoi != null &&
                        currentPoi.id == id)
                {
                    name = currentPoi.getName();
                    break;
                }
            }
        }
        return name;
    }

    public Poi getPoiById(int idx)
    {
        // Linear scan by map id. Returns null when the id is absent or the list is not loaded yet.
        Poi poi = null;
        if(mapPois != null && mapPois.size() > 0)
        {
            for(Poi p : mapPois)
            {
                if(p != null && p.id == idx)
                {
                    return p;
                }
            }
        }
        return poi;
    }

    /**
     * Récupération de la POI identifiée par l'IDX client envoyé en paramètre
     *
     * @param clientIdx un IDX client de la POI
     * @return la POI ayant cet IDX client
     */
    public Poi getPoiByClientId(int clientIdx)
    {
        // Compares parsed client ids. A POI whose client id fails to parse counts as 0, so looking
        // up client id 0 can return such a POI.
        Poi poi = null;
        if(mapPois != null
                && mapPois.size() > 0)
        {
            for(Poi currentPoi : mapPois)
            {
                if(currentPoi != null &&
                        getCliendId(currentPoi) == clientIdx)
                {
                    poi = currentPoi;
                    break;
                }
            }
        }
        return poi;
    }

    /**
     * Récupération de la POI identifiée par l'IDX client envoyé en paramètre.
     * Cette POI est de catégorie "collection"
     * @param clientIdx un IDX client de la POI
     * @return la POI ayant cet IDX client et de catégorie "collection"
     */
    public Poi getPoiCollectionByClientId(int clientIdx)
    {
        Poi poi = null;
        if(mapPois != null
                && mapPois.size() > 0)
        {
            for(Poi currentPoi : mapPois)
            {
                // Only the first category is checked, compared in lower case with "collection", so
                // each compared POI must have at least one category.
                if(currentPoi != null &&
                        getCliendId(currentPoi) == clientIdx
                        && currentPoi.getCategoryList().get(0).getName().toLowerCase().equals("collection"))
                {
                    poi = currentPoi;
                    break;
                }
            }
        }
        return poi;
    }

    public void tryToShowPoi(final String searchable)
    {
        // The scan runs on a new thread and centers on the first POI whose name equals the text,
        // ignoring case. mapPois must be loaded, and the names compared must be non-null.
        Runnable r = new Runnable() {
            @Override
            public void run()
            {
                for(Poi currentPoi : mapPois)
                {
                    if(currentPoi.getName().equalsIgnoreCase(searchable))
                    {
                        map.centerOnPOI(currentPoi.id, DEFAULT_ZOOM);
                        break;
                    }
                }
            }
        };
        new Thread(r).start();
    }

    public void tryToShowPoi(final int clientIdx)
    {
        // Same as the text search, but by client id and with null checks. The first matching POI
        // is centered, on a new thread.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                Poi poiTorsatra = getPoiByClientId(clientIdx);
                if(poiTorsatra != null && map != null)
                {
                    map.centerOnPOI(poiTorsatra.id, DEFAULT_ZOOM);
                }
            }
        };
        new Thread(r).start();
    }

    public void tryToShowPoiCollection(final int clientIdx)
    {
        // Like tryToShowPoi by client id, but it only matches a POI whose first category is
        // "collection".
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                Poi poiTorsatra = getPoiCollectionByClientId(clientIdx);
                if(poiTorsatra != null && map != null)
                {
                    map.centerOnPOI(poiTorsatra.id, DEFAULT_ZOOM);
                }
            }
        };
        new Thread(r).start();
    }

    public List<String> getAllPoisStrings()
    {
        // Collects the names of POIs that have a category named "oeuvre" in any letter case. A POI
        // with that category listed twice appears twice, and each POI's category list must be
        // non-null.
        List<String> poisrecherche = new ArrayList<>();

        if(mapPois != null)
        {
            for(Poi currentPoi : mapPois)
            {
                for(Category c : currentPoi.getCategoryList())
                {
                    if(c.getName().toLowerCase().equals("oeuvre"))
                    {
                        poisrecherche.add(currentPoi.getName());
                    }
                }
            }
        }
        return poisrecherche;
    }
    public List<Integer> getAllPoisClientIdx()
    {
        // Client ids of POIs in category "oeuvre" or "service". There is one entry per matching
        // category, so a POI in both appears twice, and unparsable ids appear as 0.
        List<Integer> list = new ArrayList<>();

        if(mapPois != null)
        {
            for(Poi currentPoi : mapPois)
            {
                if(currentPoi.getCategoryList() != null)
                {
                    for(Category c : currentPoi.getCategoryList())
                    {
                        if(c.getName().toLowerCase().equals("oeuvre") ||
                                c.getName().toLowerCase().equals("service"))
                        {
                            list.add(getCliendId(currentPoi));
                        }
                    }
                }
            }
        }
        return list;
    }

    public List<Poi> getAllPoisCollection()
    {
        List<Poi> list = new ArrayList<>();

        if(mapPois != null)
        {
            for(Poi currentPoi : mapPois)
            {
                // Only the first category decides. A present category list must be non-empty, or
                // get(0) throws.
                if(currentPoi.getCategoryList() != null && currentPoi.getCategoryList().get(0).getName().toLowerCase().equals("collection"))
                {
                    list.add(currentPoi);
                }
            }
        }
        return list;
    }

    public int getCliendId(Poi poi)
    {
        // Parses the POI's client id string. A non-numeric value is logged and mapped to 0, and so
        // is null, since Integer.parseInt throws NumberFormatException for it. For example, "42"
        // gives 42 and "A12" gives 0.
        int clientId = 0;
        try
        {
            clientId = Integer.parseInt(poi.getClientId());
        }
        catch (NumberFormatException e)
        {
            Log.e(TAG, e.getMessage());
        }
        return clientId;
    }


    public void showPois(List<POI> poisToShow, List<POI> poisToHide)
    {
            // Hides first, then shows, so a POI in both lists ends up visible. Each app POI's idx
            // is treated as a client id and mapped to a map POI, and only the first logo of that
            // POI is toggled.
            int counterPoiToHide = 0;
            int counterPoiTorsatraToHide = 0;
            int counterLogoToHide = 0;
            int counterHidden = 0;

            for (POI poiSolrivo : poisToHide)
            {
                if(poiSolrivo != null)
                {
                    counterPoiToHide++;
                    Poi poiTorsatra = getPoiByClientId(poiSolrivo.idx);
                    if(poiTorsatra != null)
                    {
                        counterPoiTorsatraToHide++;
                        // The map must exist here: getLogoByPoiId is called without a null check.
                        Logo[] logoList = map.getLogoByPoiId(poiTorsatra.getId());
                        if(logoList != null && logoList.length > 0)
                        {
                            counterLogoToHide++;
                            Logo logo = logoList[0];
                            if(logo != null)
                            {
                                counterHidden++;
                                logo.hide();
                            }
                        }
                    }
                }
            }

            int counterPoiToShow = 0;
            int counterPoiTorsatraToShow = 0;
            int counterLogoToShow = 0;
            int counterShowed = 0;

            for (POI poiSolrivo : poisToShow)
            {
                if(poiSolrivo != null)
                {
                    counterPoiToShow++;
                    Poi poiTorsatra = getPoiByClientId(poiSolrivo.idx);
                    if(poiTorsatra != null)
                    {
                        counterPoiTorsatraToShow++;
                        Logo[] logoList = map.getLogoByPoiId(poiTorsatra.getId());
                        if(logoList != null && logoList.length > 0)
                        {
                            counterLogoToShow++;
                            Logo logo = logoList[0];
                            if(logo != null)
                            {
                                counterShowed++;
                                logo.show();
                            }
                        }
                    }
                }
            }

        // The counters record how many entries survive each step and are only logged. For example:
        // 10 to hide, 8 found on the map, 7 with logos, 7 hidden.
        Log.e(TAG, "counterPoiToHide : " + counterPoiToHide);
        Log.e(TAG, "counterPoiTorsatraToHide : " + counterPoiTorsatraToHide);
        Log.e(TAG, "counterLogoToHide : " + counterLogoToHide);
        Log.e(TAG, "counterHidden : " + counterHidden);

        Log.e(TAG, "counterPoiToShow : " + counterPoiToShow);
        Log.e(TAG, "counterPoiTorsatraToShow : " + counterPoiTorsatraToShow);
        Log.e(TAG, "counterLogoToShow : " + counterLogoToShow);
        Log.e(TAG, "counterShowed : " + counterShowed);
    }

    public void showPoiAllLogo(int clientIdx, boolean show)
    {
        // Unlike showPois, this toggles every logo of the POI, and it does nothing without a map
        // or a matching client id.
        Poi poiTorsatra = getPoiByClientId(clientIdx);
        if(map != null && poiTorsatra != null)
        {
            Logo[] logoList = map.getLogoByPoiId(poiTorsatra.getId());
            if(logoList != null && logoList.length > 0)
            {
                for(int i = 0; i < logoList.length; i++)
                {
                    Logo logo = logoList[i];
                    if(show)
                    {
                        logo.show();
                    }
                    else
                    {
                        logo.hide();
                    }
                }
            }
        }
    }

    public void setLabel(String traduction, int labelIdx)
    {
        // labelIdx is a position in the getAllLabel array, not a place id. An index out of range
        // changes nothing.
        Label[] allLabel= map.getAllLabel();
        for(int i = 0; i < allLabel.length; i++)
        {
            Label label = allLabel[i];
            if(labelIdx == i)
            {
                label.setText(traduction);
            }
        }
    }

    public void setLabelsWithCurrentLanguage()
    {
        Label[] allLabel= map.getAllLabel();
        for(int i = 0; i < allLabel.length; i++)
        {
            Label label = allLabel[i];
            // Looks up a resource keyed "key_map_" plus the label's place id; for example, place
            // 17 uses key_map_17. If the returned value starts with "key_map_", the label keeps
            // its text; otherwise the label takes that value.
            if(!LanguageUtils.getResourceString(parentActivity, "key_map_" + label.getPlaceId()).startsWith("key_map_") )
            {
                label.setText(LanguageUtils.getResourceString(parentActivity, "key_map_" + label.getPlaceId()));
            }
        }
    }

    public void logAllLabels()
    {
        String builder = "";
        // Logs one line per label in the form "placeId - text".
        Label[] allLabel= map.getAllLabel();
        for(int i = 0; i < allLabel.length; i++)
        {
            Label label = allLabel[i];
            builder = builder + label.getPlaceId() + " - " + label.getText() + "\n";
        }
        Log.e(TAG, builder);
    }


    // Tache Asynchrone pour importer les données contenues dans la carte
    private class LoadDataFromAssetsTask extends AsyncTask<Context, Void, Void>
    {
        /**
         * Runs the asset copy on a background thread. params[0] is the application context passed
         * by the constructor.
         */
        @Override
        protected Void doInBackground(Context... params)
        {
            loadDataFromAsset(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // Runs on the UI thread once copying finishes, so map setup and listener registration
            // happen only after the files are in place.
            finalizeLoadingMap();
        }

        private void loadDataFromAsset(Context context)
        {
            // Copies the listed top-level files, then every entry of each listed folder, into
            // getFilesDir(), keeping the same relative paths.
            AssetManager assetManager = context.getAssets();
            String[] filesToExtract = {
                    "calibration.db",
                    "content.db",
                    "map.db",
                    "map.osg",
                    "path.db",
                    "paths.xml",
                    "paths.json",
                    "synchroOK.txt"
            };

            String[] foldersToExtract = {
                    "picto",
                    "site",
                    "texture" + File.separator + "reference",
                    "logo"
            };

            // Copy files to the /files folder of the application
            loadFiles(assetManager, context, filesToExtract);
            for (String folder : foldersToExtract)
            {
                if (context != null)
                {
                    File pictoFolder = new File(context.getFilesDir() + "/" + folder); // Create the folder if not exists yet
                    pictoFolder.mkdirs();

                    try
                    {
                        // Each listed entry is prefixed with its folder, so opening and extraction
                        // both use a path such as picto/a.png. Only entries listed directly in the
                        // folder are handled.
                        String[] list = assetManager.list(folder);
                        for (int i = 0; i < list.length; i++)
                        {
                            list[i] = folder + File.separator + list[i];
                        }
                        loadFiles(assetManager, context, list);
                    }
                    catch (IOException e)
                    {
                        // A missing folder is logged, and the remaining folders are still copied.
                        Log.e("LoadingEmbedData", "Missing " + folder + " fodler in your assets");
                    }
                }
            }
        }

        /**
         * Função que passa os ficheiros do asset para interior da aplicação
         */
        private void loadFiles(AssetManager assetManager, Context context, String[] filesToExtract)
        {
            // Each file is handled on its own. An asset that cannot be opened is logged and
            // skipped, and the stream goes to IoUtils.extractResource with the file name as its
            // relative target under the files directory.
            for (String filename : filesToExtract)
            {
                try
                {
                    InputStream inputStream = assetManager.open(filename);
                    IoUtils.extractResource(inputStream, filename, context.getFilesDir());
                }
                catch (IOException e)
                {
                    Log.e("LoadingEmbedData", "Missing " + filename + " in your assets");
                }
            }
        }
    }

    /**
     * Callbacks from the manager to its host UI. mapLoaded and the POI-click dialog request are
     * posted through runOnUiThread. The label-click dialog request and the mode, compass and
     * follow notifications are made on the caller's thread.
     */
    public interface AdsumMapManagerListener
    {
        void mapLoaded();
        void showShouldNavigateToPlaceDialog(Poi poi, int placeId);
        void followingPositionActivated(boolean activated);
        void compassActivated(boolean activated);
        void mode2DActivated(boolean activated);
    }

    /**
     * Static, so it is shared across instances. The setter replaces the list reference rather than
     * copying its contents.
     */
    protected static List<Poi> poiCollectionList = new ArrayList<>();
    public static List<Poi> getPoiCollectionList() {
        return poiCollectionList;
    }

    public static void setPoiCollectionList(List<Poi> poiCollectionList) {
        AdsumMapManagerCustom.poiCollectionList = poiCollectionList;
    }

}
