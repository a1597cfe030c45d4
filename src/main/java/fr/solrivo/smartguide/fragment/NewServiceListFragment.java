/*
 * Lists the POIs of the tours named in the "tours" entry of the view-controller argument. Each
 * tour gets a title row followed by one rectangle card per non-null POI, in one column. Clicking a
 * card looks up the POI by the index stored in the card and opens its web view in
 * BackNavBarActivity.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.newlist.manager.ListDataManager;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.List;

public class NewServiceListFragment extends NewStaggeredListFragment {
    /**
     * Reloaded from the arguments each time the rows are built. When there are no arguments, the
     * previous value is kept.
     */
    ViewControllerDescription viewController;

    @Override
    public List<StaggeredListData> getStaggeredListData() {
        List<StaggeredListData> dataViews = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }

        // The "tours" entry is expected to be an integer list, and tours appear in its order.
        List<Integer> toursIdx = (List<Integer>) viewController.getDescription("tours");
        for (int tourIdx: toursIdx) {
            Tour tour = appContent.getTour(tourIdx);

            dataViews.add(new StaggeredListData(R.layout.new_list_title, ListDataManager.getTitleCategory(tour.title)));
            for (POI poi : tour.getPOIs(appContent)) {
                if (poi != null) {
                    // The image name is the photo filename plus "_M.jpg", so "hall" gives
                    // "hall_M.jpg". A POI without a main photo gets an empty string.
                    if (poi.mainPhoto() != null) {
                        dataViews.add(new StaggeredListData(R.layout.new_list_stretchable_card_rectangle_service,
                                ListDataManager.getStretchableCardDescriptions(poi.idx, poi.title, null, poi.mainPhoto().filename + "_M.jpg")));
                    } else {
                        dataViews.add(new StaggeredListData(R.layout.new_list_stretchable_card_rectangle_service,
                                ListDataManager.getStretchableCardDescriptions(poi.idx, poi.title, null, "")));
                    }
                }
            }
        }

        return dataViews;
    }

    @Override
    public int getSpanColumn() {
        return 1;
    }

    @Override
    public void onItemClick(StaggeredListData dataView) {
        // The POI index is read from the clicked card's data under the POI_IDX key.
        POI poi = appContent.getPOI(dataView.getIntegerDescription(StaggeredListData.POI_IDX));
        Bundle bundle = new Bundle();
        bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPOIWebViewController(poi.title, poi.idx));
        this.startActivitySmartGuide(BackNavBarActivity.class, bundle);
    }
}
