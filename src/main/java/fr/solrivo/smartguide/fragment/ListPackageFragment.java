/*
 * Shows the detail page of a purchasable tour package and moves it through three states:
 * available, bought and downloaded. The state, package description and price are read from the
 * ViewControllerDescription passed in the fragment arguments, and each list section (description,
 * POI cards, predefined itineraries, buy row) is built from that state. A click on the buy row
 * either starts an in-app purchase through the IabHelper shared on MainApp, or opens a download
 * confirmation. A successful purchase or download writes the new state into the view controller's
 * descriptions and calls onReload, which rebuilds the list and posts a PackageUpdateEvent on the
 * bus.
 */
package fr.solrivo.smartguide.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.config.PackageDescription;
import fr.solrivo.commonlib.data.config.PackageDescriptionList;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.billing.IabHelper;
import fr.solrivo.smartguide.billing.IabResult;
import fr.solrivo.smartguide.billing.Purchase;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.dialog.DialogDownload;
import fr.solrivo.smartguide.dialog.DialogDownloadListener;
import fr.solrivo.smartguide.eventbus.PackageUpdateEvent;
import fr.solrivo.smartguide.eventbus.PurchaseFinishEvent;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListLocationTextData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListPackageFragment extends ListTourFragment {

    private String TAG = ListPackageFragment.class.getSimpleName();

    /**
     * BOUGHT means paid for but not yet downloaded; DOWNLOADED is the final state that unlocks row
     * clicks.
     */
    public enum PackageState {
        BOUGHT,
        DOWNLOADED,
        AVAILABLE
    }
    /**
     * Holds the "packageState", "packageDescription" and "price" entries; stays null when the
     * arguments lack it, and then every getter below returns its fallback.
     */
    protected ViewControllerDescription viewController;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Both the bundle and the extra are checked, so a fragment created without arguments keeps
        // viewController null instead of failing on the cast.
        if(bundle != null && bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER) != null) {
            viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }

        //Analytics
        if (this.getPackageDescription() != null) {
            // Records that the package page was opened, and only when a package description, and
            // hence a guid, is known.
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("in_app_id", this.getPackageDescription().getGuid());
            AnalyticsUtils.sendData(getActivity(), "purchase_step0", datas);
        }
    }

    /**
     * Falls back to AVAILABLE when there is no view controller or the stored value is absent or
     * not a PackageState, so an unconfigured page shows the buy button.
     */
    protected PackageState getPackageState() {
        if(viewController != null && viewController.getDescription("packageState") instanceof PackageState) {
            return (PackageState) viewController.getDescription("packageState");
        }
        return PackageState.AVAILABLE;
    }

    /**
     * Returns null when missing; every caller checks for null before reading the guid or the file
     * fields.
     */
    protected PackageDescription getPackageDescription() {
        if(viewController != null && viewController.getDescription("packageDescription") instanceof PackageDescription) {
            return (PackageDescription) viewController.getDescription("packageDescription");
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when no price is stored, so the buy button always
     * gets a text value.
     */
    protected String getPrice() {
        if(viewController != null && viewController.getDescription("price") instanceof String) {
            return (String) viewController.getDescription("price");
        }
        return "";
    }

    /**
     * Adds the title and then the location, each only when non-null; with no current tour the list
     * is empty.
     */
    @Override
    protected List<ListBaseData> getDescription() {
        List<ListBaseData> dataViews =  new ArrayList<>();
        if(currentTour != null) {
            if(currentTour.getNiceTitle() != null) {
                dataViews.add(new ListTitleData(currentTour.getNiceTitle(), true));
            }

            if(currentTour.getLocation() != null) {
                dataViews.add(new ListDescriptionData(currentTour.getLocation(), true));
            }

        }
        return dataViews;
    }

    /**
     * One header plus one card per POI that has a photo, with the POI idx as the card id and the
     * main photo filename plus "_M.jpg" as its image; the three states differ only in the last
     * argument, 0.5f before download and 1 after.
     */
    @Override
    protected List<ListBaseData> getPOIList() {
        List<ListBaseData> dataViews =  new ArrayList<>();
        if(currentTour != null) {

            dataViews.add(new ListTitleData(RString(R.string.title_audioguide_artwork), true));

            switch (getPackageState()) {
                case AVAILABLE:
                    for (POI poi : currentTour.getPOIsWithPhoto(appContent)) {
                        dataViews.add(new ListStretchableCardData(poi.idx, false, poi.mainPhoto().filename + "_M.jpg", poi.title, "", 0.5f));
                    }
                    break;
                case BOUGHT:
                    for (POI poi : currentTour.getPOIsWithPhoto(appContent)) {
                        dataViews.add(new ListStretchableCardData(poi.idx, false, poi.mainPhoto().filename + "_M.jpg", poi.title, "", 0.5f));
                    }
                    break;
                case DOWNLOADED:
                    for (POI poi : currentTour.getPOIsWithPhoto(appContent)) {
                        dataViews.add(new ListStretchableCardData(poi.idx, false, poi.mainPhoto().filename + "_M.jpg", poi.title, "", 1));
                    }
                    break;
            }
        }
        return dataViews;
    }

    /**
     * Reads the package list for the current language from the assets, e.g.
     * "package_list_android_fr.json" when currentLanguage is "fr", and lists the itineraries of
     * the package whose id matches the current tour.
     */
    protected List<ListBaseData> getPredefinedItinerary(){
        List list = new ArrayList();
        if(currentTour != null) {
            list.add(new ListTitleData(RString(R.string.title_predefined_itineraries),true));

            String assetName = "package_list_android_" + LanguageUtils.currentLanguage + ".json";
            PackageDescriptionList packageDescriptionList = (PackageDescriptionList) Utils.parseJson(assetName, PackageDescriptionList.class, assetManager);
            if (packageDescriptionList != null && packageDescriptionList.packages != null) {
                PackageDescription packageDescription = packageDescriptionList.getPackageWithId(currentTour.idx);
                if (packageDescription != null && packageDescription.predefined_itineraries != null) {
                    for (int tourIdx : packageDescription.predefined_itineraries) {
                        Tour predefinedItinerary = appContent.getTour(tourIdx);

                        switch (getPackageState()) {
                            case AVAILABLE:
                                // The card id is PREDEFINED_ITINERARY_IDX_THRESHOLD added to the
                                // tour idx, so an itinerary with idx 3 gets threshold + 3 rather
                                // than 3, unlike the POI cards, which use their idx unchanged.
                                list.add(new ListStretchableCardData(PREDEFINED_ITINERARY_IDX_THRESHOLD + predefinedItinerary.idx, false, predefinedItinerary.getMainPhoto(appContent).filename + "_M.jpg", predefinedItinerary.title, "", 0.5f));
                                break;
                            case BOUGHT:
                                list.add(new ListStretchableCardData(PREDEFINED_ITINERARY_IDX_THRESHOLD + predefinedItinerary.idx, false, predefinedItinerary.getMainPhoto(appContent).filename + "_M.jpg", predefinedItinerary.title, "", 0.5f));
                                break;
                            case DOWNLOADED:
                                list.add(new ListStretchableCardData(PREDEFINED_ITINERARY_IDX_THRESHOLD + predefinedItinerary.idx, false, predefinedItinerary.getMainPhoto(appContent).filename + "_M.jpg", predefinedItinerary.title, "", 1));
                                break;
                        }
                    }
                }
            }

            // If nothing was added after the header, the header is dropped as well, so the section
            // disappears instead of showing an empty title.
            if(list.size() <= 1){
                list = new ArrayList();
            }
        }

        return list;
    }

    /**
     * AVAILABLE shows a buy button with the price, BOUGHT shows a download button with no price,
     * and DOWNLOADED shows a plain text row; only the two buttons carry ID_AUDIO_GUIDE, which
     * onRowClick tests for.
     */
    @Override
    protected List<ListBaseData> getBuyButton() {
        List<ListBaseData> dataViews =  new ArrayList<>();
        switch (getPackageState()) {
            case AVAILABLE:
                dataViews.add(new ListButtonData(ID_AUDIO_GUIDE, true, ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT, "icon_audioguide.png", "", getResources().getString(R.string.buy_button), getPrice()));
                break;
            case BOUGHT:
                dataViews.add(new ListButtonData(ID_AUDIO_GUIDE, true, ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT, "icon_audioguide.png", "", getResources().getString(R.string.download_button), null));
                break;
            case DOWNLOADED:
                dataViews.add(new ListLocationTextData(getResources().getString(R.string.brick_bought), "icon_billing_downloaded.png", true));
                break;
        }
        return dataViews;
    }

    @Override
    public void onRowClick(ListBaseData data) {

        // The buy row acts by state: AVAILABLE logs purchase_step1 and starts the purchase, and
        // BOUGHT asks to confirm the download.
        if (data instanceof ListButtonData && ((ListButtonData) data).idx == ID_AUDIO_GUIDE) {
            switch (getPackageState()) {
                case AVAILABLE:
                    if (this.getPackageDescription() != null) {
                        //Analytics
                        HashMap<String, String> datas = new HashMap<String, String>();
                        datas.put("in_app_id", this.getPackageDescription().getGuid());
                        AnalyticsUtils.sendData(getActivity(), "purchase_step1", datas);

                        launchPurchaseFlow(this.getPackageDescription().getGuid());
                    }
                    break;
                case BOUGHT:
                    if (this.getPackageDescription() != null) {
                        startConfirmationDownloadDialog(this.getPackageDescription());
                    }
                    break;
            }
        }

        // Any row, the buy row included, is forwarded to the parent only once the package is
        // downloaded; before that, POI and itinerary cards do nothing when clicked.
        switch (getPackageState()) {
            case DOWNLOADED:
                super.onRowClick(data);
                break;
        }
    }

    /**
     * Replaces the helper shared on MainApp with a new one and marks it not set up until the setup
     * listener reports success.
     */
    protected void setupPayment(){

        if(getActivity() != null) {
            MainApp.isSetup = false;

            MainApp.mHelper = null;
            String base64EncodedPublicKey = RString(R.string.config_pk);
            // The public key comes from the config_pk string resource.
            MainApp.mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

            if (MainApp.mHelper != null) {
                MainApp.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (result.isSuccess()) {
                            MainApp.isSetup = true;
                        } else {
                            MainApp.isSetup = false;
                        }

                        // Clears the pending-call flag whether setup succeeded or failed, so a
                        // later purchase attempt is not blocked.
                        MainApp.oneBillingCall = false;
                    }
                });
            }
        }
    }

    /**
     * When setup has not been done, setupPayment starts it, and the check below passes only if its
     * listener has already set isSetup.
     */
    protected void launchPurchaseFlow(String guid){

        try{
            if(!this.isOnline()){
                this.startDialogNoInternet();
            }

            if(!MainApp.isSetup){
                setupPayment();
            }

            // oneBillingCall keeps a second purchase flow from starting while one is pending: it
            // is set after the launch and cleared in the finish listener. If any condition here
            // fails, the no-internet dialog is shown.
            if(!MainApp.oneBillingCall && getActivity() != null && MainApp.mHelper != null && guid != null && MainApp.isSetup){

                if(MainApp.mHelper != null) {
                    // 10001 is the request code handed to the helper for this purchase.
                    MainApp.mHelper.launchPurchaseFlow(getActivity(), guid, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {

                            MainApp.oneBillingCall = false;

                            if (result.isSuccess()) {

                                // Storing BOUGHT makes getPackageState return it, so onReload
                                // turns the buy button into a download button; PurchaseFinishEvent
                                // carries the purchased SKU to other listeners.
                                viewController.descriptions.put("packageState", PackageState.BOUGHT);

                                onReload();
                                bus.post(new PurchaseFinishEvent(info.getSku()));

                                //show a dialog for confirm download
                                startConfirmationDownloadDialog(getPackageDescription());

                                //Analytics
                                HashMap<String, String> datas = new HashMap<String, String>();
                                datas.put("in_app_id", getPackageDescription().getGuid());
                                AnalyticsUtils.sendData(getActivity(), "purchase_step2", datas);

                            } else {
                                //Analytics
                                HashMap<String, String> datas = new HashMap<String, String>();
                                datas.put("in_app_id", ListPackageFragment.this.getPackageDescription().getGuid());
                                AnalyticsUtils.sendData(getActivity(), "purchase_step2_fail", datas);
                            }
                        }

                    }, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                }
                MainApp.oneBillingCall= true;
            }else{
                this.startDialogNoInternet();
            }
        }catch (NullPointerException  e) {
            e.printStackTrace();
        }catch (IllegalStateException  e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the two-button dialog layout with the left button hidden, leaving a single OK button
     * that closes it; nothing is shown when the fragment has no activity.
     */
    protected void startDialogNoInternet()
    {
        if(getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_2_buttons);
            dialog.setCanceledOnTouchOutside(false);

            LinearLayout background = (LinearLayout) dialog.findViewById(R.id.dialog_background);
            background.setBackground(assetManager.getBackground(appSession.BACKGROUND_DIALOG_BACKGROUND));

            FontText messageView = (FontText) dialog.findViewById(R.id.dialog_message);
            messageView.setFontName(appSession.FONT_DIALOG_TEXT, assetManager);
            messageView.setTextColor(Color.parseColor(appSession.COLOR_DIALOG_TEXT));
            messageView.setText(getResources().getString(R.string.error_no_internet_connexion));

            int mainColorSelected = Color.parseColor(appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED);
            int mainColor = Color.parseColor(appSession.COLOR_DIALOG_BUTTON_TEXT);

            Button buttonLeft = (Button) dialog.findViewById(R.id.dialog_button_left);
            buttonLeft.setVisibility(View.GONE);

            Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
            buttonRight.setText("OK");
            buttonRight.setTextColor(assetManager.getColorStateList(mainColorSelected, mainColor));
            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();
        }
    }

    /**
     * Opens the download dialog for the package URL and unique id, styled from appSession; the
     * listener is attached after show().
     */
    protected void startDialogDownload(PackageDescription packageDescription) {
        DialogDownload dialogDownload = new DialogDownload(getActivity(), packageDescription.package_url, assetManager, packageDescription.package_unique_id);
        dialogDownload.COLOR_TEXT = appSession.COLOR_DIALOG_TEXT;
        dialogDownload.FONT_TEXT = appSession.FONT_DIALOG_TEXT;
        dialogDownload.MAIN_COLOR = appSession.COLOR_DIALOG_BUTTON_TEXT;
        dialogDownload.MAIN_COLOR_SELECTED = appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED;
        dialogDownload.PROGRESS_COLOR_FINISHED = appSession.COLOR_DIALOG_FINISHED_PROGRESS;
        dialogDownload.PROGRESS_COLOR_UNFINISHED = appSession.COLOR_DIALOG_UNFINISHED_PROGRESS;
        dialogDownload.show();

        dialogDownload.setDialogDownloadListener(new DialogDownloadListener() {
            @Override
            public void onFinishTask(String packagePath) {

                // When the download finishes the state becomes DOWNLOADED and the reload replaces
                // the download button with the bought text row; from then on row clicks reach the
                // parent.
                viewController.descriptions.put("packageState", PackageState.DOWNLOADED);

                onReload();
            }
        });
    }

    /**
     * Does nothing without a package description or an activity, and shows the no-internet dialog
     * when offline.
     */
    protected void startConfirmationDownloadDialog(PackageDescription packageDescription){

        if(packageDescription != null && getActivity() != null) {
            if (!this.isOnline()) {
                this.startDialogNoInternet();
            } else {
                // package_filesize is a byte count kept as a string, divided by 1,000,000 into
                // megabytes, e.g. "250000000" gives 250.0.
                float packageFileSize = Float.parseFloat(packageDescription.package_filesize) / 1000000.0f;
                Log.e(TAG, "available megabytes : " + getAvailableMo() + " / packageFileSize : " + packageFileSize);
                // Requires strictly more than twice the package size in free space; getAvailableMo
                // counts 1,048,576 bytes per unit, so a 250.0 package needs at least 501 free
                // units.
                boolean enoughMemorySpaceAvailable = (getAvailableMo() > (packageFileSize * 2) ? true : false);
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_2_buttons);
                dialog.setCanceledOnTouchOutside(false);

                LinearLayout background = (LinearLayout) dialog.findViewById(R.id.dialog_background);
                background.setBackground(assetManager.getBackground(appSession.BACKGROUND_DIALOG_BACKGROUND));

                FontText messageView = (FontText) dialog.findViewById(R.id.dialog_message);
                Log.e(TAG, "packageDescription : " + packageDescription.package_filesize);
                // With enough space the message shows the package size; without it, the message
                // shows the doubled size needed.
                if(enoughMemorySpaceAvailable) {
                    messageView.setText(getResources().getString(R.string.check_user_permission_download) + " :\n\n" + packageFileSize + "Mo\n");
                }else
                {
                    messageView.setText(getResources().getString(R.string.not_enough_memory_space_available) + " :\n\n" + (packageFileSize*2) + "Mo\n");
                }
                messageView.setFontName(appSession.FONT_DIALOG_TEXT, assetManager);
                messageView.setTextColor(Color.parseColor(appSession.COLOR_DIALOG_TEXT));

                int mainColorSelected = Color.parseColor(appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED);
                int mainColor = Color.parseColor(appSession.COLOR_DIALOG_BUTTON_TEXT);

                Button buttonLeft = (Button) dialog.findViewById(R.id.dialog_button_left);
                buttonLeft.setText(getString(R.string.cancel));
                buttonLeft.setTextColor(assetManager.getColorStateList(mainColorSelected, mainColor));
                buttonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                // START is offered only when there is enough space; otherwise the right button is
                // hidden and only cancel remains.
                if (enoughMemorySpaceAvailable == true) {
                    Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
                    buttonRight.setText("START");
                    buttonRight.setTextColor(assetManager.getColorStateList(mainColorSelected, mainColor));
                    buttonRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FilePath filePath = FilePath.EXTERNAL_PRIVATE;
                            startDialogDownload(packageDescription);
                            dialog.cancel();
                        }
                    });
                } else {
                    Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
                    buttonRight.setVisibility(View.GONE);
                }
                dialog.show();

            }
        }
    }

    /**
     * Rebuilds every row from getDataViews so the sections match the new state, then posts a
     * PackageUpdateEvent; it is skipped when the fragment has no activity.
     */
    protected void onReload(){
        if(getActivity() != null) {
            listView.adapter.reloadData(getDataViews());

            //Notify listeners that the package state changed
            PackageUpdateEvent event = new PackageUpdateEvent();
            bus.post(event);
        }
    }

    protected long getAvailableMo(){
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are cast to long before multiplying, so that sizes past the int range do
        // not overflow, e.g. 4096 bytes per block × 300,000 blocks = 1,228,800,000 bytes, which
        // the next line truncates to 1171.
        long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
        long megAvailable = bytesAvailable / 1048576;
        return megAvailable;
    }

    /**
     * Returns false when the fragment has no activity or there is no active network; a connection
     * still being set up counts as online.
     */
    public boolean isOnline() {
        boolean connected = false;
        if(getActivity() != null) {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                connected = true;
            } else
                connected = false;
        }
        return connected;
    }
}
