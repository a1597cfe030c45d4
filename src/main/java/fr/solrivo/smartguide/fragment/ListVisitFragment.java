/*
 * Builds a two-column list of tour cards. A fixed heading and description come first, then up to
 * three sections, each opened by a title row: installed audio-guide packages, a selection narrowed
 * by TagManager, and permanent collections. getDataViews first reloads the view controller from
 * the fragment arguments, because the selection and permanent sections read it. Clicking a tour
 * card opens that tour in BackNavBarActivity and sends an analytics event. The fragment registers
 * on the bus in onResume and stays registered until onDestroy; language, package-update and
 * tag-switch events rebuild every row and hand them to the adapter.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.util.Log;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.config.PackageDescription;
import fr.solrivo.commonlib.data.config.PackageDescriptionList;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.eventbus.PackageUpdateEvent;
import fr.solrivo.smartguide.eventbus.SwitchTagEvent;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.adapter.VisitAdapter;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListVisitFragment extends StaggeredListFragment {
    private String TAG = ListVisitFragment.class.getSimpleName();

    /**
     * Filled by setViewController from the arguments. While it is null, the selection and
     * permanent sections hold only their title row.
     */
    protected ViewControllerDescription viewController;

    public static ListVisitFragment newInstance() {
        ListVisitFragment visitFragment = new ListVisitFragment();
        return visitFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, but unregistering only happens in
        // onDestroy, so this check prevents a second registration.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    @Override
    public BaseAdapter getBaseAdapter(){
        // The adapter gets the rows built at creation time. Later changes reach it through
        // reloadData in the event handlers.
        return new VisitAdapter(getActivity(), getDataViews(), assetManager);
    }

    @Override
    public int getSpanColumn() {
        return 2;
    }

    @Override
    public void onRowClick(ListBaseData data) {
        if (data instanceof ListStretchableCardData) {
            Tour currentTour = appContent.getTour(((ListStretchableCardData) data).idx);
            Bundle bundle = new Bundle();
            bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getTourViewController(currentTour.title, currentTour.idx));
            this.startActivitySmartGuide(BackNavBarActivity.class, bundle);

            HashMap<String, String> datas = new HashMap<>();
            // The index is sent as text, so tour 12 becomes "12".
            datas.put("tour_idx", "" + currentTour.idx);
            AnalyticsUtils.sendData(getActivity(), "discover_tour_selected", datas);
        }
    }

    protected List<ListBaseData> getDataViews() {
        // Must run before the section builders below, since they read viewController.
        setViewController();

        List<ListBaseData> dataViews = new ArrayList<>();
        dataViews.add(new ListTitleData(RString(R.string.your_custom_tour), true));
        dataViews.add(new ListDescriptionData(RString(R.string.visit_description), true));

        dataViews.addAll(this.getPackageCollections());

        dataViews.addAll(this.getSelectedCollections());
        dataViews.addAll(this.getPermanentCollections());
        return dataViews;
    }

    public List<ListBaseData> getSelectedCollections() {
        List<ListBaseData> dataViews = new ArrayList<>();
        dataViews.add(new ListTitleData(RString(R.string.your_selection), true));
        if (viewController != null) {
            int counter = 0;
            // Both description entries are expected to hold integer lists. Their tours are merged
            // and then filtered by TagManager's current selection.
            List<Integer> moreCollectionsIdx = (List) viewController.getDescription(RString(R.string.list_int_more_collections));
            List<Integer> permanentCollectionsIdx = (List) viewController.getDescription(RString(R.string.list_int_permanent_collections));
            List<Integer> collectionIdx = new ArrayList<>();
            collectionIdx.addAll(moreCollectionsIdx);
            collectionIdx.addAll(permanentCollectionsIdx);
            List<Tour> toursSelection = appContent.getTours(collectionIdx);
            for (Tour currentTour : TagManager.getSingleInstance(getActivity()).getTourSelection(toursSelection))  {
                // The first two cards get true as the second constructor argument and later ones
                // get false. With five tours the flags are true, true, false, false, false.
                if (counter < 2) {
                    // The image name is the main photo's filename plus "_M.jpg", or an empty
                    // string when the tour has no main photo.
                    dataViews.add(new ListStretchableCardData(currentTour.idx, true, currentTour.getMainPhoto(appContent) != null ? currentTour.getMainPhoto(appContent).filename + "_M.jpg" : "", currentTour.getNiceTitleAndDate(), null));
                } else {
                    dataViews.add(new ListStretchableCardData(currentTour.idx, false, currentTour.getMainPhoto(appContent) != null ? currentTour.getMainPhoto(appContent).filename + "_M.jpg" : "", currentTour.getNiceTitleAndDate(), null));
                }
                counter++;
            }
        }
        // A size of 1 means only the title row was added, so the whole section is dropped. This
        // also happens when viewController is null.
        if (dataViews.size() <= 1) {
            return new ArrayList<>();
        } else {
            return dataViews;
        }
    }

    /**
     * Unlike the other two sections, this one keeps its title row even when it has no cards.
     */
    public List<ListBaseData> getPermanentCollections() {
        List<ListBaseData> dataViews = new ArrayList<>();
        dataViews.add(new ListTitleData(RString(R.string.permanent_collections), true));
        if (viewController != null) {
            int counter = 0;
            List<Integer> permanentCollectionsIdx = (List) viewController.getDescription(RString(R.string.list_int_permanent_collections));
            for (int collectionId : permanentCollectionsIdx) {
                Tour currentTour = appContent.getTour(collectionId);
                // Indexes with no tour are skipped without advancing the counter. The first two
                // tours actually found therefore get the true flag.
                if (currentTour != null) {
                    if (counter < 2) {
                        if (currentTour.getMainPhoto(appContent) != null) {
                            dataViews.add(new ListStretchableCardData(currentTour.idx, true, currentTour.getMainPhoto(appContent).filename + "_M.jpg", currentTour.getNiceTitleAndDate(), null));
                        } else {
                            // The tour still gets a card, with an empty image name.
                            Log.e(TAG, "no main pictures and no POI pictures for tour " + currentTour.idx);
                            dataViews.add(new ListStretchableCardData(currentTour.idx, true, "", currentTour.getNiceTitleAndDate(), null));
                        }
                    } else {
                        if (currentTour.getMainPhoto(appContent) != null) {
                            dataViews.add(new ListStretchableCardData(currentTour.idx, false, currentTour.getMainPhoto(appContent).filename + "_M.jpg", currentTour.getNiceTitleAndDate(), null));
                        } else {
                            Log.e(TAG, "no main pictures and no POI pictures for tour " + currentTour.idx);
                            dataViews.add(new ListStretchableCardData(currentTour.idx, false, "", currentTour.getNiceTitleAndDate(), null));
                        }
                    }
                    counter++;
                }
            }
        }
        return dataViews;
    }

    public List<ListBaseData> getPackageCollections() {
        List<ListBaseData> dataViews = new ArrayList<>();
        dataViews.add(new ListTitleData(RString(R.string.my_audioguides), true));

        // The asset file name depends on the current language, for example "fr" gives
        // "package_list_android_fr.json".
        PackageDescriptionList packageDescriptionList = (PackageDescriptionList) Utils.parseJson("package_list_android_" + LanguageUtils.currentLanguage + ".json", PackageDescriptionList.class, assetManager);
        for (PackageDescription packageDescription : packageDescriptionList.packages) {
            // Only packages the package manager reports as installed get a card. They all use the
            // true flag, the package's summary_image_url and the title of the tour at package_id.
            if (SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescription.package_unique_id)) {
                dataViews.add(new ListStretchableCardData(packageDescription.package_id, true, packageDescription.summary_image_url, appContent.getTour(packageDescription.package_id).title, null));
            }
        }
        if (dataViews.size() <= 1) {
            return new ArrayList<>();
        } else {
            return dataViews;
        }
    }

    public void setViewController() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When there are no arguments, the previous value is kept.
            viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }
    }

    public void onEvent(LanguageEvent event) {
        // initSession runs before the rebuild. After that, every section is rebuilt rather than
        // patched.
        this.initSession();
        Log.e(TAG, "language event : " + appContent.name);
        listView.adapter.reloadData(this.getDataViews());
    }

    public void onEvent(PackageUpdateEvent event) {
        Log.e(TAG, "PackageDownloaded event : " + appContent.name);
        // Rebuilding re-checks which packages are installed, so a newly downloaded package gets
        // its card.
        listView.adapter.reloadData(this.getDataViews());
    }

    public void onEvent(SwitchTagEvent event) {
        // The selection section depends on TagManager, so a tag switch rebuilds the list.
        listView.adapter.reloadData(this.getDataViews());
    }
}
