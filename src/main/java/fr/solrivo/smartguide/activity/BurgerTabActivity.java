/*
 * Builds the app's main screen: a non-swipeable pager of top-level pages with a tab bar, a title
 * bar, two navbar buttons and a slide-out burger menu, all filled from appStructure through
 * StructureManager. onCreate loads the widgets first (initContentViews) and then applies per-class
 * styles (initDesign), so the fields they share are already set when styling runs. Menu rows
 * either switch the pager to a page already in the structure or open BackNavBarActivity with the
 * matching view-controller description. Navbar buttons dispatch on their action string. Once
 * registered on the event bus, the activity reacts to language changes, notifications and
 * page-jump requests by reloading texts, showing a dialog or moving the pager.
 */
package fr.solrivo.smartguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ClassStyleDescription;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.eventbus.TabClickEvent;
import fr.solrivo.commonlib.widgetcontroller.button.NavbarSwitchButton;
import fr.solrivo.commonlib.widgetcontroller.button.listener.OnSwitchButtonClickListener;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataList;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataTab;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataTitle;
import fr.solrivo.commonlib.widgetcontroller.list.RecyclerList;
import fr.solrivo.commonlib.widgetcontroller.list.listener.RecyclerListListener;
import fr.solrivo.commonlib.widgetcontroller.tab.Tab;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.commonlib.widgetcontroller.text.TitleView;
import fr.solrivo.commonlib.widgetcontroller.viewpager.Pager;
import fr.solrivo.lib_notificationmananger.network.NetworkManager;
import fr.solrivo.lib_notificationmananger.network.NetworkState;
import fr.solrivo.lib_notificationmananger.network.NetworkStateListener;
import fr.solrivo.lib_smadialog.SMADialog;
import fr.solrivo.lib_smadialog.SMADialogListener;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.eventbus.CenterOnPOIMapEvent;
import fr.solrivo.smartguide.eventbus.FirebaseNotificationEvent;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.eventbus.PackageUpdateEvent;
import fr.solrivo.smartguide.eventbus.SearchEvent;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.List;

/**
 * Registers itself as the row listener of the burger menu adapter and as the click listener of
 * both navbar buttons, so all menu and navbar clicks end in onRowClick and onSwitchButtonClick
 * below.
 */
public class BurgerTabActivity extends BaseActivity implements RecyclerListListener, OnSwitchButtonClickListener {

    protected DrawerLayout drawerLayout;
    protected Tab tab;
    protected Pager pager;
    protected RecyclerList burgerMenu;
    protected TitleView titleView;

    /**
     * Style map for this class, looked up by class name in initDesign; when it is null, initDesign
     * leaves the tab and menu widgets with their own styling.
     */
    protected ClassStyleDescription classStyleDescription;
    /**
     * Log tag used by the error-level logs of button actions and notifications.
     */
    private String TAG = BurgerTabActivity.class.getSimpleName();

    /**
     * These page indexes are static and can be reassigned, so onCreate's values are shared by
     * every instance and read later by the CenterOnPOIMapEvent, PackageUpdateEvent and
     * TabClickEvent handlers.
     */
    public static int MAP_PAGER_POSITION = 1;
    public static int VISIT_PAGER_POSITION = 2;
    public static int PROFILE_PAGER_POSITION = 3;

    /**
     * Set by the first back press and reset 2000 ms later by a posted Runnable; only a second
     * press inside that window reaches the default back handling.
     */
    protected boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burger_tab);

        // Views must be found and filled before initDesign, which writes style fields onto the
        // same tab and burgerMenu objects.
        initContentViews();
        initDesign(this.getClass().getName());

        // project selector: 0 = default project, 1 = current build
        switch (1) {
            // Wires the Wi-Fi dialog and, when MainApp reports too little memory for the map,
            // moves visit to 1 and profile to 2, with the map index set to 1 as well.
            case 0 :
                setWifiListener();
                if (!MainApp.hasEnoughMemoryForTorsatraMap) {
                    VISIT_PAGER_POSITION = 1;
                    PROFILE_PAGER_POSITION = 2;
                    MAP_PAGER_POSITION = 1;
                }
                break;
            // The selector is the literal 1, so this is the branch that runs: only the map index
            // changes, to 3, and setWifiListener is not called from here.
            case 1 :
                MAP_PAGER_POSITION = 3;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            // First press only arms the flag and shows a hint; the activity stays open.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
            // Delay of 2000 ms: e.g. a second press 1.5 s after the first exits, one after 2.5 s
            // just arms the flag again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    @Override
    protected void initContentViews() {
        /* init viewcontroller****************************************************************************/
        tab = (Tab) findViewById(R.id.tab);
        pager = (Pager) findViewById(R.id.pager);
        titleView = (TitleView) findViewById(R.id.title);
        drawerLayout = (DrawerLayout) findViewById(R.id.burger_drawer);
        burgerMenu = (RecyclerList) findViewById(R.id.burger_menu_list);
        // btnHome and btnAction are assigned here rather than declared in this class, so other
        // code using them sees the views found in this layout.
        btnHome = (NavbarSwitchButton) findViewById(R.id.btn_home);
        btnAction = (NavbarSwitchButton) findViewById(R.id.btn_action);

        btnHome.setOnSwitchButtonClickListener(this);
        btnAction.setOnSwitchButtonClickListener(this);

        /* structure **************************************************************************************/
        List<Fragment> fragmentList = StructureManager.getFragmentList(
                appStructure, appSessionIdx);
        List<DataTab> dataTabList = StructureManager.getDataTabList(this, appStructure);
        List<DataTitle> titleList = StructureManager.getDataTitleList(this, appStructure);

        // The literal 3 is also passed in onEvent(LanguageEvent); both calls must stay in step so
        // a language reload rebuilds the same menu.
        List<DataList> menuDataList = StructureManager.getMenuDataListCustom(this,
                3, appStructure.getClassStyleDescription(this.getClass().getName()), appStructure);

        /* init data **************************************************************************************/
        pager.initData(fragmentList);
        tab.initData(dataTabList, assetManager);
        titleView.initData(titleList, assetManager);
        burgerMenu.initData(menuDataList, assetManager);
        btnHome.initData(StructureManager.getLeftActionViewControllers(this, appStructure), assetManager);
        btnAction.initData(StructureManager.getRightActionViewControllers(this, appStructure), assetManager);

        /* register event bus *********************************************************************************/
        pager.eventIdx = InitConfig.HOME_BUS_IDX;
        // These widgets, like the pager just above, post and listen on the home bus index, so tab
        // clicks, title changes and page changes are routed among them on that shared channel.
        tab.eventIdx = InitConfig.HOME_BUS_IDX;
        titleView.eventIdx = InitConfig.HOME_BUS_IDX;
        btnHome.eventIdx= InitConfig.HOME_BUS_IDX;
        btnAction.eventIdx = InitConfig.HOME_BUS_IDX;


        // Swiping is turned off, so the page only changes through setCurrentItem calls made by
        // menu clicks, tab clicks and the bus events handled below.
        pager.PAGER_SWIPEABLE = false;
        burgerMenu.adapter.setRecyclerListListener(this);
    }

    @Override
    protected void initDesign(String className) {
        // Navbar styling runs first and does not depend on this class's style map.
        initDesignNavBar();

        classStyleDescription = appStructure
                .getClassStyleDescription(className);

        if (classStyleDescription != null) {
            /* Init tab */
            if (tab == null) {
                // Looked up again in case initDesign is called before initContentViews has set the
                // field.
                tab = (Tab) findViewById(R.id.tab);
            }
            if (tab != null) {
                // Each style key is read from the map and copied only when present, so a missing
                // key keeps the widget's current value instead of writing null.
                if (classStyleDescription.getDescription(RString(R.string.tab_bkg_tab_bar)) != null) {
                    tab.TAB_BACKGROUND = (String) classStyleDescription
                            .getDescription(RString(R.string.tab_bkg_tab_bar));
                }

                if (classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_unselected)) != null) {
                    tab.TAB_COLOR_FILTER = (String) classStyleDescription
                            .getDescription(RString(R.string.tab_color_tab_icon_unselected));
                }

                if (classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_selected)) != null) {
                    tab.TAB_COLOR_FILTER_SELECTED = (String) classStyleDescription
                            .getDescription(RString(R.string.tab_color_tab_icon_selected));
                }

                if (classStyleDescription.getDescription(RString(R.string.tab_color_tab_selector)) != null) {
                    tab.TAB_SELECTOR_COLOR = (String) classStyleDescription
                            .getDescription(RString(R.string.tab_color_tab_selector));
                }

                if (classStyleDescription.getDescription(RString(R.string.tab_int_tab_selector_height)) != null) {
                    // Height values are stored as Integer in the style map; the cast fails if the
                    // map holds a different type under this key.
                    tab.TAB_SELECTOR_HEIGHT = (Integer) classStyleDescription
                            .getDescription(RString(R.string.tab_int_tab_selector_height));
                }

                if (classStyleDescription.getDescription(RString(R.string.tab_font_tab_title)) != null) {
                    tab.TAB_FONT_TEXT = (String) classStyleDescription
                            .getDescription(RString(R.string.tab_font_tab_title));
                }
            }

            /* Init burger menu */
            if (burgerMenu == null) {
                burgerMenu = (RecyclerList) findViewById(R.id.burger_menu_list);
            }
            // Most menu styles go into adapter fields, while the background and divider settings
            // are applied to the list itself and to its item decoration.
            if (burgerMenu != null) {
                /* style description */
                if (classStyleDescription
                        .getDescription(RString(R.string.burger_bkg_cell)) != null) {
                    burgerMenu.adapter.LIST_BACKGROUND_CELLS = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_bkg_cell));
                }
                if (classStyleDescription.getDescription(RString(R.string.burger_bkg_cell_selected)) != null) {
                    burgerMenu.adapter.LIST_BACKGROUND_CELLS_SELECTED = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_bkg_cell_selected));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_bkg_card)) != null) {
                    burgerMenu.adapter.LIST_COLOR_CARD = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_bkg_card));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_bkg_card_selected)) != null) {
                    burgerMenu.adapter.LIST_COLOR_CARD_SELECTED = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_bkg_card_selected));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_color_cell_title)) != null) {
                    burgerMenu.adapter.LIST_COLOR_TITLE = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_color_cell_title));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_color_cell_subtitle)) != null) {
                    burgerMenu.adapter.LIST_COLOR_SUBTITLE = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_color_cell_subtitle));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_font_cell_title)) != null) {
                    burgerMenu.adapter.LIST_FONT_TITLE = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_font_cell_title));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_font_cell_subtitle)) != null) {
                    burgerMenu.adapter.LIST_FONT_SUBITITLE = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_font_cell_subtitle));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_bkg)) != null) {
                    // The map holds a background name, which assetManager turns into the drawable
                    // set on the list.
                    burgerMenu.setBackground(assetManager.getBackground((String) classStyleDescription
                            .getDescription(RString(R.string.burger_bkg))));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_int_divider_height)) != null) {
                    // Divider height and color live on the item decoration, not on the adapter.
                    burgerMenu.itemDecoration.LIST_DIVIDER_HEIGHT = (Integer) classStyleDescription
                            .getDescription(RString(R.string.burger_int_divider_height));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_color_divider)) != null) {
                    burgerMenu.itemDecoration.LIST_DIVIDER_COLOR = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_color_divider));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_bkg_header)) != null) {
                    burgerMenu.adapter.LIST_HEADER_BACKGROUND = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_bkg_header));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_color_header_text)) != null) {
                    burgerMenu.adapter.LIST_HEADER_TEXT_COLOR = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_color_header_text));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_font_header_text)) != null) {
                    burgerMenu.adapter.LIST_HEADER_TEXT_FONT = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_font_header_text));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_file_cell_icon)) != null) {
                    burgerMenu.adapter.LIST_FILE_ICON = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_file_cell_icon));
                }

                if (classStyleDescription.getDescription(RString(R.string.burger_color_icon)) != null) {
                    burgerMenu.adapter.LIST_COLOR_ICON = (String) classStyleDescription
                            .getDescription(RString(R.string.burger_color_icon));
                }
            }
        }
    }

    /**
     * Left empty, so no open or close animation is run for this screen.
     */
    @Override
    protected void startAnimation() {
    }

    @Override
    protected void closeAnimation() {
    }

    /**
     * Per-instance flag that limits the Wi-Fi dialog to one showing for the life of this activity.
     */
    protected boolean oneNotificationWifiPerSession = false;

    public void setWifiListener(){
        // The listener is set on the shared NetworkManager instance, so calling this replaces
        // whatever listener was set there before.
        NetworkManager.getSingleInstance().setNetworkStateListener(new NetworkStateListener() {
            @Override
            public void onNetworkStateListener(NetworkState ns) {
                final BurgerTabActivity activity = BurgerTabActivity.this;
                switch (ns) {
                    case WIFI_CONNECTED:
                        // Only the WIFI_CONNECTED state shows anything; every other state falls
                        // through to the empty default branch.
                        if (!oneNotificationWifiPerSession) {
                            // Skips the dialog while the activity is finishing, since a dialog
                            // cannot be attached to a window that is going away.
                            if(activity != null && !isFinishing()) {
                                new SMADialog(activity) //
                                        .cancelableOnTouchOutside(true) //
                                        .setCustomlayout(R.layout.dialog_1_button, new SMADialogListener() {

                                            @Override
                                            public void onCreate(final Dialog dialog) {
                                                FontText message = (FontText) dialog.findViewById(R.id.dialog_message);
                                                message.setText(R.string.notification_wifi);

                                                Button btnOk = (Button) dialog.findViewById(R.id.dialog_button_right);
                                                btnOk.setText(R.string.ok);
                                                // The button color comes from the theme color string
                                                // inherited from the base class; Color.parseColor
                                                // throws if that string is not a valid color.
                                                btnOk.setTextColor(Color.parseColor(LIST_THEME_COLOR_FLASHY));

                                                btnOk.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                // The flag is set when the dialog is created, not
                                                // when it is dismissed, so later Wi-Fi connections
                                                // show nothing even if this dialog was closed by
                                                // tapping outside.
                                                oneNotificationWifiPerSession = true;
                                            }
                                        }).show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void openBurgerMenu() {
        // Runs the base behaviour first, then logs "home_burger" and slides the drawer in from the
        // start edge.
        super.openBurgerMenu();
        AnalyticsUtils.sendData(this, "home_burger");
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onRowClick(DataList data, int position, int[] coords) {
        // Looks up the row's id in the structure's view-controller list; its index there is the
        // pager page. For example, with ids [4, 7, 9] a row with idx 7 shows page 1 and closes the
        // drawer.
        List<Integer> l = appStructure.viewControllers;
        boolean found = false;
        for (int i = 0; i < l.size(); i++) {
            if (data.idx == l.get(i)) {
                found = true;
                pager.setCurrentItem(i, false);
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            }
        }

        // open new activity only if tab or action is not found in the current
        // structure
        if (!found) {
            Bundle b = new Bundle();
            ViewControllerDescription vcDescription = appStructure.getViewControllerDescription(data.idx);
            // Rows not in the pager open their view controller in BackNavBarActivity, unless its
            // action is "no.action", in which case the click does nothing and the drawer stays
            // open.
            if (!vcDescription.action.equals("no.action")) {
                b.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, vcDescription);
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivitySmartGuide(BackNavBarActivity.class, b);
            }
        }
    }

    @Override
    public void onSwitchButtonClick(ViewControllerDescription vc) {
        Log.e(TAG, "action : "+vc.action);
        // Actions are matched against string resources in order: open burger, search, share;
        // anything else is treated as a view controller to open in BackNavBarActivity.
        if (vc.action.equals(RString(R.string.action_open_burger))) {
            openBurgerMenu();
        } else if(vc.action.equals(RString(R.string.action_search))) {
            AnalyticsUtils.sendData(this, "map_search");
            // Search is not done here; a SearchEvent is posted on the bus for whichever page
            // listens to it.
            bus.post(new SearchEvent());
        } else if(vc.action.equals(RString(R.string.action_share))) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // The "url" entry of the description is passed through LanguageUtils as a resource
            // name before being shared as plain text through the system chooser.
            String text = LanguageUtils.getResourceString(this, (String) vc.getDescription("url"));
            Log.e(TAG, "share : " + text);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent, RString(R.string.share)));
        } else {
            // Only this class name gets an extra "map_keypad" analytics call; it is then opened
            // like any other view controller.
            if(vc.action.equals("fr.solrivo.smartguide.fragment.KeypadPOIFragment")) {
                AnalyticsUtils.sendData(this, "map_keypad");
            }
            Bundle b = new Bundle();
            b.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, vc);
            startActivitySmartGuide(BackNavBarActivity.class, b);
        }
    }

    /**
     * The map tab asks for its permissions through this activity: the result is handed on to the
     * fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment in the manager receives the result, whatever the request code, so each
        // fragment must check the code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times; the check stops a second registration of the same
        // subscriber.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here means events are received from the first onResume until destroy,
        // including while the activity is paused.
        bus.unregister(this);
    }

    public void onEvent(LanguageEvent event) {
        // Rebuilds the tab, title and menu data from the structure so their texts follow the new
        // language; the pager's fragments are not rebuilt here.
        tab.reloadData(StructureManager.getDataTabList(this, appStructure));
        titleView.reloadData(StructureManager.getDataTitleList(this, appStructure));

        burgerMenu.adapter.reloadData(StructureManager.getMenuDataListCustom(this,
                3,
                appStructure.getClassStyleDescription(this.getClass().getName()), appStructure));
    }

    public void onEvent(FirebaseNotificationEvent event) {
        // Delegates to a protected method so the dialog can be shown by other callers as well as
        // by the bus event.
        openFirebaseNotification(event.message);
    }

    protected void openFirebaseNotification(final String message) {
        Log.e(TAG, "NOTIF : " + message);
        final BurgerTabActivity activity = this;
        // The dialog is built on the UI thread whichever thread delivered the event.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity != null && !isFinishing()) {
                    new SMADialog(activity) //
                            .cancelableOnTouchOutside(true) //
                            .setCustomlayout(R.layout.dialog_1_button, new SMADialogListener() {
                                @Override
                                public void onCreate(final Dialog dialog) {
                                    FontText text = (FontText) dialog.findViewById(R.id.dialog_message);
                                    text.setText(message);
                                    Button ok = (Button) dialog.findViewById(R.id.dialog_button_right);
                                    // Unlike the Wi-Fi dialog, the button text here is the fixed
                                    // "OK" and not the R.string.ok resource.
                                    ok.setText("OK");
                                    ok.setTextColor(Color.parseColor(LIST_THEME_COLOR_FLASHY));

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }).show();
                }
            }
        });
    }

    public void onEvent(CenterOnPOIMapEvent event) {
        // Jumps to the map page using the shared index set in onCreate, with 3 as the value after
        // case 1.
        pager.setCurrentItem(MAP_PAGER_POSITION);
    }

    public void onEvent(PackageUpdateEvent event) {
        pager.setCurrentItem(VISIT_PAGER_POSITION);
    }

    public void onEvent(TabClickEvent tabClickEvent) {
        // Checks run in this order, so if two page indexes hold the same value only the first
        // matching label is sent; after onCreate's case 1 both the map and profile indexes are 3,
        // and tab 3 is reported as "tab_map".
        if(tabClickEvent.getCurrentTab() == MAP_PAGER_POSITION) {
            AnalyticsUtils.sendData(this, "tab_map");
        } else if(tabClickEvent.getCurrentTab() == PROFILE_PAGER_POSITION) {
            AnalyticsUtils.sendData(this, "tab_profile");
        } else if(tabClickEvent.getCurrentTab() == VISIT_PAGER_POSITION) {
            AnalyticsUtils.sendData(this, "tab_discover");

        }
    }
}
