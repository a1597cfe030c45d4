/*
 * Builds the single-column list of map search results from the POI indexes in the view
 * controller's idxList description, one row for each index that the app content resolves to a POI.
 * Each row carries the POI's title, subtitle, photo name and index; a tap reads that index back,
 * builds the POI's view controller and opens it in a BackNavBarActivity.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.data.content.Media;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.newlist.manager.ListDataManager;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Map search results: one row per POI of the "idxList" description. Tapping a row opens the POI.
 */
public class NewListSearchFragment extends NewStaggeredListFragment {

    @Override
    public List<StaggeredListData> getStaggeredListData() {
        List<StaggeredListData> dataViews = new ArrayList<>();
        ViewControllerDescription viewController = (ViewControllerDescription) getArguments().getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        List<Integer> idxList = (List<Integer>) viewController.getDescription("idxList");
        for (int poiIdx : idxList) {
            POI poi = appContent.getPOI(poiIdx);
            // Indexes with no matching POI are skipped, so the list can be shorter than idxList.
            if (poi != null) {
                Media photo = poi.listPhoto();
                // A POI without a list photo gets an empty image name; otherwise the photo's
                // filename gets "_M.jpg" appended, so "nave" becomes "nave_M.jpg".
                dataViews.add(new StaggeredListData(R.layout.new_list_search,
                        ListDataManager.getSearchDescription(poi.title, poi.subtitle, photo != null ? photo.filename + "_M.jpg" : "", poi.idx)));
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
        // The index stored in the row's description is the only link back to its POI.
        POI poi = appContent.getPOI(dataView.getIntegerDescription(StaggeredListData.POI_IDX));
        Bundle bundle = new Bundle();
        bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPOIViewController(poi.getNiceTitle(), poi.idx, 0));
        this.startActivitySmartGuide(BackNavBarActivity.class, bundle);
    }
}
