/*
 * Builds the second tutorial profile page, whose accessibility options depend on the app language,
 * and ends the tutorial when its validation button is pressed. Clicks go to the parent settings
 * fragment first.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonSquareData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class ListSettingsChildNextFragment extends ListSettingsFragment {

    private String TAG = ListSettingsChildNextFragment.class.getSimpleName();

    //PROFIL
    protected List<ListBaseData> getDataViews() {
        List<ListBaseData> dataViews = new ArrayList<>();

        dataViews.add(new ListTitleData(RString(R.string.profile_question_handicap), true));
        dataViews.add(new ListSettingsButtonSquareData(303, false, true, "icon_big_pmr.png", RString(R.string.profile_reduced_mobility)));

        // Option 304 appears only for French, option 305 for French or English, and English also
        // gets an extra empty spacer row before the button.
        if(LanguageUtils.getAppLanguage(getActivity()).equals("fr")) {
            dataViews.add(new ListSettingsButtonSquareData(304, false, true, "icon_big_malentendant.png", RString(R.string.profile_mal_entendant)));
        }

        if(LanguageUtils.getAppLanguage(getActivity()).equals("fr") || LanguageUtils.getAppLanguage(getActivity()).equals("en")) {
            dataViews.add(new ListSettingsButtonSquareData(305, false, true, "icon_big_malvoyant.png", RString(R.string.profile_mal_voyant)));
        }

        if(LanguageUtils.getAppLanguage(getActivity()).equals("en")) {
            dataViews.add(new ListTitleData("", false));
        }

        dataViews.add(new ListButtonData(500, true, ListButtonData.TYPE_COLORATION_HIGHLIGHT, "icon_profil.png", "", "VALIDER PROFIL", null));

        return dataViews;
    }

    public void onRowClick(ListBaseData data) {

        super.onRowClick(data);

        // Button 500 opens the structure's action with an empty bundle, then finishes the current
        // activity, so going back does not return to the tutorial.
        if (data instanceof ListButtonData && ((ListButtonData) data).idx == 500) {
            startActivitySmartGuideFadeIn(appStructure.action, new Bundle());
            getActivity().finish();
        }
    }
}
