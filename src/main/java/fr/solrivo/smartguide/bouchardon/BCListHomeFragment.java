/*
 * Builds the home list of a tour: a photo pager, then the tour's title and summary, given to a
 * ListTourAdapter. getBaseAdapter empties the inherited dataViews and asks getDataViews for a
 * fresh list, which calls getTeaserImagePager for the pager row. onRowClick opens a POI page when
 * a card row is tapped, and posts a tab event on the bus for the start-visit button.
 */
package fr.solrivo.smartguide.bouchardon;

import android.os.Bundle;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.eventbus.TabClickEvent;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.fragment.ListTourFragment;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.adapter.ListTourAdapter;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListPagerData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.utils.StructureManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BCListHomeFragment extends ListTourFragment {
    private String TAG = "BCListHomeFragment";
    /**
     * onRowClick compares a ListButtonData idx with this value to recognise the start-visit
     * button.
     */
    protected int ID_START_VISIT = 25;

    @Override
    public BaseAdapter getBaseAdapter() {
        dataViews.clear();
        return new ListTourAdapter(getActivity(), getDataViews(), assetManager);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_staggered_list;
    }

    @Override
    protected List<ListBaseData> getDataViews() {
        // currentTour is read right after this call, so it has to be set first; if it stays null,
        // the returned list is empty.
        setCurrentTour();
        List<ListBaseData> dataViews = new ArrayList<>();

        if (currentTour != null) {
            dataViews.addAll(getTeaserImagePager());
            // getNiceTitle turns each '/' into a line break, so 'A/B' shows on two lines.
            if(currentTour.getNiceTitle() != null){
                dataViews.add(new ListTitleData(currentTour.getNiceTitle(), true));
            }
            if(currentTour.summary != null){
                dataViews.add(new ListDescriptionData(currentTour.summary, true));
            }
        }

        return dataViews;
    }

    @Override
    public void onRowClick( ListBaseData data ) {
        if(data instanceof ListStretchableCardData) {
            // The card's idx is looked up as a POI idx in appContent. The bundle then carries a
            // view controller built from that POI's title and idx and the current tour's idx.
            POI poi = appContent.getPOI(((ListStretchableCardData) data).idx);
            Bundle b = new Bundle();
            b.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER,
                    StructureManager.getPOIViewController(poi.title, poi.idx, currentTour.idx));
            startActivitySmartGuide(BackNavBarActivity.class, b);
        } else if(data instanceof ListButtonData) {
            if(((ListButtonData) data).idx == ID_START_VISIT){
                TabClickEvent event = new TabClickEvent(InitConfig.HOME_BUS_IDX, 1, 4);
                bus.post(event);
            }
        }
    }

    @Override
    protected List<ListBaseData> getTeaserImagePager() {
        List<ListBaseData> dataViews = new ArrayList<>();
        if (currentTour != null) {
            int counter = 0;
            List<String> urlImages = new ArrayList<>();
            if(currentTour.getMainPhoto(appContent) != null){
                // The large (_L) asset is opened only to see whether it exists; a null stream
                // selects the medium (_M) file. For example, main photo 'x' gives 'x_L.jpg' if
                // that asset is present, else 'x_M.jpg'.
                InputStream largeStream = assetManager.getInputStream(currentTour.getMainPhoto(appContent).filename + "_L.jpg");
                if(largeStream != null) {
                    try {
                        largeStream.close();
                    } catch (IOException e) {
                        // The stream was only opened to test that the asset exists
                    }
                    urlImages.add(currentTour.getMainPhoto(appContent).filename + "_L.jpg");
                } else {
                    urlImages.add(currentTour.getMainPhoto(appContent).filename + "_M.jpg");
                }
            }
            // At most three POI photos follow the main tour photo
            for (POI p : currentTour.getPOIsWithPhoto(appContent)) {
                // counter keeps counting past three, so with five POIs that have photos the pager
                // gets four URLs: the main photo plus the first three.
                if(counter < 3) {
                    urlImages.add(p.mainPhoto().filename + "_M.jpg");
                }
                counter++;
            }

            // The pager row is added whenever a tour is set, even when no image name was
            // collected.
            dataViews.add(new ListPagerData(urlImages));
        }
        return dataViews;
    }
}
