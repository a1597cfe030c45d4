/*
 * Builds a three-column settings list of profile choices (visit duration, subjects, accessibility
 * needs) and keeps it in step with the tag set held by the TagManager singleton. getDataViews
 * produces the rows. onRowClick turns a click on a row's idx into adding, removing or toggling a
 * tag, then rebuilds the rows and calls selectTags to mark each button whose tag is present. The
 * idx 500 button saves the tags, posts a SwitchTagEvent on the bus and sends the tag list to
 * analytics. A LanguageEvent rebuilds the rows; the fragment joins the bus in onResume and leaves
 * it in onDestroy.
 */
package fr.solrivo.smartguide.fragment;

import android.util.Log;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.eventbus.SwitchTagEvent;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.adapter.SettingsAdapter;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonMiniData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonSquareData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListSettingsFragment extends StaggeredListFragment {

    private String TAG = "ListSettingsFragment";

    @Override
    public BaseAdapter getBaseAdapter() {
        // The adapter starts from a fresh getDataViews list, so the validate button's opacity
        // already reflects the saved-versus-current tag state.
        return new SettingsAdapter(getActivity(), getDataViews(),assetManager);
    }

    @Override
    protected void initContentViews() {
        super.initContentViews();
        // selectTags casts listView.adapter to SettingsAdapter and marks rows on it, so it runs
        // only after the parent setup has run.
        selectTags();
    }

    /**
     * Returns the rows in display order. Each button's idx is the key that onRowClick and
     * selectTags switch on: 101/102 duration, 202 to 206 subjects, 303 to 305 accessibility, 500
     * validate. A ListTitleData with an empty string and false acts as a spacer between sections.
     */
    protected List<ListBaseData> getDataViews() {
        List<ListBaseData> dataViews = new ArrayList<>();

        //titre how much time
        dataViews.add(new ListTitleData(RString(R.string.profile_question_how_much_time),true));

        //under 2 hours
        dataViews.add(new ListSettingsButtonSquareData(101, 1000, false,true, "icon_big_fast.png",RString(R.string.profile_under_2_hours)));

        //over 2 hours
        dataViews.add(new ListSettingsButtonSquareData(102, 1000, false,true, "icon_big_slow.png",RString(R.string.profile_over_2_hours)));


        //spacer
        dataViews.add(new ListTitleData("", false));


        //titre what subject
        dataViews.add(new ListTitleData(RString(R.string.profile_question_what_subject),true));

        //antiquities
        dataViews.add(new ListSettingsButtonMiniData(202,false,true,RString(R.string.profile_antiquities)));

        //objets d'art
        dataViews.add(new ListSettingsButtonMiniData(203,false,true,RString(R.string.profile_decorative_arts)));

        //PAINTINGS
        dataViews.add(new ListSettingsButtonMiniData(204,false,true,RString(R.string.profile_paintings)));

        //palais de louvre
        dataViews.add(new ListSettingsButtonMiniData(205,false,true,RString(R.string.profile_palace_history)));

        //Sculpture
        dataViews.add(new ListSettingsButtonMiniData(206,false,true,RString(R.string.profile_sculpture)));

        //spacer
        dataViews.add(new ListTitleData("", false));

        //titre handicap
        dataViews.add(new ListTitleData(RString(R.string.profile_question_handicap),true));

        //reduced mobility
        dataViews.add(new ListSettingsButtonSquareData(303, false,true, "icon_big_pmr.png",RString(R.string.profile_reduced_mobility)));

        //sign language
        if(LanguageUtils.getAppLanguage(getActivity()).equals("fr")){
            // The sign language row (idx 304) is built only when the app language is "fr".
            dataViews.add(new ListSettingsButtonSquareData(304, false,true, "icon_big_malentendant.png",RString(R.string.profile_mal_entendant)));
        }

        //MAL VOYANT
        if(LanguageUtils.getAppLanguage(getActivity()).equals("fr") || LanguageUtils.getAppLanguage(getActivity()).equals("en")){
            // The idx 305 row is built for "fr" and "en" only, so other languages show just the
            // reduced mobility button in this section.
            dataViews.add(new ListSettingsButtonSquareData(305, false,true, "icon_big_malvoyant.png",RString(R.string.profile_mal_voyant)));
        }

        // Only English gets an extra spacer before the validate button.
        if(LanguageUtils.getAppLanguage(getActivity()).equals("en")){
            dataViews.add(new ListTitleData("", false));
        }

        //validate button, dimmed when nothing changed since the last save

        if (!TagManager.getSingleInstance(getActivity()).getSaveTags().equals(TagManager.getSingleInstance(getActivity()).getTags())){
            dataViews.add(new ListButtonData(500,true, ListButtonData.TYPE_COLORATION_HIGHLIGHT, "icon_profil.png",null,RString(R.string.profile_validation), null));
        }else{
            // Same row as above except for the trailing 0.5f. Right after a save, saved and
            // current tags are equal, so this branch is taken until a click changes a tag.
            dataViews.add(new ListButtonData(500,true, ListButtonData.TYPE_COLORATION_HIGHLIGHT, "icon_profil.png",null,RString(R.string.profile_validation), null,0.5f));
        }

        return dataViews;
    }

    @Override
    public int getSpanColumn() {
        return 3;
    }

    @Override
    public void onRowClick(ListBaseData data) {
        if (data instanceof ListSettingsButtonSquareData){
            ListSettingsButtonSquareData dataSquare = (ListSettingsButtonSquareData)data;
            // 101 adds and 102 removes the same "Moinsde2heures" tag, so the two duration buttons
            // share one tag and cannot both be on. The other cases toggle, so a second click on
            // the same button undoes the first.
            switch (dataSquare.idx){
                //duration time
                //under
                case 101:
                    TagManager.getSingleInstance(getActivity()).addTag("Moinsde2heures");
                    break;
                //more
                case 102 :
                    TagManager.getSingleInstance(getActivity()).removeTag("Moinsde2heures");
                break;

                //PMR
                case 303:
                    TagManager.getSingleInstance(getActivity()).toggleTag("ReducedMobility");
                    break;
                //Sign language
                case 304:
                    TagManager.getSingleInstance(getActivity()).toggleTag("LSF");
                    break;
                //Audio description
                case 305:
                    TagManager.getSingleInstance(getActivity()).toggleTag("AD");
                    break;
                //cloakroom
                case 401:
                    TagManager.getSingleInstance(getActivity()).toggleTag("CloakRoom");
                    break;
                //restaurant
                case 402:
                    TagManager.getSingleInstance(getActivity()).toggleTag("Restaurant");
                    break;
                //babies facilities
                case 403:
                    TagManager.getSingleInstance(getActivity()).toggleTag("BabiesFacilities");
                    break;
            }
        }

        // Subject buttons are a separate row type with their own switch; each case toggles one
        // subject tag.
        if (data instanceof ListSettingsButtonMiniData){
            ListSettingsButtonMiniData dataSquare = (ListSettingsButtonMiniData)data;
            switch (dataSquare.idx){
                //antiquities
                case 202:
                    TagManager.getSingleInstance(getActivity()).toggleTag("Antiquités");
                    break;
                //objets arts
                case 203:
                    TagManager.getSingleInstance(getActivity()).toggleTag("ArtsDécoratifs");
                    break;
                //PAINTINGS
                case 204:
                    TagManager.getSingleInstance(getActivity()).toggleTag("Peintures");
                    break;
                //palais Louvre
                case 205:
                    TagManager.getSingleInstance(getActivity()).toggleTag("Histoiredupalais");
                    break;
                //sculptures
                case 206:
                    TagManager.getSingleInstance(getActivity()).toggleTag("Sculptures");
                    break;
            }
        }

        // Logs the tag set after every click, including clicks on rows that change no tag.
        Log.e(TAG, TagManager.getSingleInstance(getActivity()).getTags().toString());

        if (data instanceof ListButtonData){
            ListButtonData dataButton = (ListButtonData)data;
            if (dataButton.idx==500){
                //enregistrement des choix
                TagManager.getSingleInstance(getActivity()).saveTags();
                bus.post(new SwitchTagEvent(TagManager.getSingleInstance(getActivity()).getTags()));

                //emission of preferences
                HashMap<String,String> datas = new HashMap<>();
                // Analytics keys are positions as strings: tags [A, B] are sent as {"0": "A", "1":
                // "B"}, in the order getTags iterates them.
                int count = 0;
                if (TagManager.getSingleInstance(getActivity())!= null && TagManager.getSingleInstance(getActivity()).getTags() != null) {
                    for (String tag : TagManager.getSingleInstance(getActivity()).getTags()) {
                        datas.put("" + count, tag);
                        count++;
                    }
                }
                AnalyticsUtils.sendData(getActivity(), "profile_validation", datas);

            }
        }

        // Rows are rebuilt after every click so the validate button's opacity follows the new
        // tags. selectTags then re-marks the selected buttons on the reloaded rows.
        listView.adapter.reloadData(getDataViews());
        selectTags();

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the fragment, so the check keeps it from registering
        // twice. Unregistering happens only in onDestroy, so events still arrive while the
        // fragment is paused.
        if (!bus.isRegistered(this)){
            bus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    public void onEvent(LanguageEvent event){
        // initSession runs before the rebuild; getDataViews then reads the app language again to
        // decide which accessibility rows and spacer to include.
        initSession();
        Log.e(TAG, "language event : " + appContent.name);
        listView.adapter.reloadData(getDataViews());
        selectTags();
    }

    /**
     * Only ever calls selectView with true, so nothing is deselected here. Each tag maps to its
     * button's idx; a tag with no case is ignored. 102 is marked whenever the under-2-hours tag is
     * absent, so one duration button always shows as selected.
     */
    protected void selectTags(){
        TagManager tagManager = TagManager.getSingleInstance(getActivity());
        for (String tag : tagManager.getTags()){
            switch (tag){
                //duration time
                case "Moinsde2heures":
                    ((SettingsAdapter)listView.adapter).selectView(101,true);
                    break;

                //PMR
                case "ReducedMobility":
                    ((SettingsAdapter)listView.adapter).selectView(303,true);
                    break;
                //Sign language
                case "LSF":
                    ((SettingsAdapter)listView.adapter).selectView(304,true);
                    break;
                //Audio description
                case "AD":
                    ((SettingsAdapter)listView.adapter).selectView(305,true);
                    break;
                //cloakroom
                case "CloakRoom":
                    ((SettingsAdapter)listView.adapter).selectView(401,true);
                    break;
                //restaurant
                case "Restaurant":
                    ((SettingsAdapter)listView.adapter).selectView(402,true);
                    break;
                //babies facilities
                case "BabiesFacilities":
                    ((SettingsAdapter)listView.adapter).selectView(403,true);
                    break;


                //antiquities
                case "Antiquités":
                    ((SettingsAdapter)listView.adapter).selectView(202,true);
                    break;
                //objets arts
                case "ArtsDécoratifs":
                    ((SettingsAdapter)listView.adapter).selectView(203,true);
                    break;
                //PAINTINGS
                case "Peintures":
                    ((SettingsAdapter)listView.adapter).selectView(204,true);
                    break;
                //palais Louvre
                case "Histoiredupalais":
                    ((SettingsAdapter)listView.adapter).selectView(205,true);
                    break;
                //sculptures
                case "Sculptures":
                    ((SettingsAdapter)listView.adapter).selectView(206,true);
                    break;
            }
        }
        //without the under 2 hours tag, over 2 hours is selected
         if (!tagManager.getTags().contains("Moinsde2heures")) {
             ((SettingsAdapter) listView.adapter).selectView(102, true);
         }

    }
}
