/*
 * Shows the current tour's map image in a zoomable map view, with one pin per tour POI that has a
 * point on that map. onCreateView runs setCurrentTour, then initMap, then setMapPins. The first
 * resolves the tour, its map, the map's media and its POIs from the fragment arguments, and the
 * next two read those fields. Tapping a callout opens the POI screen, and bus events either center
 * the map on a POI or rebuild the views after a language change.
 */
package fr.solrivo.smartguide.delacroix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.lib_smamapview.SMAMapView;
import fr.solrivo.lib_smamapview.listener.BitmapProviderListener;
import fr.solrivo.lib_smamapview.listener.MapCalloutClickListener;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.data.content.Map;
import fr.solrivo.smartguide.data.content.Media;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.eventbus.CenterOnPOIMapEvent;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.fragment.BaseFragment;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.List;

public class DCMapFragment extends BaseFragment {

    private String TAG = "DCMapFragment";

    protected View view;
    protected SMAMapView mapView;

    protected Tour currentTour;
    protected Map currentMap;
    protected ViewControllerDescription viewController;
    protected List<POI> poiList;
    protected Media mediaMap;

    protected int mapHeight;
    protected int mapWidth;

    /* Life cycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the onEvent handlers below, and paired with the unregister in onDestroy.
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deregister
        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_dc_map, container, false);

        initContentViews();
        initDesign(getClass().getName());

        return view;

    }

    @Override
    protected void initContentViews() {
        // Order matters: initMap needs mediaMap, and setMapPins needs poiList and currentMap, all
        // set by setCurrentTour.
        setCurrentTour();
        initMap();
        setMapPins();
    }

    @Override
    protected void initDesign(String classPath) {

    }

    protected void setCurrentTour() {
        //Get Extra variables
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The tour index is read from the view controller description under the key "tour".
            // Without arguments, all tour fields stay unset.
            this.viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
            currentTour = appContent.getTour((Integer) viewController.getDescription("tour"));

            if(currentTour != null) {
                currentMap = currentTour.getMap(appContent);
                if(currentMap != null) {
                    mediaMap = currentMap.getMedia(appContent);
                }
                poiList = currentTour.getPOIs(appContent);
            }
        }
    }

    protected void initMap(){

        mapView = (SMAMapView) view.findViewById(R.id.map);
        // The map media's full pixel size defines the view's coordinate space. mediaMap must be
        // set, which requires a tour that has a map.
        mapWidth = mediaMap.full_width;
        mapHeight = mediaMap.full_height;

        mapView.init(mapWidth, mapHeight, new BitmapProviderListener() {
            @Override
            public Drawable getDrawable(String fileName, Context context) {
                // Map images are loaded by file name through the shared asset manager.
                return assetManager.getDrawable(fileName);
            }
        }, new MapCalloutClickListener() {
            @Override
            public void onCalloutClick(int poiIdx) {

                Bundle bundle = new Bundle();

                // Builds the POI screen description from the tapped POI and the current tour, then
                // opens it in BackNavBarActivity.
                POI currentPOI = appContent.getPOI(poiIdx);

                bundle.putSerializable(
                        InitConfig.INTENT_EXTRA_VIEW_CONTROLLER,
                        StructureManager.getPOIViewController(
                                currentPOI.getNiceTitle(),
                                currentPOI.idx,
                                currentTour.idx
                        ));

                startActivitySmartGuide(BackNavBarActivity.class, bundle);
            }

            @Override
            public Drawable getCalloutDisclosureDrawable() {
                return assetManager.getDrawable("map_disclosure.png");
            }
        });

        // Detail images are named from the map media file name with a .png suffix. The scale is
        // limited to 0 to 3, the bounds run from (0,0) to (1,1), and the view opens auto-sized and
        // slid to (80, 0).
        mapView.addDetailLevels(mediaMap.filename, ".png");
        mapView.setScaleLimits(0, 3);
        mapView.defineBounds(0, 0, 1, 1);
        mapView.autoSize(true, 0.4f);
        mapView.slideToAndCenter(80, 0);
    }

    protected void setMapPins() {
        if(poiList != null)
            for (POI poi : poiList) {
                // A pin is added only for a POI with a title, a non-zero idx and a point on the
                // current map. The POI idx is passed along with its position and title.
                if (poi != null && poi.title != null && (poi.idx != 0) && poi.getMapPoint(currentMap.idx) != null) {
                    mapView.addPin(poi.getMapPoint(currentMap.idx).map_x,
                            poi.getMapPoint(currentMap.idx).map_y,
                            assetManager.getDensityDrawable("map_pin.png", 320),
                            poi.title,
                            poi.idx);
                }
            }
    }

    // Subscriber
    public void onEvent(CenterOnPOIMapEvent event) {
        // Finds the POI named by the event, centers the map on its point on the current map, then
        // shows its callout with the title.
        final int clientIdx = event.poiIdx;
        POI currentPOI = appContent.getPOI(clientIdx);

        Log.e(TAG , "clientIdx : " + clientIdx);
        Log.e(TAG , "currentPOI : " + currentPOI.title);

        final double[] position = {currentPOI.getMapPoint(currentMap.idx).map_x, currentPOI.getMapPoint(currentMap.idx).map_y};

        mapView.slideToAndCenter(position[0], position[1]);
        mapView.showCallout(currentPOI.idx, getActivity(), position, currentPOI.title, true);
    }

    public void onEvent(LanguageEvent event) {
        // On update l'AppContent avec la nouvelle langue
        initSession();
        // On réinit les vues
        Log.e(TAG, "language event : " + appContent.name);
        // Runs the whole set-up sequence again on the content as it stands after initSession.
        initContentViews();
    }

}
