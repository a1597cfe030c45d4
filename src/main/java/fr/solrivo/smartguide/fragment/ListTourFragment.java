/*
 * Shows one tour as a two-column list: a photo pager, title, summary and location, a predefined
 * itineraries section and a card for each of the tour's POIs with a photo. A "go there" button
 * appears when the tour is in the map's POI collection. The tour is read again from the fragment
 * arguments each time getDataViews runs. A card click opens either another itinerary or a POI in a
 * BackNavBarActivity, told apart by the PREDEFINED_ITINERARY_IDX_THRESHOLD offset. The fragment
 * stays on the bus from onCreate to onDestroy and rebuilds its rows on purchase and language
 * events.
 */
package fr.solrivo.smartguide.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torsatra.nativeapi.DataObject.Poi;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.config.PackageDescription;
import fr.solrivo.commonlib.data.config.PackageDescriptionList;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.eventbus.CenterOnPOIMapEvent;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.eventbus.PurchaseFinishEvent;
import fr.solrivo.smartguide.map.torsatra.AdsumMapManagerCustom;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.adapter.ListTourAdapter;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListLocationTextData;
import fr.solrivo.smartguide.recycler.data.ListPagerData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListTourFragment extends StaggeredListFragment {

    private String TAG = "ListTourFragment";

    /**
     * Stays null when the arguments carry no "tourIdx". Every row builder then returns an empty
     * list, and the go button is hidden.
     */
    protected Tour currentTour;
    protected LinearLayout floatingButtonBackground;
    protected LinearLayout buyButtonBackground;
    protected FrameLayout floatingButtonBackgroundLeft;
    protected ImageContent floatingButtonImageView;
    protected FontText buyButtonTextView;
    protected FontText floatingButtonTextView;

    protected List<ListBaseData> dataViews = new ArrayList<>();

    protected int ID_AUDIO_GUIDE = 4;

    /**
     * Offset added to an itinerary's tour idx so its card idx can be told apart from a POI idx.
     * For example, tour 12 becomes card 100012, and a click maps it back to 100012 - 100000 = 12.
     * POI cards keep their raw idx, so they are read as POIs only when that idx is at most 100000.
     */
    protected int PREDEFINED_ITINERARY_IDX_THRESHOLD = 100000;


    public static ListTourFragment newInstance (){
        ListTourFragment fragment = new ListTourFragment();
        return fragment;
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        dataViews.clear();
        return new ListTourAdapter(getActivity(), getDataViews(),assetManager);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onResume means purchase and language events arrive
        // for the fragment's whole life, including while it is paused.
        bus.register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // collectionIsOnMap reads currentTour, which is set only when getDataViews runs through
        // setCurrentTour. While it is still null, the button row is hidden.
        setButtonGo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    @Override
    public int getSpanColumn() {
        return 2;
    }

    @Override
    public void onRowClick(ListBaseData data) {
        if (data instanceof ListStretchableCardData) {
            // The comparison is strict, so a card idx of exactly 100000 takes the POI branch.
            if (((ListStretchableCardData) data).idx > PREDEFINED_ITINERARY_IDX_THRESHOLD){
                Tour predefinedItinerary =  appContent.getTour(((ListStretchableCardData) data).idx - PREDEFINED_ITINERARY_IDX_THRESHOLD);
                Log.e(TAG, "predefined itinerary clicked : " + predefinedItinerary.getNiceTitle());
                Bundle bundle = new Bundle();
                bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER , StructureManager.getItineraryViewController(predefinedItinerary.title, predefinedItinerary.idx));
                startActivitySmartGuide(BackNavBarActivity.class, bundle);

            }else {
            POI poi = appContent.getPOI(((ListStretchableCardData) data).idx);

            //emission of the selected POI
            HashMap<String,String> datas = new HashMap<>();
            // currentTour is non-null here because POI cards are built only when a tour was
            // resolved.
            datas.put("tour_idx",""+currentTour.idx);
            datas.put("poi_idx",""+poi.idx);

            AnalyticsUtils.sendData(getActivity(), "discover_poi_selected", datas);

            Bundle bundle = new Bundle();
            // The POI screen receives both the POI idx and the tour it was opened from.
            bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER , StructureManager.getPOIViewController(poi.title, poi.idx,currentTour.idx));
            startActivitySmartGuide(BackNavBarActivity.class, bundle);
            }
        }else if(data instanceof ListButtonData){
            // Only the ID_AUDIO_GUIDE button reacts; it opens view controller 11 from the app
            // structure. Clicks on any other button do nothing.
            if (((ListButtonData) data).idx == ID_AUDIO_GUIDE){
                Bundle bundle = new Bundle();
                bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, appStructure.getViewControllerDescription(11));
                startActivitySmartGuide(BackNavBarActivity.class,bundle);
            }
        }
    }

    @Override
    protected int getLayout() {
        // setButtonGo looks up row_image_left, row_title, row_bkg_image_left and row_button in
        // this layout.
        return R.layout.fragment_staggered_list_tour;
    }

    /**
     * Leaves currentTour unchanged when there are no arguments or no "tourIdx". The value is cast
     * to Integer before the lookup.
     */
    protected void setCurrentTour(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            ViewControllerDescription viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
            if (viewController != null && viewController.getDescription("tourIdx") != null) {
                currentTour = appContent.getTour((Integer)viewController.getDescription("tourIdx"));
            }
        }
    }

    /**
     * Resolves the tour first and then adds the sections in display order: pager, description, buy
     * button, itineraries, POI cards.
     */
    protected List<ListBaseData> getDataViews() {

        setCurrentTour();

        List<ListBaseData> dataViews = new ArrayList<>();

        dataViews.addAll(getTeaserImagePager());

        dataViews.addAll(getDescription());

        dataViews.addAll(getBuyButton());

        dataViews.addAll(getPredefinedItinerary());

        dataViews.addAll(getPOIList());

        return dataViews;
    }

    /**
     * Puts the tour's main photo first, then at most three POI photos, each filename with "_M.jpg"
     * appended. For example, a main photo and five POIs with photos give four images. The counter
     * keeps counting past 3 but adds nothing more.
     */
    protected List<ListBaseData> getTeaserImagePager() {
        List<ListBaseData> dataViews = new ArrayList<>();

        if (currentTour != null) {
            int counter = 0;
            List<String> urlImages = new ArrayList<String>();
            if (currentTour.getMainPhoto(appContent)!=null) {
                urlImages.add(currentTour.getMainPhoto(appContent).filename + "_M.jpg");
            }
            for (POI poi : currentTour.getPOIsWithPhoto(appContent)) {
                if(counter < 3){
                    urlImages.add(poi.mainPhoto().filename + "_M.jpg");
                }
                counter++;
            }
            // The pager row is added whenever a tour exists, even if it has no images.
            dataViews.add(new ListPagerData(urlImages));
        }
        return dataViews;
    }

    /**
     * Each of title, summary and location gets a row only when it is non-null.
     */
    protected List<ListBaseData> getDescription() {
        List<ListBaseData> dataViews = new ArrayList<>();

        if(currentTour != null){
            if(currentTour.getNiceTitle() != null){
                dataViews.add(new ListTitleData(currentTour.getNiceTitle(),true));
            }
            if(currentTour.getSummary() != null){
                dataViews.add(new ListDescriptionData(currentTour.getSummary(),true));
            }
            if(currentTour.getLocation()!= null){
                dataViews.add(new ListLocationTextData(currentTour.getLocation(),"icon_info_map.png",true));
            }

        }
        return dataViews;
    }

    protected List<ListBaseData> getBuyButton() {
        List<ListBaseData> dataViews = new ArrayList<>();
        // Contributes no rows here; getDataViews keeps its place between the description and the
        // itineraries.
        return dataViews;
    }

    protected List<ListBaseData> getPredefinedItinerary(){
        List<ListBaseData> dataViews = new ArrayList<>();
        if (currentTour!=null){
            dataViews.add(new ListTitleData(RString(R.string.title_predefined_itineraries), true));
            // The asset name depends on the language: with currentLanguage "fr" it reads
            // package_list_android_fr.json. The package is matched on an id equal to the tour's
            // idx.
            PackageDescriptionList packageDescriptionList = (PackageDescriptionList)Utils.parseJson("package_list_android_"+LanguageUtils.currentLanguage+".json", PackageDescriptionList.class, assetManager);
            if(packageDescriptionList != null && packageDescriptionList.packages != null){
                PackageDescription packageDescription = packageDescriptionList.getPackageWithId(currentTour.idx);
                if (packageDescription != null && packageDescription.predefined_itineraries != null){
                    for (int tourIdx : packageDescription.predefined_itineraries){
                        Tour predefinedItinerary = appContent.getTour(tourIdx);
                        // Each itinerary card gets the offset idx, the tour's main photo and
                        // title, and an empty subtitle.
                        dataViews.add(new ListStretchableCardData(PREDEFINED_ITINERARY_IDX_THRESHOLD + predefinedItinerary.idx, false,predefinedItinerary.getMainPhoto(appContent).filename+"_M.jpg",predefinedItinerary.title,""));
                    }
                }
            }
            //only the title: no itinerary to show
            if (dataViews.size()<=1){
                dataViews = new ArrayList<>();
            }
        }
        return dataViews;
    }

    protected List<ListBaseData> getPOIList() {
        List<ListBaseData> dataViews = new ArrayList<>();

        if(currentTour != null){
            // Uses the same photo-bearing POIs as the pager, but all of them, with their raw idx
            // as card idx.
            for (POI poi : currentTour.getPOIsWithPhoto(appContent)){
                dataViews.add(new ListStretchableCardData(poi.idx, false,poi.mainPhoto().filename+"_M.jpg",poi.title,""));
            }
        }

        return dataViews;
    }


    protected void setButtonGo() {
        if (collectionIsOnMap()){

                //first button
                floatingButtonImageView = (ImageContent) view.findViewById(R.id.row_image_left);
                floatingButtonImageView.setImage("icon_go.png", assetManager);

                //second button title
                buyButtonTextView = (FontText) view.findViewById(R.id.row_title);
                buyButtonTextView.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                buyButtonTextView.setText(RString(R.string.button_go_there));

                //first button background
                floatingButtonBackgroundLeft = (FrameLayout) view.findViewById(R.id.row_bkg_image_left);
                floatingButtonBackgroundLeft.setBackground(
                        assetManager.getBackgroundButtonStateList(
                                LIST_THEME_COLOR_BLACK,
                                LIST_THEME_COLOR_BLACK
                        )
                );

                //second button background
                buyButtonBackground = (LinearLayout) view.findViewById(R.id.row_button);
                buyButtonBackground.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY));

                buyButtonBackground = (LinearLayout) view.findViewById(R.id.row_button);
                buyButtonBackground.setClickable(true);

                buyButtonBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The event carries the tour's idx with isTour set, rather than a POI idx.
                        CenterOnPOIMapEvent event = new CenterOnPOIMapEvent(currentTour.idx, false);
                        event.isTour = true;
                        bus.post(event);
                    }
                });
        }else{
            // When the tour is not on the map, the button row is hidden if the layout has one.
            buyButtonBackground = (LinearLayout) view.findViewById(R.id.row_button);
            if (buyButtonBackground!=null){
                buyButtonBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true if the current tour is on map
     * @return
     */
    protected boolean collectionIsOnMap() {
        // Returns false for a null tour. Otherwise it scans the map's POI collection for a client
        // id that parses to currentTour.idx and stops at the first match; for example, client id
        // "12" matches tour 12.
        boolean output = false;
        if (currentTour == null) {
            return output;
        }
        List<Poi> poiList = AdsumMapManagerCustom.getPoiCollectionList();

        for (Poi poiTorsatra :poiList){
            // A client id that is not an integer throws NumberFormatException and is skipped, so
            // it never stops the scan.
            try {
                if(Integer.parseInt(poiTorsatra.getClientId())==currentTour.idx){
                    output  = true;
                    break;
                }
            }catch (NumberFormatException e){
                //client id is not a number: skip this poi
            }
        }
        return output;
    }

    public void onEvent(PurchaseFinishEvent event){
        Log.e(TAG, "Purchase event call : " + event.in_app_id);
        // After a purchase, the content views are set up again from scratch rather than just
        // reloading the rows.
        initContentViews();
    }

    public void onEvent(LanguageEvent event){
        // initSession runs before the rows are rebuilt, and the existing adapter is reused.
        initSession();
        Log.e(TAG, "language event : " + appContent.name);
        listView.adapter.reloadData(getDataViews());
    }
}
