/*
 * Shows the guide packages as a billing list in up to three sections: downloaded, bought but not
 * installed, and available. Tapping a card opens that package's screen in a state that matches its
 * section. On init, setupPayment builds a new IabHelper in MainApp. Its asynchronous setup
 * callback calls launchQueryInventory, whose result is stored in MainApp.inventory, extended by
 * refactorInventory and rendered through getPaymentStaggeredListData. The shared flags
 * MainApp.isSetup and MainApp.oneBillingCall let a billing call start only after setup has
 * succeeded and no other call is pending. A PackageUpdateEvent on the bus restarts the whole setup
 * and query cycle.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.config.PackageDescription;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.billing.IabHelper;
import fr.solrivo.smartguide.billing.IabResult;
import fr.solrivo.smartguide.billing.Inventory;
import fr.solrivo.smartguide.billing.Purchase;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.eventbus.PackageUpdateEvent;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.newlist.manager.ListDataManager;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each section depends on two sources: whether SMAPackageManager has the package installed and
 * whether the inventory lists a purchase. An installed full package also makes its five
 * sub-package guids count as downloaded.
 */
public class PaymentFragment extends PackageFragment {
    private String TAG = "PaymentFragment";

    /**
     * Shown when the fragment starts; hidden when the inventory query returns or setup fails.
     */
    protected ProgressBar progressBar;

    /* ========================================================================
    ** OVERRIDE METHOD
    ** ========================================================================= */

    @Override
    protected void initContentViews(){
        super.initContentViews();

        // Setup is asynchronous, so the list stays empty until the inventory query callback
        // reloads it.
        setupPayment();

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here and unregistration in onDestroy limit onEvent delivery to the
        // fragment's lifetime.
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        bus.unregister(this);
    }

    public void onEvent(PackageUpdateEvent event) {
        // Rebuilds the helper and queries again, so the sections reflect a package that has just
        // finished downloading.
        setupPayment();
    }

    @Override
    protected int getLayout(){
        // This layout must contain R.id.progress_bar, because initContentViews looks it up without
        // a null check.
        return R.layout.fragment_staggered_list_billing;
    }

    @Override
    public void onItemClick(StaggeredListData dataView) {
        // The branches are tried in order: downloaded, then bought, then available. A package that
        // matches none opens nothing, for example when the inventory is null and the package is
        // not installed.
        PackageDescription currentPackage = packageDescriptionList.getPackageWithIdx(dataView.getIntegerDescription(StaggeredListData.POI_IDX));

        // Downloaded means installed locally, or the full package is installed and this is one of
        // its five sub-packages. Example: full package installed, paintings sub-package not
        // installed itself, so it opens as DOWNLOADED.
        if(isDownloaded(currentPackage, MainApp.inventory) || (packageDescriptionList.getPackageWithGuid("fr.solrivo.louvre.full_package") != null && SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescriptionList.getPackageWithGuid("fr.solrivo.louvre.full_package").package_unique_id) && (currentPackage.getGuid().equals("fr.solrivo.louvre.paintings_package") || currentPackage.getGuid().equals("fr.solrivo.louvre.islamic_art_package") || currentPackage.getGuid().equals("fr.solrivo.louvre.greek_antiquities_package") || currentPackage.getGuid().equals("fr.solrivo.louvre.egyptian_antiquities_package") || currentPackage.getGuid().equals("fr.solrivo.louvre.masterpiece_package")))) {
            startPackage(currentPackage, ListPackageFragment.PackageState.DOWNLOADED);
        }else if(isBought(currentPackage, MainApp.inventory) && packageDescriptionList.getPackageWithGuid("fr.solrivo.louvre.full_package") != null && (!SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescriptionList.getPackageWithGuid("fr.solrivo.louvre.full_package").package_unique_id) || (!currentPackage.getGuid().equals("fr.solrivo.louvre.paintings_package") && !currentPackage.getGuid().equals("fr.solrivo.louvre.islamic_art_package") && !currentPackage.getGuid().equals("fr.solrivo.louvre.greek_antiquities_package") && !currentPackage.getGuid().equals("fr.solrivo.louvre.egyptian_antiquities_package") && !currentPackage.getGuid().equals("fr.solrivo.louvre.masterpiece_package")))) {
            startPackage(currentPackage, ListPackageFragment.PackageState.BOUGHT);
        } else if (isAvailable(currentPackage, MainApp.inventory)){
            // isAvailable has already rejected a null inventory, which isFree reads without a
            // check. A package with no SKU details opens as BOUGHT instead of AVAILABLE.
            if(isFree(currentPackage, MainApp.inventory)) {
                startPackage(currentPackage, ListPackageFragment.PackageState.BOUGHT);
            } else {
                startPackage(currentPackage, ListPackageFragment.PackageState.AVAILABLE);
            }
        }
    }

    protected void startPackage(PackageDescription packageDescription, ListPackageFragment.PackageState packageState){
        String price;
        // A package without SKU details is shown with the "free" string rather than a store price.
        if(MainApp.inventory.getSkuDetails(packageDescription.getGuid()) == null){
            price = RString(R.string.free);
        }else {
            price = MainApp.inventory.getSkuDetails(packageDescription.getGuid()).getPrice();
        }

        // A package whose package_id maps to no tour opens no screen.
        Tour currentTour = appContent.getTour(packageDescription.package_id);
        if(currentTour != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPackageViewController(currentTour.title, currentTour.idx, packageDescription, packageState, price));
            startActivitySmartGuide(BackNavBarActivity.class, bundle);
        }
    }

    /**
     * Renvoie true si le package est acheté et qu'il n'est pas téléchargé
     * @param inventory inventaire des achats
     * @return true si le package est acheté
     */
    protected boolean isBought(PackageDescription packageDescription, Inventory inventory){
        // A null inventory gives false.
        if(inventory != null && inventory.hasPurchase(packageDescription.getGuid()) && !SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescription.package_unique_id))
            return true;

        return false;
    }

    /**
     * Renvoie true si le package est téléchargé
     * @return true si le package est téléchargé
     */
    protected boolean isDownloaded(PackageDescription packageDescription, Inventory inventory){
        // Only the local package manager is consulted, so an installed package counts as
        // downloaded whether or not the inventory lists a purchase.
        if(SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescription.package_unique_id)) {
            return true;
        }
        return false;
    }

    /**
     * Renvoie true si le package est disponible à l'achat
     * @param inventory inventaire des achats
     * @return true si le package est disponible à l'achat
     */
    protected boolean isAvailable(PackageDescription packageDescription, Inventory inventory){
        // A null inventory gives false, so nothing is offered for purchase until the query has
        // returned.
        if(inventory != null && !inventory.hasPurchase(packageDescription.getGuid()) && !SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescription.package_unique_id))
            return true;

        return false;
    }

    protected boolean isFree(PackageDescription packageDescription, Inventory inventory){
        // Free means the store returned no SKU details for the guid, the package is not purchased
        // and it is not installed.
        if(inventory.getSkuDetails(packageDescription.getGuid()) == null && !inventory.hasPurchase(packageDescription.getGuid()) && !SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescription.package_unique_id)){
            return true;
        }
        return false;
    }

    @Override
    public List<StaggeredListData> getStaggeredListData() {
        // Only loads the package descriptions; the real cards arrive later through
        // listView.reloadData in the inventory query callback.
        this.setPackageDescriptionList();
        return new ArrayList<>();
    }

    /**
     * Renvoie l'ensemble des données liés à ce fragment
     * @param inventory inventaire des achats
     * @return les données liés à ce fragment
     */
    protected List<StaggeredListData> getPaymentStaggeredListData(Inventory inventory){
        List<StaggeredListData> staggeredListData = new ArrayList<>();

        // The title row is added only when the view controller's poiIdx is a non-zero Integer.
        // When poiIdx is missing or 0, the list starts directly with the cards.
        if(viewController != null && viewController.getDescription("poiIdx") instanceof Integer && (int) viewController.getDescription("poiIdx") != 0) {
            staggeredListData.add(new StaggeredListData(R.layout.new_list_title, ListDataManager.getTitleCategory(RString(R.string.title_billing))));
        }

        // Sections follow in this order. Downloaded and bought never share a package: bought
        // excludes installed packages and the sub-packages of an installed full package.
        staggeredListData.addAll(getDownloadedPackage(inventory));
        staggeredListData.addAll(getBoughtPackage(inventory));
        staggeredListData.addAll(getAvailablePackage(inventory));

        return staggeredListData;
    }

    /**
     * Renvoie l'ensemble des données liés au package acheté
     * @param inventory inventaire des achats
     * @return les données liés aux packages acheté
     */
    protected List<StaggeredListData> getBoughtPackage(Inventory inventory){
        List<StaggeredListData> staggeredListData = new ArrayList<>();

        if(inventory != null) {
            Log.e(TAG, "title : Audioguides achetés");

            for (PackageDescription packageDescription : packageDescriptionList.packages) {
                // Candidates are purchased in the inventory but not installed locally.
                if (inventory.hasPurchase(packageDescription.getGuid()) && !SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescription.package_unique_id)) {
                    // Sub-packages are skipped here once the full package is installed, because
                    // they are listed under downloaded. The whole section stays empty if the full
                    // package guid is missing from the description list.
                    if(packageDescriptionList.getPackageWithGuid("fr.solrivo.louvre.full_package") != null && (!SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescriptionList.getPackageWithGuid("fr.solrivo.louvre.full_package").package_unique_id) || (!packageDescription.getGuid().equals("fr.solrivo.louvre.paintings_package") && !packageDescription.getGuid().equals("fr.solrivo.louvre.islamic_art_package") && !packageDescription.getGuid().equals("fr.solrivo.louvre.greek_antiquities_package") && !packageDescription.getGuid().equals("fr.solrivo.louvre.egyptian_antiquities_package") && !packageDescription.getGuid().equals("fr.solrivo.louvre.masterpiece_package")))) {
                        Log.e(TAG, "card : " + packageDescription.package_title);

                        int tourIdx = packageDescription.package_id;
                        Tour tour = appContent.getTour(tourIdx);

                        if (tour != null) {
                            // The card uses the tour photo's filename plus "_M.jpg" when a main
                            // photo exists, otherwise the package summary image. The subtitle is
                            // filled with the package size, e.g. subtitle "Size: %s" with size 12
                            // gives "Size: 12".
                            staggeredListData.add(new StaggeredListData(R.layout.new_list_stretchable_card_rectangle_billing, ListDataManager.getStretchableCardBillingDescriptions(packageDescription.package_id, tour.title != null ? tour.title : "unknown", RString(R.string.brick_to_download), tour.getMainPhoto(appContent, false) != null ? tour.getMainPhoto(appContent).filename + "_M.jpg" : packageDescription.summary_image_url, "icon_billing_bought.png", tour.subtitle != null ? String.format(tour.subtitle, packageDescription.getPackageSizeMo()) : "")));
                        }
                    }
                }
            }
            if (staggeredListData.size() > 0) {
                return staggeredListData;
            }
        }

        return new ArrayList<>();
    }

    /**
     * Renvoie l'ensemble des données liés au package disponible à l'achat
     * @param inventory inventaire des achats
     * @return les données liés aux packages disponible
     */
    protected List<StaggeredListData> getAvailablePackage(Inventory inventory){
        List<StaggeredListData> staggeredListData = new ArrayList<>();

        if(inventory != null) {
            for (PackageDescription packageDescription : packageDescriptionList.packages) {
                // Candidates are neither purchased nor installed.
                if (!inventory.hasPurchase(packageDescription.getGuid()) && !SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescription.package_unique_id)) {
                    String price;
                    if(inventory.getSkuDetails(packageDescription.getGuid()) == null){
                        price = RString(R.string.free);
                    }else {
                        price = inventory.getSkuDetails(packageDescription.getGuid()).getPrice();
                    }
                    Log.e(TAG, "card : " + packageDescription.package_title);

                    int tourIdx = packageDescription.package_id;
                    Tour tour = appContent.getTour(tourIdx);

                    if (tour != null) {
                        // Size and price are joined, e.g. subtitle "Size: %s", size 12 and price p
                        // give "Size: 12 - p". A null subtitle still yields " - p".
                        staggeredListData.add(new StaggeredListData(R.layout.new_list_stretchable_card_rectangle, ListDataManager.getStretchableCardDescriptions(packageDescription.package_id, tour.title != null ? tour.title : "unknown", String.format(tour.subtitle != null ? tour.subtitle : "", packageDescription.getPackageSizeMo()) + " - " + price, tour.getMainPhoto(appContent, false) != null ? tour.getMainPhoto(appContent).filename + "_M.jpg" : packageDescription.summary_image_url)));
                    }
                }
            }

            if (staggeredListData.size() > 0) {
                return staggeredListData;
            }
        }

        return new ArrayList<>();
    }

    /**
     * Renvoie l'ensemble des données liés au package téléchargé
     * @param inventory inventaire des achats
     * @return les données liés aux packages téléchargé
     */
    protected List<StaggeredListData> getDownloadedPackage(Inventory inventory){
        List<StaggeredListData> staggeredListData = new ArrayList<>();

        if(inventory != null) {
            Log.e(TAG, "title : Audioguides téléchargés");
            for (PackageDescription packageDescription : packageDescriptionList.packages) {
                // The same rule as the DOWNLOADED branch of onItemClick: installed, or one of the
                // five sub-packages of an installed full package.
                if(SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescription.package_unique_id) || (packageDescriptionList.getPackageWithGuid("fr.solrivo.louvre.full_package") != null && SMAPackageManager.getInstance(getActivity()).containsPackage(packageDescriptionList.getPackageWithGuid("fr.solrivo.louvre.full_package").package_unique_id) && (packageDescription.getGuid().equals("fr.solrivo.louvre.paintings_package") || packageDescription.getGuid().equals("fr.solrivo.louvre.islamic_art_package") || packageDescription.getGuid().equals("fr.solrivo.louvre.greek_antiquities_package") || packageDescription.getGuid().equals("fr.solrivo.louvre.egyptian_antiquities_package") || packageDescription.getGuid().equals("fr.solrivo.louvre.masterpiece_package")))) {
                    Log.e(TAG, "card : " + packageDescription.package_title);
                    int tourIdx = packageDescription.package_id;
                    Tour tour = appContent.getTour(tourIdx);

                    if (tour != null) {
                        // Downloaded cards carry the downloaded icon and the brick_bought label.
                        // Bought cards carry the bought icon and brick_to_download.
                        staggeredListData.add(new StaggeredListData(R.layout.new_list_stretchable_card_rectangle_billing, ListDataManager.getStretchableCardBillingDescriptions(packageDescription.package_id, tour.title != null ? tour.title : "unknown", RString(R.string.brick_bought), tour.getMainPhoto(appContent, false) != null ? tour.getMainPhoto(appContent).filename + "_M.jpg" : packageDescription.summary_image_url, "icon_billing_downloaded.png", tour.subtitle != null ? String.format(tour.subtitle, packageDescription.getPackageSizeMo()) : "")));
                    }
                }
            }

            if (staggeredListData.size() > 0) {
                return staggeredListData;
            }
        }

        return new ArrayList<>();
    }

    /**
     * Lance la demande d'effectuer un achat
     * @param  skuGuid achat que l'on souhaite effectuer
     */
    protected void launchPurchaseFlow(String skuGuid){
        // A purchase starts only when setup has succeeded, a helper and an activity exist, the sku
        // is non-null and no billing call is pending. Any other case, including a pending call,
        // shows the no-internet dialog.
        if(!MainApp.oneBillingCall && getActivity() != null && MainApp.mHelper != null && skuGuid != null && MainApp.isSetup) {
            if(MainApp.mHelper != null) {

                MainApp.mHelper.launchPurchaseFlow(getActivity(), skuGuid, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        // The flag is cleared first so that launchQueryInventory passes its own
                        // oneBillingCall guard.
                        MainApp.oneBillingCall = false;
                        if (result.isSuccess()) {
                            launchQueryInventory();
                            // After a successful purchase, the inventory is queried again and a
                            // download confirmation is offered for the package whose guid equals
                            // the purchased SKU.
                            startConfirmationDownloadDialog(packageDescriptionList.getPackageWithGuid(info.getSku()));
                        }
                    }
                }, "YOUR_DEVELOPER_PAYLOAD");

            }
            // Set after launching, so repeated taps fall into the else branch until the purchase
            // callback clears it.
            MainApp.oneBillingCall = true;
        } else {
            startDialogNoInternet();
        }
    }

    /**
     * Lance l'initialisation du système d'achat
     */
    protected void setupPayment(){
        if(getActivity() != null) {
            // Reset before the new helper exists, so purchase and query calls are rejected until
            // the new setup reports success.
            MainApp.isSetup = false;
            MainApp.mHelper = null;
            // The billing public key is read from string resources.
            String base64EncodedPublicKey = RString(R.string.config_pk);

            MainApp.mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
            if (MainApp.mHelper != null) {
                try {
                    // Start setup. This is asynchronous and the specified listener
                    // will be called once setup completes.
                    MainApp.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            try {
                                if (result.isSuccess()) {
                                    // Marks setup as done first, because launchQueryInventory
                                    // checks isSetup.
                                    MainApp.isSetup = true;
                                    launchQueryInventory();
                                } else {
                                    MainApp.isSetup = false;
                                    // On setup failure, the spinner is hidden and the no-internet
                                    // dialog is shown; no inventory is loaded.
                                    progressBar.setVisibility(View.GONE);
                                    startDialogNoInternet();
                                }
                                MainApp.oneBillingCall = false;
                            }catch(IllegalStateException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch(IllegalStateException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lance la récupération des achats
     */
    protected void launchQueryInventory(){
        // A query runs only after a successful setup, with an activity present and no other
        // billing call pending.
        if(!MainApp.oneBillingCall && getActivity() != null && MainApp.mHelper != null && MainApp.isSetup && MainApp.mHelper != null) {
            try {
                // Asks for the inventory covering every listed package guid, passing true to
                // request item details as well.
                MainApp.mHelper.queryInventoryAsync(true, getGuidList(), new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                        try {
                            // A result that arrives after the fragment lost its activity, or with
                            // a null inventory, is treated like a connection failure.
                            if (getActivity() != null && inv != null && MainApp.isSetup) {
                                MainApp.oneBillingCall = false;
                                MainApp.inventory = inv;
                                // Must run before the reload, so that sub-packages covered by a
                                // full package purchase are already counted as bought.
                                refactorInventory();
                                progressBar.setVisibility(View.GONE);
                                // The list is built from the shared MainApp.inventory, which now
                                // holds this result.
                                listView.reloadData(getPaymentStaggeredListData(MainApp.inventory));
                            } else {
                                // Hides the spinner on failure, then reports the failure with the
                                // no-internet dialog.
                                progressBar.setVisibility(View.GONE);

                                startDialogNoInternet();
                            }
                        }catch(IllegalStateException e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch(IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Renvoie la liste des guids disponible dans le PackageDescriptionList
     * @return liste des guids
     */
    protected List<String> getGuidList(){
        List<String> guidList = new ArrayList<>();
        // Null descriptions and null guids are skipped, and guids are lower-cased, e.g.
        // "A.B_Package" becomes "a.b_package".
        for(PackageDescription packageDescription : packageDescriptionList.packages){
            if(packageDescription != null && packageDescription.getGuid() != null)
                guidList.add(packageDescription.getGuid().toLowerCase());
        }

        return guidList;
    }

    /**
     * Mutates the shared MainApp.inventory in place, so later isBought and getBoughtPackage checks
     * see the five sub-package guids as purchased. launchQueryInventory calls it only right after
     * storing a non-null inventory.
     */
    protected void refactorInventory(){
        // A full package purchase also counts as a purchase of each sub-package
        if(MainApp.inventory.hasPurchase("fr.solrivo.louvre.full_package") && MainApp.inventory.getPurchase("fr.solrivo.louvre.full_package") != null){
            MainApp.inventory.addPurchase("fr.solrivo.louvre.masterpiece_package", MainApp.inventory.getPurchase("fr.solrivo.louvre.full_package"));
            MainApp.inventory.addPurchase("fr.solrivo.louvre.greek_antiquities_package", MainApp.inventory.getPurchase("fr.solrivo.louvre.full_package"));
            MainApp.inventory.addPurchase("fr.solrivo.louvre.egyptian_antiquities_package", MainApp.inventory.getPurchase("fr.solrivo.louvre.full_package"));
            MainApp.inventory.addPurchase("fr.solrivo.louvre.paintings_package", MainApp.inventory.getPurchase("fr.solrivo.louvre.full_package"));
            MainApp.inventory.addPurchase("fr.solrivo.louvre.islamic_art_package", MainApp.inventory.getPurchase("fr.solrivo.louvre.full_package"));
        }
    }

    @Override
    protected void onPackageFinishDownloaded() {
        if(getActivity() != null) {
            // Closes the current activity, then posts the event so that registered payment
            // fragments rebuild their billing state and list.
            getActivity().finish();

            PackageUpdateEvent event = new PackageUpdateEvent();
            bus.post(event);
        }
    }

    @Override
    protected void onDialogNoInternetValidate(){
        // Confirming the no-internet dialog leaves the screen, as if the user had pressed back.
        getActivity().onBackPressed();
    }
}
