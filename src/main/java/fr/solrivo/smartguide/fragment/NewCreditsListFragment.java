/*
 * Builds a single-column credits list. A heading card uses the title and short text of the POI at
 * index 975. After it comes one card per entry of appContent.pois, titled with the POI title, with
 * credits text assembled by getTextCredits. Clicks do nothing.
 */
package fr.solrivo.smartguide.fragment;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Segment;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.newlist.manager.ListDataManager;

import java.util.ArrayList;
import java.util.List;

public class NewCreditsListFragment extends NewStaggeredListFragment {

    @Override
    public List<StaggeredListData> getStaggeredListData() {
        List<StaggeredListData> dataViews = new ArrayList<>();

        POI poiCredits = appContent.getPOI(975);
        dataViews.add(new StaggeredListData(R.layout.new_list_credits, ListDataManager.getCredits(poiCredits.title, poiCredits.short_text)));

        for (POI poi: appContent.pois) {
            String title = "";
            String subtitle = "";

            // A null POI still produces a card, with an empty title and subtitle.
            if (poi != null) {
                if (poi.title != null) {
                    title += poi.title;
                }

                subtitle = getTextCredits(poi);
            }

            dataViews.add(new StaggeredListData(R.layout.new_list_credits, ListDataManager.getCredits(title, subtitle)));
        }

        return dataViews;
    }

    protected String getTextCredits(POI currentPOI) {
        String result = "";

        if (currentPOI.getAuthor() != null) {
            result += currentPOI.getAuthor().name + "\n";
            result += currentPOI.getAuthor().title + "\n";
            result += "\n";
        }

        if (currentPOI.copyright != null) {
            result += getString(R.string.credit_picture) + ": \n";
            result += currentPOI.copyright + "\n";
            result += "\n";
        }

        if (currentPOI.segments_idx != null && currentPOI.getSegments(appContent).size() > 0 && currentPOI.getSegments(appContent).get(0).copyright != null) {
            result += getString(R.string.credit_audio) + ": \n";

            for (Segment segment: currentPOI.getSegments(appContent)) {
                if (segment != null && segment.copyright != null) {
                    result += segment.copyright + "\n";
                }
            }
        }

        return result;
    }

    @Override
    public int getSpanColumn() {
        return 1;
    }

    @Override
    public void onItemClick(StaggeredListData dataView) {
    }
}
