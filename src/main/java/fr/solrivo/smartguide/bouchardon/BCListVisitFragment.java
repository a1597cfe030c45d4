/*
 * Shows the current tour's POI rows in the staggered-list layout. It uses the same adapter setup
 * as the home list fragment, but its rows come only from the inherited getPOIList.
 */
package fr.solrivo.smartguide.bouchardon;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.fragment.ListTourFragment;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.adapter.ListTourAdapter;
import fr.solrivo.smartguide.recycler.data.ListBaseData;

import java.util.ArrayList;
import java.util.List;

public class BCListVisitFragment extends ListTourFragment {
    private String TAG = "BCListVisitFragment";

    @Override
    public BaseAdapter getBaseAdapter() {
        dataViews.clear();
        return new ListTourAdapter(getActivity(), getDataViews(), assetManager);
    }

    @Override
    protected List<ListBaseData> getDataViews() {

        // This runs before the POI rows are collected.
        setCurrentTour();

        List<ListBaseData> dataViews = new ArrayList<>();

        dataViews.addAll(getPOIList());

        return dataViews;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_staggered_list;
    }
}
