/*
 * Builds the first tutorial profile page, with questions about visit length and subjects of
 * interest. Clicks go to the parent settings fragment first, and the button with idx 500 then
 * posts a TabClickEvent to move the tutorial on.
 */
package fr.solrivo.smartguide.fragment;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.eventbus.TabClickEvent;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonMiniData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonSquareData;
import fr.solrivo.smartguide.recycler.data.ListTextButtonData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;

import java.util.ArrayList;
import java.util.List;

public class ListSettingsChildFragment extends ListSettingsFragment {

    private String TAG = ListSettingsChildFragment.class.getSimpleName();

    //PROFIL
    protected List<ListBaseData> getDataViews() {
        List<ListBaseData> dataViews = new ArrayList<>();

        dataViews.add(new ListTitleData(RString(R.string.profile_question_how_much_time), true));
        dataViews.add(new ListSettingsButtonSquareData(101, 1000, false, true, "icon_big_fast.png", RString(R.string.profile_under_2_hours)));
        dataViews.add(new ListSettingsButtonSquareData(102, 1000, false, true, "icon_big_slow.png", RString(R.string.profile_over_2_hours)));
        dataViews.add(new ListTitleData("", false));
        dataViews.add(new ListTitleData(RString(R.string.profile_question_what_subject), true));
        dataViews.add(new ListSettingsButtonMiniData(202, false, true, RString(R.string.profile_antiquities)));
        dataViews.add(new ListSettingsButtonMiniData(203, false, true, RString(R.string.profile_decorative_arts)));
        dataViews.add(new ListSettingsButtonMiniData(204, false, true, RString(R.string.profile_paintings)));
        dataViews.add(new ListSettingsButtonMiniData(205, false, true, RString(R.string.profile_palace_history)));
        dataViews.add(new ListSettingsButtonMiniData(206, false, true, RString(R.string.profile_sculpture)));
        dataViews.add(new ListTitleData("", false));
        dataViews.add(new ListTextButtonData(0, "", true));
        dataViews.add(new ListButtonData(500, true, ListButtonData.TYPE_COLORATION_HIGHLIGHT, "icon_profil.png", "", RString(R.string.profile_next_stage).toUpperCase(), null));

        return dataViews;
    }

    public void onRowClick(ListBaseData data) {

        // The parent handles every click before the check below, including the click on button
        // 500.
        super.onRowClick(data);

        // Only the ListButtonData with idx 500 posts the event, built from
        // InitConfig.TUTORIAL_BUS_IDX, 1 and 2.
        if (data instanceof ListButtonData && ((ListButtonData) data).idx == 500) {
            TabClickEvent event = new TabClickEvent(InitConfig.TUTORIAL_BUS_IDX, 1, 2);
            bus.post(event);
        }
    }
}
