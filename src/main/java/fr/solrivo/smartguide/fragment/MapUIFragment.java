/*
 * Drives the indoor map screen. onCreateView checks runtime permissions, creates the
 * ElderexManager and the AdsumMapManagerCustom, then builds the floor and position buttons; the
 * map manager later calls mapLoaded, and the mapIsLoaded flag it sets gates the forwarded
 * lifecycle calls and most event handling. Position fixes from the ElderexManager pass through
 * positionChanged into the map and the floor selector. Taps on map POIs come back through
 * showShouldNavigateToPlaceDialog as a popup, then a route confirmation and a distance dialog that
 * starts navigation. Floor indexes become stages -2..3 by their position in the manager's floors
 * array, and the stage fields plus the static flags positionnedOnMap and drawPathToMultiplePOIs
 * link positioning, dialogs and the itinerary card.
 */
package fr.solrivo.smartguide.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torsatra.nativeapi.DataObject.Poi;
import com.elderex.indoorlocation.ElderexStartCallback;
import com.elderex.sdk.ElderexBeaconManager;
import com.elderex.sdk.ElderexCompletionCallback;
import com.elderex.sdk.ElderexSDK;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.lib_smadialog.SMADialog;
import fr.solrivo.lib_smadialog.SMADialogListener;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.dialog.DialogMap;
import fr.solrivo.smartguide.dialog.OnDialogMapListener;
import fr.solrivo.smartguide.eventbus.CenterOnPOIMapEvent;
import fr.solrivo.smartguide.eventbus.EndLoadingMapEvent;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.eventbus.SearchEvent;
import fr.solrivo.smartguide.eventbus.SwitchTagEvent;
import fr.solrivo.smartguide.map.torsatra.AdsumMapManagerCustom;
import fr.solrivo.smartguide.map.elderex.MyAreaDelegate;
import fr.solrivo.smartguide.map.elderex.ElderexListener;
import fr.solrivo.smartguide.map.elderex.ElderexManager;
import fr.solrivo.smartguide.map.elderex.ElderexUserSettings;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The map screen. It connects Elderex indoor positioning (ElderexListener) to the Adsum map
 * (AdsumMapManagerListener). It shows POI and tour popups, route and itinerary dialogs, and a
 * floor selector with six stages from -2 to 3. It also reacts to CenterOnPOIMapEvent, SearchEvent,
 * SwitchTagEvent and LanguageEvent on the default EventBus.
 */
public class MapUIFragment extends BaseFragment implements ElderexListener, AdsumMapManagerCustom.AdsumMapManagerListener {

    private String TAG = "MapFragment";

    protected View view;
    protected AdsumMapManagerCustom adsumMapManager;
    /**
     * Registered in onCreateView and unregistered in onDestroy after super.onDestroy, so the
     * onEvent handlers below can fire at any point between those two calls, including while the
     * fragment is paused.
     */
    protected EventBus bus = EventBus.getDefault();

    /**
     * Set only inside the delayed runnable in mapLoaded. Until then onPause and onResume skip the
     * map, positionChanged does not forward fixes, and the CenterOnPOIMapEvent, SwitchTagEvent and
     * LanguageEvent handlers do nothing.
     */
    protected boolean mapIsLoaded = false;
    /**
     * Static, so it is shared by every instance of this fragment and outlives recreation. It
     * becomes true on the first fix within 1500 m of the reference point, and nothing shown here
     * sets it back. While it is true, a popup's navigate action opens the route flow instead of
     * only centering the map.
     */
    public static boolean positionnedOnMap = false;
    /**
     * Static flag set when a CenterOnPOIMapEvent draws a multi-stop path and cleared only by the
     * itinerary card's cancel button. While it is true, picking a new destination first asks for
     * confirmation in showDialogCancelItinerary.
     */
    public static boolean drawPathToMultiplePOIs = false;
    /**
     * Holds the value returned by adsumMapManager.drawPath in showDialogDistance. A negative value
     * disables that dialog's start button; otherwise it feeds the walking-time and distance texts.
     */
    protected double drawnPathDistance = 0.0;
    /**
     * Both hold floor stages in the -2..3 range produced by getStageFromLevel, not raw map levels,
     * and 0 also stands for a level that was not found. Comparing the two picks the up, down or
     * even icon in the distance dialog and on the itinerary card.
     */
    protected int currentUserLevel = 0;
    protected int currentPoiLevel = 0;
    /**
     * Floor text built in showDialogDistance for the route target. showButtonPath() with no
     * argument reuses it as the card title, so the distance dialog must have run before that call.
     */
    protected String currentPoiLevelString = "";

    protected ProgressBar progressBar;
    protected LinearLayout maskLayout;
    protected Button buttonStage;
    protected Button buttonStage__2;
    protected Button buttonStage__1;
    protected Button buttonStage_0;
    protected Button buttonStage_1;
    protected Button buttonStage_2;
    protected Button buttonStage_3;
    protected Button positionButton;
    /**
     * Filled by initButtons in order from stage -2 to stage 3. openButtonStage animates the
     * buttons in this order and closeButtonStage in reverse, so the order sets the direction of
     * the cascade.
     */
    protected List<Button> buttonStageList = new ArrayList<Button>();

    /**
     * Holds the location-service prompt built by activateGPS, so dissmissDialogPermission can
     * cancel it from the indoor-location start callbacks or before another prompt is shown.
     */
    protected SMADialog mB;
    protected DialogMap dialogMap;

    /**
     * Kept in step with the map manager's follow mode through followingPositionActivated. While it
     * is true, each accepted position fix also moves the floor selector to the user's stage.
     */
    protected boolean isFollowingPosition = false;

    /**
     * The first two codes go to requestPermissions and return in onRequestPermissionsResult; the
     * last two go to startActivityForResult and return in onActivityResult.
     */
    protected static final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 0;
    protected static final int MY_PERMISSIONS_BLUETOOTH_ADMIN = 1;
    protected static final int REQUEST_ENABLE_BT_FOR_IL = 2;
    protected static final int REQUEST_ENABLE_GPS_FOR_IL = 3;

    /**
     * Each prompt in tryToStartIndoorLocation is offered at most once per fragment instance. Once
     * a flag is set, later calls skip that prompt and fall through to the next check or to
     * starting indoor location.
     */
    protected boolean gpsPermissionAskedOnce = false;
    protected boolean bluetoothPermissionAskedOnce = false;

    /**
     * Turned off in onCreateView for one host package. When it is false, showDialogCancelItinerary
     * never opens the distance dialog, so no route is drawn.
     */
    protected boolean drawPathEnabled = true;
    protected boolean elderexLocationEnabled = true;

    protected ViewControllerDescription viewController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before any init step because initTorsatraMap, showProgressSpinner
        // and initButtons all look up children of this view.
        view = inflater.inflate(getLayout(), container, false);
        bus.register(this);

        // For one specific host package name, route drawing is disabled while indoor location
        // stays on.
        if(getActivity().getPackageName().equals("fr.solrivo.louvre.vermeer"))
        {
            drawPathEnabled = false;
            elderexLocationEnabled = true;

        }

        setViewController();

        // On Android M and later, the map and indoor location are created here only when both
        // permissions are already granted. Otherwise checkPermissions starts the request chain,
        // and onRequestPermissionsResult creates them later. Below M, permissions are granted at
        // install time, so both are created at once.
        if(elderexLocationEnabled)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (!allPermissionsGranted()) {
                    checkPermissions();
                } else {
                    initElderexManager();
                    initTorsatraMap();
                }

            } else {
                initElderexManager();
                initTorsatraMap();
            }

        }
        else {

            initTorsatraMap();
        }

        // The spinner and mask stay up until mapLoaded's delayed runnable hides them.
        // initTorsatraMap and initButtons both call initOnClickListeners, and only the call made
        // after both the map manager and the buttons exist attaches the listeners.
        showProgressSpinner();
        initButtons();
        closeButtonStage(false);

        // The stage menu button and the position button stay hidden until mapLoaded's delayed
        // runnable shows them.
        buttonStage.setVisibility(View.GONE);
        positionButton.setVisibility(View.GONE);
        return view;
    }

    /**
     * Reads the ViewControllerDescription passed in the fragment arguments. Without arguments
     * viewController stays null, and the SwitchTagEvent handler reads its collection lists from
     * this object.
     */
    public void setViewController() {

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }
    }

    @Override
    public void onDestroy() {
        // Indoor location is stopped and any navigation cancelled before the map manager is
        // destroyed; the bus is unregistered last.
        if (mElderexManager != null)
            mElderexManager.stopIndoorLocation();

        if (adsumMapManager != null) {
            adsumMapManager.cancelNavigation();
            adsumMapManager.onDestroy();
        }
        super.onDestroy();
        bus.unregister(this);
    }

    @Override
    public void onPause() {
        // Map lifecycle calls are forwarded only once mapIsLoaded is set. Indoor location is
        // stopped on every pause and restarted from onResume.
        if (adsumMapManager != null && mapIsLoaded)
            adsumMapManager.onPause();

        if (mElderexManager != null)
            mElderexManager.stopIndoorLocation();

        super.onPause();
    }

    @Override
    public void onResume() {

        if (adsumMapManager != null && mapIsLoaded) {
            adsumMapManager.onResume();
        }
        if (mElderexManager != null) {

            // Runs the Bluetooth and location-service prompt chain again; the asked-once flags
            // keep earlier prompts from reappearing on later resumes.
            tryToStartIndoorLocation();

        }
        super.onResume();
    }

    /**
     * Fixes more than 1500 m from the fixed reference point are dropped entirely. The first
     * accepted fix enables the position button, starts follow mode and sends one
     * app_launch_localisation analytics event. Later fixes only update the map, the floor selector
     * when following, and currentUserLevel. The raw level is turned into a -2..3 stage by
     * getStageFromLevel.
     */
    @Override
    public void positionChanged(double latitude, double longitude, int level) {
        if (mustBePositionned(latitude, longitude))
        {
            if (!positionnedOnMap)
            {
                positionnedOnMap = true;
                positionButton.setAlpha(1.0f);
                positionButton.setEnabled(true);
                adsumMapManager.followPosition();

                // The payload holds the coordinates as strings and an at_louvre flag from the 268
                // m check. A NullPointerException raised while building or sending it is printed
                // and does not stop the map update below.
                try {
                    HashMap<String, String> datas = new HashMap<>();
                    datas.put("latitude", "" + latitude);
                    datas.put("longitude", "" + longitude);
                    if (isInsideLouvre(latitude, longitude))
                        datas.put("at_louvre", "true");
                    else
                        datas.put("at_louvre", "false");

                    AnalyticsUtils.sendData(getActivity(), "app_launch_localisation", datas);
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            Log.e(TAG, "positionChanged : " + latitude + " / " + longitude + " / " + getStageFromLevel(level));
            // Before the map has finished loading the fix is not forwarded to it, but
            // currentUserLevel is still updated.
            if (mapIsLoaded)
                adsumMapManager.positionChanged(latitude, longitude, level);

            if (isFollowingPosition) {
                displaySelectButtonStage(getStageFromLevel(level));
            }

            currentUserLevel = getStageFromLevel(level);
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into distance[0]. The test is
     * inclusive, so exactly 268 m counts as inside. For example, a point about 300 m away returns
     * false.
     */
    protected boolean isInsideLouvre(double latitude, double longitude) {
        float[] distance = new float[2];
        Location.distanceBetween(latitude, longitude, 48.860796, 2.336520, distance);
        return !(distance[0] > 268);
    }

    /**
     * Uses the same distance measure with a 1500 m radius. positionChanged ignores any fix beyond
     * it, so users far away get no map update and no analytics.
     */
    protected boolean mustBePositionned(double latitude, double longitude) {
        float[] distance = new float[2];
        Location.distanceBetween(latitude, longitude, 48.860796, 2.336520, distance);
        return !(distance[0] > 1500);
    }

    @Override
    public void azimuthUpdated(float azimuth) {
        adsumMapManager.azimuthUpdated(azimuth);
    }

    /**
     * Called by the map manager once loading finishes. Follow mode starts at once. Showing the
     * buttons, hiding the spinner, posting EndLoadingMapEvent and setting mapIsLoaded all wait
     * MainApp.maxWaitingTime milliseconds on a Handler tied to the calling thread's looper, so
     * events that arrive during that wait are still ignored.
     */
    @Override
    public void mapLoaded() {

        adsumMapManager.followPosition();

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                buttonStage.setVisibility(View.VISIBLE);
                positionButton.setVisibility(View.VISIBLE);
                hideProgressSpinner();
                EndLoadingMapEvent event = new EndLoadingMapEvent();
                bus.post(event);
                mapIsLoaded = true;

                switch (1) {
                    case 0:
                        onEvent(new LanguageEvent(0, LanguageUtils.currentLanguage));
                        onEvent(new SwitchTagEvent(TagManager.getSingleInstance(getActivity()).getTags()));

                        adsumMapManager.updateRooms();
                        break;
                    default:
                        break;
                }

                switch (1) {
                    case 0:
                        initElderexContextualSDK();
                        break;
                    default:
                        break;
                }

            }
        };


        handler.postDelayed(r, MainApp.maxWaitingTime);

        // Runs immediately, before the delayed runnable, and stores the manager's POI collections
        // in the static list on AdsumMapManagerCustom.
        AdsumMapManagerCustom.setPoiCollectionList(adsumMapManager.getAllPoisCollection());

    }

    /**
     * Posted to the main looper so the dialog is always built on the UI thread, whatever thread
     * calls this. A popup is opened only when none exists yet or the last one is no longer
     * showing, so a popup that is still visible stays as it is.
     */
    @Override
    public void showShouldNavigateToPlaceDialog(final Poi poi, final int poiTorsatraIdx) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                if (dialogMap == null) {
                    showDialogNavigateTo(poi, poi.getId());
                }
                if (dialogMap != null && !dialogMap.isShowing()) {
                    showDialogNavigateTo(poi, poi.getId());
                }

                if (poi != null) {
                    // Analytics fire only when the map POI's client id matches an app POI. For the
                    // oeuvre, etape and service categories they send poi_idx. For any other
                    // category the same client id is looked up as a Tour, and tour_idx is sent
                    // when one is found.
                    POI poiSolrivo = appContent.getPOI(adsumMapManager.getCliendId(poi));
                    if (poiSolrivo != null) {
                        String category = poi.getCategoryList().get(0).getName().toLowerCase();
                        if (category.equals("oeuvre") || category.equals("etape") || category.equals("service")) {
                            HashMap<String, String> datas = new HashMap<>();
                            datas.put("poi_idx", "" + poiSolrivo.idx);
                            AnalyticsUtils.sendData(getActivity(), "map_popup", datas);
                        } else {
                            Tour tour = appContent.getTour(adsumMapManager.getCliendId(poi));
                            if (tour != null) {
                                HashMap<String, String> datas = new HashMap<>();
                                datas.put("tour_idx", "" + tour.idx);
                                AnalyticsUtils.sendData(getActivity(), "map_popup", datas);
                            }
                        }
                    }
                }

            }
        });


    }

    /**
     * Swaps the position button icon between the compass image and the follow-off image. The
     * pressed state uses a filtered copy of the same image.
     */
    @Override
    public void compassActivated(boolean activated) {

        if (activated)
            positionButton.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_boussole.png", "#cccccc"), assetManager.getDrawable("button_boussole.png")));
        else
            positionButton.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_center_on_user_off.png", "#cccccc"), assetManager.getDrawable("button_center_on_user_off.png")));
    }

    @Override
    public void mode2DActivated(boolean activated) {
    }

    /**
     * Keeps isFollowingPosition in step with the manager and swaps the position button between its
     * on and off icons.
     */
    @Override
    public void followingPositionActivated(boolean activated) {
        if (activated) {
            isFollowingPosition = true;
            positionButton.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_center_on_user_on.png", "#cccccc"), assetManager.getDrawable("button_center_on_user_on.png")));
        } else {
            isFollowingPosition = false;
            positionButton.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_center_on_user_off.png", "#cccccc"), assetManager.getDrawable("button_center_on_user_off.png")));
        }
    }

    /****************
     * LAYOUT METHOD
     ****************/

    protected int getLayout() {
        // onCreateView inflates whatever this returns, so a subclass can override it to supply
        // another layout.
        return R.layout.fragment_ui_map;
    }

    /****************
     * INIT METHOD
     ****************/

    //For Elderex indoor location
    protected ElderexManager mElderexManager;

    /**
     * Built with the application context and this fragment as its ElderexListener, so position and
     * azimuth callbacks arrive in positionChanged and azimuthUpdated. Indoor location itself is
     * started separately, through startElderexIndoorLocation.
     */
    protected void initElderexManager() {
        Log.e(TAG, "Elderex manager started");
        mElderexManager = new ElderexManager(getActivity().getApplicationContext(), this);

    }

    //For Elderex Contextual :
    private ElderexSDK mSDK;
    private ElderexBeaconManager mBeaconManager;

    /**
     * Sets the namespace and user settings first, then turns off automatic user notifications so
     * the area delegate shows an in-app dialog with each event's title and short text instead.
     * start() is called last, after the delegate is in place.
     */
    private void initElderexContextualSDK() {

        mSDK = ElderexSDK.getSharedInstance(getActivity().getApplicationContext());
        mSDK.setNamespace("YOUR_ELDEREX_NAMESPACE");

        setElderexContextualLanguage();

        mBeaconManager = mSDK.getBeaconManager();
        mBeaconManager.setEnableAutomaticUserNotificationSending(false);
        mBeaconManager.setAreaDelegate(new MyAreaDelegate(getActivity().getApplicationContext(), new MyAreaDelegate.AreaDelegateListener() {
            @Override
            public void notifyUserForEvent(final String title, final String shortText) {

                // The dialog cannot be cancelled by the back key or an outside touch. Either
                // button clears popupElderexContextualIsShowing and closes it, so both choices act
                // the same.
                if(!popupElderexContextualIsShowing)
                {
                    new SMADialog(getActivity()).setCustomlayout(R.layout.dialog_cancel_itinerary, new SMADialogListener() {
                        @Override
                        public void onCreate(final Dialog dialog) {

                            FontText tv = (FontText) dialog.findViewById(R.id.dialog_message);
                            tv.setText(title + "\n\n" + shortText);

                            Button buttonLeft = (Button) dialog.findViewById(R.id.dialog_button_left);
                            buttonLeft.setText(R.string.cancel);
                            buttonLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupElderexContextualIsShowing = false;
                                    dialog.cancel();
                                }
                            });

                            Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
                            buttonRight.setText(getString(R.string.ok));
                            buttonRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupElderexContextualIsShowing = false;
                                    dialog.cancel();
                                }
                            });
                        }
                    }).cancelable(false).show();
                }
            }
        }));

        mBeaconManager.start();
    }

    /**
     * Checked by the area delegate before it builds a dialog, and cleared by both of that dialog's
     * buttons.
     */
    protected boolean popupElderexContextualIsShowing = false;

    /**
     * Needs mSDK to be set already; initElderexContextualSDK assigns it just before calling this
     * method.
     */
    protected void setElderexContextualLanguage() {

        ElderexUserSettings user = new ElderexUserSettings(getActivity());
        mSDK.setUserInformation(user, new ElderexCompletionCallback() {

            @Override
            public void onError(String errorMessage) {
                Log.e(TAG, "fail to set elderex user tags");
            }

            @Override
            public void onSuccess() {
                Log.e(TAG, "successfully set elderex user tags");
            }

        });

    }

    /**
     * Builds the map manager on the inflated view and registers this fragment as its listener. It
     * then tries to wire the button listeners, which works only if initButtons has already run.
     */
    protected void initTorsatraMap() {
        adsumMapManager = new AdsumMapManagerCustom(getActivity(), view);
        adsumMapManager.setAdsumMapManagerListener(this);
        initOnClickListeners();
    }

    /**
     * Shown as a long toast when startIndoorLocation reports failure.
     */
    protected String INDOOR_LOCATION_FAILURE = "Could not start position updates";

    /****************
     * ACTION METHOD
     ****************/

    //Elderex Start/Stop
    protected void startElderexIndoorLocation() {
        // Does nothing if the Elderex manager was never created. Success and failure both close the
        // GPS prompt dialog if it is open.
        if (mElderexManager != null) {

            mElderexManager.startIndoorLocation(new ElderexStartCallback() {
                @Override
                public void onSuccess() {
                    dissmissDialogPermission();
                }

                @Override
                public void onFailure() {

                    dissmissDialogPermission();
                    Toast.makeText(getActivity(), INDOOR_LOCATION_FAILURE, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRestartedAfterContentAutoUpdated() {

                }
            });

        }

    }

    /****************
     * UTILS METHOD
     ****************/

    //Processus Dialog loading
    protected void showProgressSpinner() {

        // Keeps progressBar in the field so hideProgressSpinner can hide it. The mask is looked up
        // again in both methods, and missing views are skipped.
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        maskLayout = (LinearLayout) view.findViewById(R.id.mask);
        if (maskLayout != null)
            maskLayout.setVisibility(View.VISIBLE);
    }

    protected void hideProgressSpinner() {

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        maskLayout = (LinearLayout) view.findViewById(R.id.mask);
        if (maskLayout != null)
            maskLayout.setVisibility(View.GONE);
    }

    /**
     * Picks one of four popups from the map POI's first category and from whether its client id
     * matches app content. Oeuvre or etape with a POI opens a POI page; collection with a Tour
     * opens a tour page; service with a POI opens a web page unless its client id is one of the
     * five constants below; anything else shows only the map name. Returns without a dialog when
     * the map manager or app content is missing.
     */
    protected void showDialogNavigateTo(final Poi poiTorsatra, final int poiTorsatraIdx) {

        Log.e(TAG, "poiTorsatra.getClientId() : " + poiTorsatra.getClientId());

        if (adsumMapManager == null || appContent == null)
            return;

        final POI poi = appContent.getPOI(adsumMapManager.getCliendId(poiTorsatra));
        final Tour tour = appContent.getTour(adsumMapManager.getCliendId(poiTorsatra));

        final int POI_IDX_TOILETTE = 665;
        final int POI_IDX_ASCENSEUR = 638;
        final int POI_IDX_ESCALIER = 656;
        final int POI_IDX_ELEVATEUR = 743;
        final int POI_IDX_SORTIE = 778;

        // Reading get(0) assumes the map POI has at least one category. The branches below compare
        // the name in lower case, so differences in case do not matter.
        String categoryName = poiTorsatra.getCategoryList().get(0).getName();

        //Popup différente pour services avec et sans fiche
        if (poi != null && categoryName != null && (categoryName.toLowerCase().equals("oeuvre") || categoryName.toLowerCase().equals("etape"))) {


            // A negative POI idx is passed as 0. The photo name is the main photo's filename with
            // _M.jpg appended, or null when there is no main photo.
            dialogMap = new DialogMap(
                    getActivity(),
                    assetManager,
                    poi.getNiceTitle(),
                    (poi.artist != null) ? poi.artist : null,
                    (poi.mainPhoto() != null) ? poi.mainPhoto().filename + "_M.jpg" : null,
                    (poi.idx < 0) ? 0 : poi.idx,
                    new OnDialogMapListener() {
                        @Override
                        public void onNavigateToClick(int idx) {

                            dismissDialog();

                            // Before the first accepted position fix there is no start point for a
                            // route, so navigate only centers the map on the POI.
                            if (positionnedOnMap)
                                showDialogCancelItinerary(poiTorsatraIdx);
                            else
                                adsumMapManager.tryToShowPoi(adsumMapManager.getCliendId(poiTorsatra));
                        }

                        @Override
                        public void onPoiShowClick(int idx) {

                            dismissDialog();

                            // The detail screen opens in BackNavBarActivity with a view-controller
                            // description that carries the POI's title and idx.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPOIViewController(poi.title, poi.idx, 0));

                            startActivitySmartGuide(BackNavBarActivity.class, bundle);
                        }
                    });

        } else if (tour != null && poiTorsatra.getCategoryList().get(0).getName().toLowerCase().equals("collection")) {

            dialogMap = new DialogMap(
                    getActivity(),
                    assetManager,
                    tour.getNiceTitle(),
                    "",
                    (tour.getMainPhoto(appContent) != null) ? tour.getMainPhoto(appContent).filename + "_M.jpg" : null,
                    (tour.idx < 0) ? 0 : tour.idx,
                    new OnDialogMapListener() {
                        @Override
                        public void onNavigateToClick(int idx) {

                            dismissDialog();

                            if (positionnedOnMap)
                                showDialogCancelItinerary(poiTorsatraIdx);
                            else
                                adsumMapManager.tryToShowPoi(adsumMapManager.getCliendId(poiTorsatra));
                        }

                        @Override
                        public void onPoiShowClick(int idx) {

                            dismissDialog();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getTourViewController(tour.title, tour.idx));

                            startActivitySmartGuide(BackNavBarActivity.class, bundle);
                        }
                    });

        } else if (poi != null && poiTorsatra.getCategoryList().get(0).getName().toLowerCase().equals("service")) {

            // A null or empty client id leaves clientIdx at 0, which matches none of the constants
            // and leads to the page-backed branch. A non-numeric id would make Integer.parseInt
            // throw NumberFormatException.
            int clientIdx = 0;
            if (poiTorsatra.getClientId() != null && !poiTorsatra.getClientId().equals("")) {
                clientIdx = Integer.parseInt(poiTorsatra.getClientId());
                Log.e(TAG, "clientIdx : " + clientIdx);
            }

            if (clientIdx == POI_IDX_TOILETTE ||
                    clientIdx == POI_IDX_ASCENSEUR ||
                    clientIdx == POI_IDX_ESCALIER ||
                    clientIdx == POI_IDX_ELEVATEUR ||
                    clientIdx == POI_IDX_SORTIE) {

                Log.e(TAG, "Service sans fiche");

                // Services matched by the constants get idx -1. Their detail action only closes
                // the popup, and navigate does nothing beyond closing it until a position has been
                // accepted.
                dialogMap = new DialogMap(
                        getActivity(),
                        assetManager,
                        poi.getNiceTitle(),
                        (poi.artist != null) ? poi.artist : null,
                        (poi.mainPhoto() != null) ? poi.mainPhoto().filename + "_M.jpg" : null,
                        -1,
                        new OnDialogMapListener() {
                            @Override
                            public void onNavigateToClick(int idx) {

                                dismissDialog();

                                if (positionnedOnMap)
                                    showDialogCancelItinerary(poiTorsatraIdx);
                            }

                            @Override
                            public void onPoiShowClick(int idx) {

                                dismissDialog();

                            }
                        });
            } else {

                // This popup gets the map client id as its idx instead of the POI idx, and two
                // extra string arguments label its buttons. Its detail action opens the POI's web
                // view controller.
                Log.e(TAG, "Service avec fiche");

                // Init Dialog layout
                dialogMap = new DialogMap(
                        getActivity(),
                        assetManager,
                        poi.getNiceTitle(),
                        (poi.artist != null) ? poi.artist : null,
                        (poi.mainPhoto() != null) ? poi.mainPhoto().filename + "_M.jpg" : null,
                        adsumMapManager.getCliendId(poiTorsatra),
                        new OnDialogMapListener() {
                            @Override
                            public void onNavigateToClick(int idx) {

                                dismissDialog();

                                if (positionnedOnMap)
                                    showDialogCancelItinerary(poiTorsatraIdx);
                                else
                                    adsumMapManager.tryToShowPoi(adsumMapManager.getCliendId(poiTorsatra));
                            }

                            @Override
                            public void onPoiShowClick(int idx) {

                                dismissDialog();

                                Bundle bundle = new Bundle();
                                bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPOIWebViewController(poi.title, poi.idx));

                                startActivitySmartGuide(BackNavBarActivity.class, bundle);
                            }
                        }, RString(R.string.button_go_there), RString(R.string.button_go_to_service));
            }
        } else {

            // Init Dialog layout
            dialogMap = new DialogMap(
                    getActivity(),
                    assetManager,
                    poiTorsatra.getName(),
                    "",
                    "",
                    -1,
                    new OnDialogMapListener() {
                        @Override
                        public void onNavigateToClick(int idx) {

                            dismissDialog();

                            if (positionnedOnMap)
                                showDialogCancelItinerary(poiTorsatraIdx);

                        }

                        @Override
                        public void onPoiShowClick(int idx) {
                            dismissDialog();
                        }
                    });
        }

        // Every branch above assigns dialogMap, so there is always a dialog to show here.
        // showShouldNavigateToPlaceDialog reads dialogMap afterwards to decide whether to open
        // another popup.
        dialogMap.show();
    }

    /**
     * When a multi-stop route from a CenterOnPOIMapEvent is active, the user must confirm before a
     * single route replaces it; otherwise the distance dialog opens at once. In both cases nothing
     * is drawn while drawPathEnabled is false.
     */
    protected void showDialogCancelItinerary(final int poiTorsatraIdx) {

        if (drawPathToMultiplePOIs) {

            new SMADialog(getActivity()).setCustomlayout(R.layout.dialog_cancel_itinerary, new SMADialogListener() {
                @Override
                public void onCreate(final Dialog dialog) {

                    FontText tv = (FontText) dialog.findViewById(R.id.dialog_message);
                    tv.setText(getString(R.string.cancel_itinerary_message));

                    Button buttonLeft = (Button) dialog.findViewById(R.id.dialog_button_left);
                    buttonLeft.setText(R.string.cancel);
                    buttonLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });

                    Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
                    buttonRight.setText(getString(R.string.ok));
                    buttonRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The confirmation closes first, and then the distance dialog draws
                            // the new path.
                            dialog.cancel();

                            if (drawPathEnabled)
                                showDialogDistance(poiTorsatraIdx);
                        }
                    });

                }
            }).show();

        } else {

            if (drawPathEnabled)
                showDialogDistance(poiTorsatraIdx);

        }
    }

    /**
     * drawPath runs before the dialog is built, so drawnPathDistance is ready when onCreate reads
     * it. The dialog shows the target floor, a walking-time estimate and the rounded distance. Its
     * right button starts navigation on the drawn path and shows the itinerary card; its left
     * button cancels navigation and hides the card. An outside touch does not close it.
     */
    protected void showDialogDistance(final int poiTorsatraIdx) {

        drawnPathDistance = adsumMapManager.drawPath(poiTorsatraIdx);

        Log.e(TAG, "showDialogDistance : " + poiTorsatraIdx);

        new SMADialog(getActivity()).cancelableOnTouchOutside(false).setCustomlayout(R.layout.dialog_map_itinerary, new SMADialogListener() {
            @Override
            public void onCreate(final Dialog dialog) {

                // The target's raw level becomes a -2..3 stage and is stored in currentPoiLevel,
                // which showButtonPath later compares with currentUserLevel.
                int poiTorsatraLevel = getStageFromLevel(adsumMapManager.getLevelFromPoi(poiTorsatraIdx));
                currentPoiLevel = poiTorsatraLevel;

                FontText tv1 = (FontText) dialog.findViewById(R.id.dialog_text_1);
                Poi poiTorsatra = adsumMapManager.getPoiById(poiTorsatraIdx);

                if (poiTorsatra != null) {

                    // Stage 3 is printed as level 0, and every other stage is printed as is. A map
                    // POI that is not found gives the unknown-level text instead.
                    if (currentPoiLevel == 3) {
                        currentPoiLevelString = String.format(getString(R.string.map_level), 0);
                    } else {
                        currentPoiLevelString = String.format(getString(R.string.map_level), currentPoiLevel);
                    }

                } else {

                    currentPoiLevelString = getString(R.string.map_level_unknown);
                }

                tv1.setText(currentPoiLevelString);

                // The same stage gives the even icon, a user below the target gets the up icon,
                // and a user above gets the down icon. For example, a user on stage -1 with a
                // target on stage 1 gets icon_itinerary_up.
                ImageContent flag = (ImageContent) dialog.findViewById(R.id.dialog_icon_1);
                if (currentUserLevel == currentPoiLevel)
                    flag.setImageDrawable(assetManager.getDrawable("icon_itinerary_even.png"));
                else if (currentUserLevel < currentPoiLevel)
                    flag.setImageDrawable(assetManager.getDrawable("icon_itinerary_up.png"));
                else if (currentUserLevel > currentPoiLevel)
                    flag.setImageDrawable(assetManager.getDrawable("icon_itinerary_down.png"));

                // walking time in minutes at 2.5 km/h
                double speed = 2.5;
                // Treating the distance as metres, 2.5 km/h is 2500 m per 60 minutes, and the
                // result is rounded up to whole minutes. For example, 100 m gives 6000 / 2500 =
                // 2.4, shown as 3 minutes, while 250 m gives exactly 6.
                int time = (int) Math.ceil((drawnPathDistance * 60) / (speed * 1000));

                FontText tv2 = (FontText) dialog.findViewById(R.id.dialog_text_2);
                tv2.setText(String.format(getString(R.string.map_time), time));
                ImageContent time_icon = (ImageContent) dialog.findViewById(R.id.dialog_icon_2);
                time_icon.setImageDrawable(assetManager.getDrawable("icon_itinerary_time.png"));

                FontText tv3 = (FontText) dialog.findViewById(R.id.dialog_text_3);
                // The distance is shown rounded to the nearest whole number; for example, 152.6
                // becomes 153.
                tv3.setText(String.format(getString(R.string.map_distance), Math.round(drawnPathDistance)));
                ImageContent length_icon = (ImageContent) dialog.findViewById(R.id.dialog_icon_3);
                length_icon.setImageDrawable(assetManager.getDrawable("icon_itinerary_distance.png"));

                Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
                buttonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        adsumMapManager.navigateOnPath(poiTorsatraIdx);
                        showButtonPath();

                        dialog.cancel();
                    }
                });

                // A negative distance from drawPath greys out and disables the start button,
                // leaving only cancel.
                if (drawnPathDistance < 0) {
                    buttonRight.setTextColor(Color.parseColor("#cccccc"));
                    buttonRight.setEnabled(false);
                }

                Button buttonLeft = (Button) dialog.findViewById(R.id.dialog_button_left);
                buttonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        adsumMapManager.cancelNavigation();
                        cancelButtonPath();

                        dialog.cancel();
                    }
                });

            }
        }).show();


        // Runs right after show() without waiting for the user. The app POI is found through the
        // client id of the map POI, and a map_getting_there event is sent only when one matches.
        POI poi = appContent.getPOI(adsumMapManager.getCliendId(adsumMapManager.getPoiById(poiTorsatraIdx)));
        if (poi != null) {
            HashMap<String, String> datas = new HashMap<>();
            datas.put("poi_idx", "" + poi.idx);
            AnalyticsUtils.sendData(getActivity(), "map_getting_there", datas);
        }
    }


    protected void dismissDialog() {
        if (dialogMap != null)
            dialogMap.dismiss();
    }

    /**
     * Cancels the location-service prompt if activateGPS has built one. mB keeps its reference
     * afterwards, so later calls cancel that same dialog again.
     */
    protected void dissmissDialogPermission() {
        if (mB != null)
            mB.cancel();
    }

    /**
     * Checks in a fixed order. Missing Bluetooth LE hardware or adapter shows a one-time toast and
     * stops there. Bluetooth off asks once to enable it, location service off shows the GPS prompt
     * once, and otherwise indoor location starts. For example, with Bluetooth on and GPS off, the
     * first call shows the GPS dialog; pressing cancel calls back in here, and with
     * gpsPermissionAskedOnce now set, location starts.
     */
    private void tryToStartIndoorLocation() {

        Log.e(TAG, "tryToStartIndoorLocation()");

        if (getActivity() == null || !isAdded() || isDetached()) {
            //Fragment has been destroyed !
            return;
        }

        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) || BluetoothAdapter.getDefaultAdapter() == null) {
            if (!bluetoothPermissionAskedOnce)
                Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            bluetoothPermissionAskedOnce = true;
        } else {
            // The adapter must be exactly STATE_ON, so turning-on and turning-off states also
            // trigger the prompt the first time.
            if (BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON && !bluetoothPermissionAskedOnce) {
                dissmissDialogPermission();
                activateBluetooth();
                bluetoothPermissionAskedOnce = true;
            } else {
                if (!isLocationServiceEnabled() && !gpsPermissionAskedOnce) {
                    dissmissDialogPermission();
                    activateGPS();
                    gpsPermissionAskedOnce = true;
                } else {
                    startElderexIndoorLocation();
                }
            }
        }
    }

    /**
     * Sends the system request to enable Bluetooth, whose answer returns to onActivityResult under
     * REQUEST_ENABLE_BT_FOR_IL. Returns false only when the device has no adapter.
     */
    protected boolean activateBluetooth() {
        boolean result = true;

        dissmissDialogPermission();

        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

        if (bt == null) {
            Toast.makeText(getActivity().getApplicationContext(), "Bluetooth Not Available on this device.", Toast.LENGTH_LONG).show();
            result = false;
        } else if (!bt.isEnabled()) {
            // Prompt user to turn on Bluetooth
            Intent intentBtEnabled = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intentBtEnabled, REQUEST_ENABLE_BT_FOR_IL);
        }

        return result;
    }

    /**
     * Checks only the GPS provider. Any exception from the LocationManager is swallowed and
     * reported as disabled.
     */
    protected boolean isLocationServiceEnabled() {
        LocationManager locationManager = null;
        boolean gps_enabled = false;
        if (locationManager == null)
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            // do nothing...
        }

        return gps_enabled;
    }

    /**
     * The prompt is stored in mB and closes on an outside touch. Cancel closes it and calls
     * tryToStartIndoorLocation again, which now skips this prompt. OK opens the system location
     * settings and leaves the dialog open until startElderexIndoorLocation's callbacks cancel it
     * after onActivityResult.
     */
    protected void activateGPS() {

        if (getActivity() == null)
            return;

        mB = new SMADialog(getActivity()).cancelableOnTouchOutside(true).setCustomlayout(R.layout.dialog_2_buttons, new SMADialogListener() {

            @Override
            public void onCreate(final Dialog dialog) {

                FontText tv = (FontText) dialog.findViewById(R.id.dialog_message);
                tv.setText(getResources().getString(R.string.ask_for_gps));

                Button buttonLeft = (Button) dialog.findViewById(R.id.dialog_button_left);
                if (buttonLeft != null) {
                    buttonLeft.setTextColor(assetManager.getColorStateList(getResources().getColor(R.color.color_flashy_selected), getResources().getColor(R.color.color_flashy)));
                    buttonLeft.setText(getResources().getString(R.string.cancel).toUpperCase());

                    buttonLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dissmissDialogPermission();
                            tryToStartIndoorLocation();
                        }
                    });

                }

                Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
                if (buttonRight != null) {
                    buttonRight.setTextColor(assetManager.getColorStateList(getResources().getColor(R.color.color_flashy_selected), getResources().getColor(R.color.color_flashy)));
                    buttonRight.setText(getResources().getString(R.string.ok).toUpperCase());
                    buttonRight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                            startActivityForResult(gpsOptionsIntent, REQUEST_ENABLE_GPS_FOR_IL);
                        }
                    });
                }
            }
        }).show();
    }

    /****************
     * PERMISSION
     ****************/

    @TargetApi(23)
    private boolean allPermissionsGranted() {
        // Both BLUETOOTH_ADMIN and ACCESS_FINE_LOCATION must be granted for onCreateView to build
        // the map and indoor location immediately.
        return isAccessFineLocationPermissionGranted() && isBluetoothPermissionGranted();
    }

    /**
     * Requests one permission at a time, Bluetooth first. onRequestPermissionsResult then asks for
     * fine location if it is still missing, so at most two system prompts appear, one after the
     * other.
     */
    @TargetApi(23)
    private void checkPermissions() {

        if (!isBluetoothPermissionGranted()) {
            requestPermission(Manifest.permission.BLUETOOTH_ADMIN, MY_PERMISSIONS_BLUETOOTH_ADMIN);
        } else if (!isAccessFineLocationPermissionGranted()) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
        }

    }

    /**
     * For the Bluetooth request, location is retried only when the adapter is now on, which moves
     * on to the GPS check. For the location-settings request, indoor location starts directly
     * whatever the user chose, and its callbacks close the GPS prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult()");
        if (requestCode == REQUEST_ENABLE_BT_FOR_IL) {

            // if the user didn't accept to activate the Bluetooth
            if (BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON) {
                //There is no point of starting indoor location in this case
            } else {
                tryToStartIndoorLocation();
            }
        } else if (requestCode == REQUEST_ENABLE_GPS_FOR_IL) {
            startElderexIndoorLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.e(TAG, "onRequestPermissionsResult()");

        switch (requestCode) {
            // The map and the Elderex manager are created here whether or not the permission was
            // granted.
            case MY_PERMISSIONS_ACCESS_FINE_LOCATION: {
                // the map is initialized whether the permission was granted or not
                initElderexManager();
                initTorsatraMap();
                return;
            }
            // After the Bluetooth answer, fine location is requested if it is still missing;
            // otherwise the map and manager are created now. The Bluetooth grant result itself is
            // not read.
            case MY_PERMISSIONS_BLUETOOTH_ADMIN: {
                if (!isAccessFineLocationPermissionGranted())
                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
                else {
                    initElderexManager();
                    initTorsatraMap();
                }
                return;
            }
            default:
                break;
        }
    }

    @TargetApi(23)
    private boolean isAccessFineLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(23)
    private boolean isBluetoothPermissionGranted() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks through ActivityCompat on the host activity with a single permission. The answer goes
     * to the activity's onRequestPermissionsResult, which must pass it on for this fragment's
     * handler to run.
     */
    private void requestPermission(String permission, int requestID) {
        ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestID);
    }


    /*************
     * Button Path
     *************/

    public void onEvent(CenterOnPOIMapEvent event) {

        // Handled only after the map has loaded. With no poiIdxList the event targets one map POI,
        // or one collection when isTour is set, found by client id. With a list, a multi-stop
        // route is drawn, the itinerary card shows the title of the Tour whose idx is
        // event.poiIdx, and drawPathToMultiplePOIs is set.
        final int clientIdx = event.poiIdx;

        Log.e(TAG, "clientIdx : " + clientIdx);

        if (adsumMapManager != null && mapIsLoaded) {

            if (event.poiIdxList == null) {

                final Poi poiTorsatra;

                if (event.isTour) {
                    poiTorsatra = adsumMapManager.getPoiCollectionByClientId(clientIdx);
                } else {
                    poiTorsatra = adsumMapManager.getPoiByClientId(clientIdx);
                }

                if (event.drawPath) {

                    // Navigation starts only for targets with at least one place, and only then is
                    // the itinerary card hidden.
                    if (poiTorsatra.getPlaces() != null && poiTorsatra.getPlaces().size() > 0) {
                        adsumMapManager.navigateOnPath(poiTorsatra.getId());
                        cancelButtonPath();
                    }
                } else {

                    // Compass and follow mode are stopped before centering. The floor selector
                    // then moves to the target's stage, and the popup opens through the same path
                    // as a tap on the map.
                    adsumMapManager.stopLiveCompass();
                    adsumMapManager.pauseFollowingPosition();

                    if (event.isTour) {
                        adsumMapManager.tryToShowPoiCollection(clientIdx);
                    } else {
                        adsumMapManager.tryToShowPoi(clientIdx);
                    }

                    displaySelectButtonStage(getStageFromLevel(adsumMapManager.getLevelFromPoi(poiTorsatra.getId())));

                    showShouldNavigateToPlaceDialog(poiTorsatra, poiTorsatra.getId());
                }

            } else {
                // With a multi-stop route, the selector shows the map's current floor rather than
                // any stop's floor.
                displaySelectButtonStage(getStageFromLevel(adsumMapManager.getCurrentFloor()));

                adsumMapManager.navigateOnMultiplePath(event.poiIdxList);

                Tour itineraryTour = appContent.getTour(event.poiIdx);

                showButtonPath(itineraryTour.getTitleWithoutDate());

                drawPathToMultiplePOIs = true;
            }
        }
    }

    /**
     * Opens the search screen with every map POI client idx, but only when the map manager exists
     * and holds at least one; otherwise the event is ignored.
     */
    public void onEvent(SearchEvent event) {

        if (adsumMapManager != null && adsumMapManager.getAllPoisClientIdx().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getSearchViewController(RString(R.string.title_search), adsumMapManager.getAllPoisClientIdx()));
            startActivitySmartGuide(BackNavBarActivity.class, bundle);
        }
    }

    /**
     * Hides the itinerary card and makes its cancel button gone, disabled and unclickable. The
     * text and image are looked up but left unchanged.
     */
    protected void cancelButtonPath() {

        CardView card = (CardView) view.findViewById(R.id.card_itinerary);
        FontText text = (FontText) view.findViewById(R.id.text_itinerary);
        ImageView image = (ImageView) view.findViewById(R.id.image_itinerary);
        Button buttonCancelItinerary = (Button) view.findViewById(R.id.button_cancel_itinerary);

        card.setVisibility(View.GONE);
        buttonCancelItinerary.setVisibility(View.GONE);
        buttonCancelItinerary.setEnabled(false);
        buttonCancelItinerary.setClickable(false);
    }

    /**
     * Shows the card with the given title and an up, down or even icon chosen by comparing
     * currentUserLevel with currentPoiLevel. Its cancel button stops navigation, hides the card
     * and clears drawPathToMultiplePOIs, so the next destination no longer needs confirmation.
     */
    protected void showButtonPath(String title) {

        CardView card = (CardView) view.findViewById(R.id.card_itinerary);
        FontText text = (FontText) view.findViewById(R.id.text_itinerary);
        ImageView image = (ImageView) view.findViewById(R.id.image_itinerary);
        Button buttonCancelItinerary = (Button) view.findViewById(R.id.button_cancel_itinerary);

        card.setVisibility(View.VISIBLE);
        text.setText(title);
        if (currentUserLevel == currentPoiLevel)
            image.setImageDrawable(assetManager.getDrawable("icon_itinerary_button_even.png"));
        else if (currentUserLevel < currentPoiLevel)
            image.setImageDrawable(assetManager.getDrawable("icon_itinerary_button_up.png"));
        else if (currentUserLevel > currentPoiLevel)
            image.setImageDrawable(assetManager.getDrawable("icon_itinerary_button_down.png"));

        buttonCancelItinerary.setVisibility(View.VISIBLE);
        buttonCancelItinerary.setEnabled(true);
        buttonCancelItinerary.setClickable(true);

        buttonCancelItinerary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adsumMapManager.cancelNavigation();
                cancelButtonPath();

                drawPathToMultiplePOIs = false;
            }
        });

    }

    /**
     * Uses the floor text from the last showDialogDistance call as the card title.
     */
    protected void showButtonPath() {
        showButtonPath(currentPoiLevelString);
    }

    /*************
     * Buttons Stage
     *************/

    protected void initButtons() {

        // Stages
        buttonStage__2 = (Button) view.findViewById(R.id.btn_stage__2);
        // Each stage button shows its image normally and a filtered copy from assetManager when
        // pressed. Lookups go through view, so onCreateView must inflate first.
        buttonStage__2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-2.png", "#cccccc"), assetManager.getDrawable("button_map_-2.png")));

        buttonStage__1 = (Button) view.findViewById(R.id.btn_stage__1);
        buttonStage__1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-1.png", "#cccccc"), assetManager.getDrawable("button_map_-1.png")));

        buttonStage_0 = (Button) view.findViewById(R.id.btn_stage_0);
        buttonStage_0.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_0.png", "#cccccc"), assetManager.getDrawable("button_map_0.png")));

        buttonStage_1 = (Button) view.findViewById(R.id.btn_stage_1);
        buttonStage_1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_1.png", "#cccccc"), assetManager.getDrawable("button_map_1.png")));

        buttonStage_2 = (Button) view.findViewById(R.id.btn_stage_2);
        buttonStage_2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_2.png", "#cccccc"), assetManager.getDrawable("button_map_2.png")));

        buttonStage_3 = (Button) view.findViewById(R.id.btn_stage_3);
        buttonStage_3.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_3.png", "#cccccc"), assetManager.getDrawable("button_map_3.png")));
        // Stage 3 starts unclickable; closeButtonStage below disables all six anyway until
        // openButtonStage enables them.
        buttonStage_3.setClickable(false);


        buttonStage = (Button) view.findViewById(R.id.btn_stage);
        buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_-1.png", "#cccccc"), assetManager.getDrawable("button_menu_map_-1.png")));

        buttonStageList.add(buttonStage__2);
        buttonStageList.add(buttonStage__1);
        buttonStageList.add(buttonStage_0);
        buttonStageList.add(buttonStage_1);
        buttonStageList.add(buttonStage_2);
        buttonStageList.add(buttonStage_3);

        // The six buttons start hidden without animation, with stageOpen false.
        closeButtonStage(false);

        // Position
        if(elderexLocationEnabled) {

            // The position button stays disabled at half opacity until positionChanged accepts the
            // first fix.
            positionButton = (Button) view.findViewById(R.id.btn_position);
            positionButton.setEnabled(false);
            positionButton.setAlpha(0.5f);
        }

        // init onClickListener
        initOnClickListeners();
        // Stage 0 starts selected until a position fix or a tap changes it.
        displaySelectButtonStage(0);
    }

    /**
     * Does nothing until the map manager, the stage menu button and the position button all exist,
     * which is why both initTorsatraMap and initButtons call it. The menu button opens or closes
     * the six stage buttons according to stageOpen. Stage button k (0 for stage -2 up to 5 for
     * stage 3) selects entry k of getFloors() only when that many floors exist, updates the icons
     * and pauses follow mode. For example, with four floors the stage 2 and 3 buttons do nothing.
     */
    protected void initOnClickListeners() {

        if (adsumMapManager == null || buttonStage == null || positionButton == null) {
            // manager or/and buttons are null, return...
            return;
        }

        buttonStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stageOpen)
                    closeButtonStage(true);
                else
                    openButtonStage();
            }
        });

        buttonStage__2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Floors are taken by position: floors[0] is stage -2, which matches how
                // getStageFromLevel counts.
                int[] floors = adsumMapManager.getFloors();

                if (floors.length > 0) {

                    adsumMapManager.setFloor(floors[0]);

                    buttonStage = (Button) view.findViewById(R.id.btn_stage);
                    buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_-2.png", "#cccccc"), assetManager.getDrawable("button_menu_map_-2.png")));

                    displaySelectButtonStage(-2);
                    adsumMapManager.pauseFollowingPosition();
                }
            }
        });

        buttonStage__1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] floors = adsumMapManager.getFloors();

                if (floors.length > 1) {

                    adsumMapManager.setFloor(floors[1]);

                    buttonStage = (Button) view.findViewById(R.id.btn_stage);
                    buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_-1.png", "#cccccc"), assetManager.getDrawable("button_menu_map_-1.png")));

                    displaySelectButtonStage(-1);
                    adsumMapManager.pauseFollowingPosition();
                }
            }
        });

        buttonStage_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] floors = adsumMapManager.getFloors();

                if (floors.length > 2) {

                    adsumMapManager.setFloor(floors[2]);

                    buttonStage = (Button) view.findViewById(R.id.btn_stage);
                    buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_0.png", "#cccccc"), assetManager.getDrawable("button_menu_map_0.png")));

                    displaySelectButtonStage(0);
                    adsumMapManager.pauseFollowingPosition();
                }
            }
        });

        buttonStage_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] floors = adsumMapManager.getFloors();

                if (floors.length > 3) {

                    adsumMapManager.setFloor(floors[3]);

                    buttonStage = (Button) view.findViewById(R.id.btn_stage);
                    buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_1.png", "#cccccc"), assetManager.getDrawable("button_menu_map_1.png")));

                    displaySelectButtonStage(1);
                    adsumMapManager.pauseFollowingPosition();
                }
            }
        });

        buttonStage_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] floors = adsumMapManager.getFloors();

                if (floors.length > 4) {

                    adsumMapManager.setFloor(floors[4]);

                    buttonStage = (Button) view.findViewById(R.id.btn_stage);
                    buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_2.png", "#cccccc"), assetManager.getDrawable("button_menu_map_2.png")));

                    displaySelectButtonStage(2);
                    adsumMapManager.pauseFollowingPosition();
                }
            }
        });

        buttonStage_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] floors = adsumMapManager.getFloors();

                if (floors.length > 5) {

                    adsumMapManager.setFloor(floors[5]);

                    buttonStage = (Button) view.findViewById(R.id.btn_stage);
                    buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_3.png", "#cccccc"), assetManager.getDrawable("button_menu_map_3.png")));

                    displaySelectButtonStage(3);
                    adsumMapManager.pauseFollowingPosition();
                }
            }
        });


        positionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (1) {
                    case 0:
                        // cycles through following position and compass modes
                        displaySelectButtonStage(currentUserLevel);

                        if (!adsumMapManager.getFollowPosition() && !adsumMapManager.getCompassActivated()) {
                            adsumMapManager.toggleFollowingPosition();
                        } else if (!adsumMapManager.getFollowPosition() && adsumMapManager.getCompassActivated()) {
                            adsumMapManager.toggleFollowingPosition();
                        } else if (adsumMapManager.getFollowPosition() && !adsumMapManager.getCompassActivated()) {
                            adsumMapManager.toggleCompassMode();
                        }
                        else if (adsumMapManager.getFollowPosition() && adsumMapManager.getCompassActivated()) {
                            adsumMapManager.toggleFollowingPosition();
                            adsumMapManager.toggleCompassMode();
                        }

                        break;
                    case 1:
                        // on position button click:
                        // toggles following position
                        if (adsumMapManager.getFollowPosition())
                            adsumMapManager.toggleFollowingPosition();
                        else
                            adsumMapManager.toggleFollowingPosition();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Marks one stage button as selected and sets the menu button's icon to that stage. All six
     * buttons are redrawn, so the previous selection is cleared. Values outside -2..3 leave every
     * image unchanged.
     */
    protected void displaySelectButtonStage(int stage) {

        switch (stage) {

            case -2:

                buttonStage__2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-2_selected.png", "#cccccc"), assetManager.getDrawable("button_map_-2_selected.png")));
                buttonStage__1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-1.png", "#abcabc"), assetManager.getDrawable("button_map_-1.png")));
                buttonStage_0.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_0.png", "#abcabc"), assetManager.getDrawable("button_map_0.png")));
                buttonStage_1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_1.png", "#abcabc"), assetManager.getDrawable("button_map_1.png")));
                buttonStage_2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_2.png", "#abcabc"), assetManager.getDrawable("button_map_2.png")));
                buttonStage_3.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_3.png", "#abcabc"), assetManager.getDrawable("button_map_3.png")));

                buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_-2.png", "#cccccc"), assetManager.getDrawable("button_menu_map_-2.png")));

                break;

            case -1:

                buttonStage__2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-2.png", "#cccccc"), assetManager.getDrawable("button_map_-2.png")));
                buttonStage__1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-1_selected.png", "#abcabc"), assetManager.getDrawable("button_map_-1_selected.png")));
                buttonStage_0.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_0.png", "#abcabc"), assetManager.getDrawable("button_map_0.png")));
                buttonStage_1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_1.png", "#abcabc"), assetManager.getDrawable("button_map_1.png")));
                buttonStage_2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_2.png", "#abcabc"), assetManager.getDrawable("button_map_2.png")));
                buttonStage_3.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_3.png", "#abcabc"), assetManager.getDrawable("button_map_3.png")));

                buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_-1.png", "#cccccc"), assetManager.getDrawable("button_menu_map_-1.png")));

                break;

            case 0:

                buttonStage__2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-2.png", "#cccccc"), assetManager.getDrawable("button_map_-2.png")));
                buttonStage__1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-1.png", "#abcabc"), assetManager.getDrawable("button_map_-1.png")));
                buttonStage_0.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_0_selected.png", "#abcabc"), assetManager.getDrawable("button_map_0_selected.png")));
                buttonStage_1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_1.png", "#abcabc"), assetManager.getDrawable("button_map_1.png")));
                buttonStage_2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_2.png", "#abcabc"), assetManager.getDrawable("button_map_2.png")));
                buttonStage_3.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_3.png", "#abcabc"), assetManager.getDrawable("button_map_3.png")));

                buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_0.png", "#cccccc"), assetManager.getDrawable("button_menu_map_0.png")));

                break;

            case 1:

                buttonStage__2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-2.png", "#cccccc"), assetManager.getDrawable("button_map_-2.png")));
                buttonStage__1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-1.png", "#abcabc"), assetManager.getDrawable("button_map_-1.png")));
                buttonStage_0.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_0.png", "#abcabc"), assetManager.getDrawable("button_map_0.png")));
                buttonStage_1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_1_selected.png", "#abcabc"), assetManager.getDrawable("button_map_1_selected.png")));
                buttonStage_2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_2.png", "#abcabc"), assetManager.getDrawable("button_map_2.png")));
                buttonStage_3.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_3.png", "#abcabc"), assetManager.getDrawable("button_map_3.png")));

                buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_1.png", "#cccccc"), assetManager.getDrawable("button_menu_map_1.png")));

                break;

            case 2:

                buttonStage__2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-2.png", "#cccccc"), assetManager.getDrawable("button_map_-2.png")));
                buttonStage__1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-1.png", "#abcabc"), assetManager.getDrawable("button_map_-1.png")));
                buttonStage_0.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_0.png", "#abcabc"), assetManager.getDrawable("button_map_0.png")));
                buttonStage_1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_1.png", "#abcabc"), assetManager.getDrawable("button_map_1.png")));
                buttonStage_2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_2_selected.png", "#abcabc"), assetManager.getDrawable("button_map_2_selected.png")));
                buttonStage_3.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_3.png", "#abcabc"), assetManager.getDrawable("button_map_3.png")));

                buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_2.png", "#cccccc"), assetManager.getDrawable("button_menu_map_2.png")));

                break;

            case 3:

                buttonStage__2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-2.png", "#cccccc"), assetManager.getDrawable("button_map_-2.png")));
                buttonStage__1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_-1.png", "#abcabc"), assetManager.getDrawable("button_map_-1.png")));
                buttonStage_0.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_0.png", "#abcabc"), assetManager.getDrawable("button_map_0.png")));
                buttonStage_1.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_1.png", "#abcabc"), assetManager.getDrawable("button_map_1.png")));
                buttonStage_2.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_2.png", "#abcabc"), assetManager.getDrawable("button_map_2.png")));
                buttonStage_3.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_map_3_selected.png", "#abcabc"), assetManager.getDrawable("button_map_3_selected.png")));

                buttonStage.setBackground(assetManager.getBackgroundButtonStateList(assetManager.getDrawableMultiplyFilter("button_menu_map_3.png", "#cccccc"), assetManager.getDrawable("button_menu_map_3.png")));

                break;

            default:
                break;
        }
    }

    /**
     * Maps a raw level to a stage by its index in getFloors(): index 0 is -2, index 1 is -1, and
     * so on. For example, floors {10, 11, 12} and level 12 give stage 0. A level that is not in
     * the array also returns 0, the same result as the third entry.
     */
    protected int getStageFromLevel(int level) {
        int stage = -2;
        for (int currentLevel : adsumMapManager.getFloors()) {
            if (currentLevel == level)
                return stage;

            stage++;
        }
        return 0;
    }

    /****************
     * ANIM METHOD
     ****************/

    protected boolean stageOpen = false;

    /**
     * From stage -2 upward, each button is enabled, made transparent and moved 200 px down, then
     * fades and slides into place over half the base time. Each starts a quarter of the base time
     * after the one before. For example, a base of 400 ms gives 200 ms animations starting at 0,
     * 100, and so on up to 500 ms.
     */
    protected void openButtonStage() {


        int i = 0;
        int animationBaseTime = getResources().getInteger(R.integer.animation_base_time);

        // Animation open stage
        for (Button btn : buttonStageList) {

            btn.setClickable(true);
            btn.setEnabled(true);
            btn.setAlpha(0);

            btn.setTranslationY(200);
            btn.animate().setDuration(animationBaseTime * 1 / 2).setStartDelay(animationBaseTime * i / 4).setInterpolator(new LinearInterpolator()).alpha(1).translationY(0).start();
            i++;
        }


        stageOpen = true;
    }

    /**
     * Walks the list backwards, so stage 3 leaves first. Buttons are disabled at once. With
     * animate they fade out and slide 200 px down using the same timing as opening; without it
     * they turn transparent instantly, which is how onCreateView and initButtons hide them.
     */
    protected void closeButtonStage(boolean animate) {

        int i = 0;
        int animationBaseTime = getResources().getInteger(R.integer.animation_base_time);

        for (int n = buttonStageList.size() - 1; n >= 0; n--) {
            Button btn = buttonStageList.get(n);

            btn.setClickable(false);
            btn.setEnabled(false);

            if (animate) {
                btn.setAlpha(1);
                btn.setTranslationY(0);
                btn.animate().setDuration(animationBaseTime * 1 / 2).setStartDelay(animationBaseTime * i / 4).setInterpolator(new LinearInterpolator()).alpha(0).translationY(200).start();
            } else {
                btn.setAlpha(0);
            }

            i++;
        }


        stageOpen = false;
    }

    @Override
    protected void initContentViews() {
    }

    @Override
    protected void initDesign(String classPath) {
    }

    public void onEvent(SwitchTagEvent event) {

        // Recomputes which POIs are visible after a tag or profile change. The work runs on a
        // worker thread, and a loading layout stays visible until it ends. The event is ignored
        // until the map has loaded.
        if (mapIsLoaded && adsumMapManager != null) {

            //Progress
            final LinearLayout layoutLoading = (LinearLayout) view.findViewById(R.id.loading_profile_progress);
            layoutLoading.setVisibility(View.VISIBLE);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    final long startTime = System.currentTimeMillis();

                    final int POI_IDX_ELEVATEUR = 743;

                    // Any of the tags ReducedMobility, BabiesFacilities or AD switches the manager
                    // to its PMR itinerary, shows every logo for the POI_IDX_ELEVATEUR client id
                    // and refreshes the current path. Without them, both settings are turned off
                    // and the path is refreshed too.
                    if (TagManager.getSingleInstance(getActivity()).getTags().contains("ReducedMobility") ||
                            TagManager.getSingleInstance(getActivity()).getTags().contains("BabiesFacilities") ||
                            TagManager.getSingleInstance(getActivity()).getTags().contains("AD")) {
                        adsumMapManager.setPMRItinerary(true);
                        adsumMapManager.showPoiAllLogo(POI_IDX_ELEVATEUR, true);
                        adsumMapManager.refreshPath();
                    } else {
                        adsumMapManager.setPMRItinerary(false);
                        adsumMapManager.showPoiAllLogo(POI_IDX_ELEVATEUR, false);
                        adsumMapManager.refreshPath();
                    }

                    List<POI> poisToHide = new ArrayList<>();
                    List<POI> poisToShow = new ArrayList<>();

                    final int tourIdxAll = 66;

                    // Both collection lists come from the viewController description, keyed by
                    // string resources. Permanent tours are filtered through TagManager's
                    // selection, while the more-collections tours are used whole.
                    List<Integer> permanentCollectionsIdx = (List<Integer>) viewController.getDescription(getString(R.string.list_int_permanent_collections));
                    Log.e(TAG, permanentCollectionsIdx.toString());
                    final List<Tour> permanentTours = TagManager.getSingleInstance(getActivity()).getTourSelection(appContent.getTours(permanentCollectionsIdx));

                    List<Integer> moreCollectionsIdx = (List<Integer>) viewController.getDescription(getString(R.string.list_int_more_collections));
                    final List<Tour> tourTours = appContent.getTours(moreCollectionsIdx);

                    // With no selected tours, POIs of the more-collections tours are hidden and
                    // POIs of the tourIdxAll tour are shown. With a selection, POIs of tourIdxAll
                    // and of the more-collections tours are hidden, then any that belong to a
                    // selected tour move to the show list. For example, all {1,2,3}, more {3,4}
                    // and selected {2,4} give hide {1,3} and show {2,4}. The contains checks keep
                    // each list free of duplicates.
                    try {

                        // Si l'utilisateur n'a PAS sélectionné de profil
                        if (permanentTours.size() == 0) {
                            // REMOVE
                            for (Tour tour : tourTours) {

                                for (int poiIdx : tour.pois_idx) {
                                    POI poiToHide = appContent.getPOI(poiIdx);
                                    if (poiToHide != null && !poisToHide.contains(poiToHide))
                                        poisToHide.add(poiToHide);
                                }
                            }
                            for (int poiIdx : appContent.getTour(tourIdxAll).pois_idx) {
                                POI poiToShow = appContent.getPOI(poiIdx);
                                if (poiToShow != null && !poisToShow.contains(poiToShow))
                                    poisToShow.add(poiToShow);
                            }
                        } else {
                            //REMOVE
                            for (int poiIdx : appContent.getTour(tourIdxAll).pois_idx) {

                                POI poiToHide = appContent.getPOI(poiIdx);
                                if (poiToHide != null && !poisToHide.contains(poiToHide)) {
                                    poisToHide.add(poiToHide);
                                }
                            }

                            for (Tour tour : tourTours) {

                                for (int poiIdx : tour.pois_idx) {
                                    POI poiToHide = appContent.getPOI(poiIdx);
                                    if (poiToHide != null && !poisToHide.contains(poiToHide))
                                        poisToHide.add(poiToHide);
                                }
                            }

                            Tour tour;
                            for (int n = 0; n < permanentTours.size(); n++) {

                                tour = permanentTours.get(n);
                                if (tour != null && tour.pois_idx != null) {

                                    for (int poiIdx : tour.pois_idx) {

                                        // Walks backwards so that removing an entry from
                                        // poisToHide does not skip the next one.
                                        for (int a = poisToHide.size() - 1; a >= 0; a--) {

                                            POI poiToHide = poisToHide.get(a);
                                            if (poiToHide != null && poiToHide.idx == poiIdx) {
                                                poisToHide.remove(poiToHide);
                                                if (!poisToShow.contains(poiToHide))
                                                    poisToShow.add(poiToHide);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    } catch (NullPointerException e) {
                        // A NullPointerException, such as from a tourIdxAll tour that getTour does
                        // not find, is printed, and the lists built so far are still applied.
                        e.printStackTrace();
                    }

                    Log.e(TAG, "poisToHide = " + poisToHide.size());
                    Log.e(TAG, "poisToShow = " + poisToShow.size());

                    // showPois runs on this worker thread; only hiding the loading layout is sent
                    // back to the UI thread.
                    if (adsumMapManager != null)
                        adsumMapManager.showPois(poisToShow, poisToHide);

                    if (getActivity() != null) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long endTime = System.currentTimeMillis();
                                int time = Math.round((endTime - startTime) / 1000);

                                if (layoutLoading != null)
                                    layoutLoading.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            };

            // Skipped when the fragment is no longer attached to an activity.
            if (getActivity() != null && isAdded())
                new Thread(runnable).start();
        }
    }

    /**
     * Once the map has loaded, a worker thread reruns initSession, then logs all map labels and
     * resets them to the current language. Before loading finishes, the event is ignored.
     */
    public void onEvent(LanguageEvent event) {

        if (mapIsLoaded) {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    initSession();
                    if (adsumMapManager != null) {

                        adsumMapManager.logAllLabels();
                        adsumMapManager.setLabelsWithCurrentLanguage();
                    }
                }
            };

            if (getActivity() != null && isAdded())
                new Thread(runnable).start();
        }
    }


}
