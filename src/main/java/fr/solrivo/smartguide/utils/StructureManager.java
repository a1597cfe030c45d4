/*
 * Turns an AppStructure configuration into UI pieces: tab and title data, menu entries, fragment
 * instances and per-screen left and right actions. It also builds ViewControllerDescription
 * objects for specific screens. getOrderedViewControllers is the common first step and puts
 * descriptions in the order of the structure's viewControllers index list; the tab, title,
 * fragment and plain menu builders iterate its result. Fragments are created by reflection from
 * each description's action class name and receive the session index and their own description as
 * arguments. When MainApp.hasEnoughMemoryForTorsatraMap is false, map fragment entries are dropped
 * from tabs, titles and fragments alike, so those three lists keep the same positions.
 */
package fr.solrivo.smartguide.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.config.PackageDescription;
import fr.solrivo.commonlib.data.structure.AppStructure;
import fr.solrivo.commonlib.data.structure.ClassStyleDescription;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataList;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataTab;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataTitle;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.fragment.ListPackageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StructureManager {
    private static String TAG = StructureManager.class.getSimpleName();

    /**
     * Walks the index list and, for each index, scans every description for a matching getIdx, so
     * the output order follows viewControllers. An index with no match adds nothing, and a
     * repeated index adds its description again; e.g. viewControllers [3, 1] yields description 3
     * and then description 1.
     */
    public static List<ViewControllerDescription> getOrderedViewControllers(AppStructure appStructure) {
        List<ViewControllerDescription> result = new ArrayList<>();

        for (int idx : appStructure.viewControllers) {
            for (ViewControllerDescription v : appStructure.viewControllerDescriptions) {
                if (v.getIdx() == idx) {
                    result.add(v);
                }
            }
        }

        return result;
    }

    /**
     * Fill tab titles in the layout according to title configuration
     */
    public static List<DataTab> getDataTabList(Context context, AppStructure appStructure) {
        List<DataTab> result = new ArrayList<>();

        // position counts only the tabs actually added, so positions stay contiguous after the map
        // is skipped: with tabs A, map, B and low memory, A gets 0 and B gets 1.
        int position = 0;
        for (ViewControllerDescription v : getOrderedViewControllers(appStructure)) {
            if (!MainApp.hasEnoughMemoryForTorsatraMap && v.getAction().equals("fr.solrivo.smartguide.fragment.MapUIFragment")) continue;
            result.add(new DataTab(position, v.getIconFile(context), LanguageUtils.getResourceString(context, v.getTabTitle(context))));
            position++;
        }
        return result;
    }

    /**
     * Fill the fragment list
     * @param appSessionIdx session identifier
     */
    public static List<Fragment> getFragmentList(AppStructure appStructure, int appSessionIdx) {
        List<Fragment> result = new ArrayList<>();

        for (ViewControllerDescription v : getOrderedViewControllers(appStructure)) {
            Fragment f;
            try {
                // Needs the action to name a Fragment subclass with a public no-argument
                // constructor. Reflection failures are printed and that entry is skipped, so the
                // list can be shorter than the ordered descriptions.
                f = (Fragment) Class.forName(v.getAction()).newInstance();

                Bundle b = new Bundle();
                //Session idx
                b.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
                //View controller description
                b.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, v);
                f.setArguments(b);
                // The map fragment is still instantiated above but is left out when memory is low,
                // which matches the filters in getDataTabList and getDataTitleList.
                if (MainApp.hasEnoughMemoryForTorsatraMap || !v.getAction().equals("fr.solrivo.smartguide.fragment.MapUIFragment"))
                    result.add(f);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Fill the fragment list for the children of a viewController
     * @param appSessionIdx session identifier
     */
    public static List<Fragment> getOrderedFragmentChildren(ViewControllerDescription viewController, Context context, int appSessionIdx, AppStructure appStructure) {
        List<Fragment> result = new ArrayList<>();

        // The order comes from the parent's getOrderedViewControllerChildren, and children are not
        // filtered for the map.
        for (ViewControllerDescription viewControllerChild : viewController.getOrderedViewControllerChildren(context, appStructure)) {
            Fragment f;
            try {
                f = (Fragment) Class.forName(viewControllerChild.getAction()).newInstance();

                Bundle b = new Bundle();

                //View controller description for children
                b.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, viewControllerChild);
                //Session idx
                b.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
                f.setArguments(b);
                result.add(f);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Fill the titles of a tab
     */
    public static List<DataTitle> getDataTitleList(Context context, AppStructure appStructure){
        List<DataTitle> result = new ArrayList<>();

        for (ViewControllerDescription v : getOrderedViewControllers(appStructure)) {
            // titles is filled only for toggle and switcher screens; every other screen gets one
            // title from its own localized default_title description.
            List<String> titles = new ArrayList<>();
            // Child indexes are read from the default_view_controllers description; the value may
            // be null for screens without children, and only the branches that check it for null
            // use it.
            List<Integer> viewControllersIdx = (List<Integer>) v.getDescription(context.getResources().getString(R.string.default_view_controllers));

            if (!MainApp.hasEnoughMemoryForTorsatraMap  && v.getAction().equals("fr.solrivo.smartguide.fragment.MapUIFragment")) continue;
            // Toggle screen: one localized title per child, taken from each child's default_title,
            // so children 5 and 6 give a two-title entry.
            if(v.getAction().equals("fr.solrivo.smartguide.trash.ToggleFragment") && v.getDescription(context.getResources().getString(R.string.default_view_controllers)) != null) {
                // titles of the toggle button's children
                for(int viewControllerIdx : viewControllersIdx) {
                    ViewControllerDescription viewControllerChild = appStructure.getViewControllerDescription(viewControllerIdx);
                    titles.add(LanguageUtils.getResourceString(context, (String) viewControllerChild.getDescription(context.getResources().getString(R.string.default_title))));
                }
                result.add(new DataTitle(titles, v.getIdx(), 0));
            }

            else if(v.getAction().equals("fr.solrivo.smartguide.trash.SwitcherFragment") && v.getDescription(context.getResources().getString(R.string.default_view_controllers)) != null) {
                // title of switcher and children's(single child) title for switcher button
                for(int viewControllerIdx : viewControllersIdx) {
                    ViewControllerDescription viewControllerChild = appStructure.getViewControllerDescription(viewControllerIdx);
                    titles.add(LanguageUtils.getResourceString(context, (String) viewControllerChild.getDescription(context.getResources().getString(R.string.default_title))));
                }
                // Switcher screen: every child title is collected but only the first is kept, so
                // at least one child index is required or get(0) throws.
                result.add(new DataTitle(titles.get(0), v.getIdx(), 0));
            }
            else
                result.add(new DataTitle(LanguageUtils.getResourceString(context, (String)v.getDescription(context.getResources().getString(R.string.default_title))), v.getIdx(), 0));
        }
        return result;
    }

    /**
     * Fill the menu of the bar.
     */
    public static List<DataList> getMenuDataList(Context context, int cellType, AppStructure appStructure) {
        // One entry per ordered description, with no map filter; each entry carries the idx, the
        // localized tab title, the localized title, the icon and the caller's cellType.
        List<DataList> result = new ArrayList<>();

        // activity list
        for (ViewControllerDescription v : getOrderedViewControllers(appStructure)) {
            // The titles are localised through getResourceString, as getMenuDataListCustom does.
            result.add(new DataList(v.getIdx(), LanguageUtils.getResourceString(context, v.getTabTitle(context)), LanguageUtils.getResourceString(context, v.getTitle(context)), v.getIconFile(context), cellType));
        }

        return result;
    }

    public static List<DataList> getMenuDataListCustom(Context context, int cellType, ClassStyleDescription classStyleDescription, AppStructure appStructure) {
        List<DataList> result = new ArrayList<>();

        // burger_menu holds a mixed list in which Integer entries point to view controllers by
        // index and String entries are text rows; other types are ignored. For example, [2,
        // "about"] gives the header, an entry for controller 2 and an "about" text row.
        List<Object> menuItems = (List<Object>)classStyleDescription.getDescription(context.getResources().getString(R.string.burger_menu));

        // With no burger menu configured, the result is an empty list without even the header.
        if(menuItems == null) {
            return result;
        }

        // menu header with the app title
        result.add(new DataList(appStructure.title, 4));

        // Entries follow the header in their configured order.
        for(Object menuItem : menuItems) {

            if (menuItem instanceof Integer) {
                ViewControllerDescription viewController = appStructure.getViewControllerDescription((Integer) menuItem);

                result.add(new DataList(viewController.getIdx(), LanguageUtils.getResourceString(context, viewController.getTabTitle(context)), LanguageUtils.getResourceString(context, viewController.getTitle(context)), viewController.getIconFile(context), cellType));
            } else if (menuItem instanceof String) {
                // text-only entry
                result.add(new DataList(LanguageUtils.getResourceString(context, (String) menuItem)));
            }
        }

        return result;
    }

    /**
     * Return a default view controller
     * @param action : Fragment real name ("fr.solrivo.smartguide.fragment...")
     * @param title : Localized title
     * @param tabTitle : Title display in the tabBar
     * @param tabIcon : Name of the icon display in the tabBar
     */
    public static ViewControllerDescription getDefaultViewController(String action, String title, String tabTitle, String tabIcon) {
        // action holds a fully qualified fragment class name, the form that getFragmentList and
        // getOrderedFragmentChildren pass to Class.forName.
        ViewControllerDescription result = new ViewControllerDescription();

        result.action = action;
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        result.descriptions.put("tabTitle", tabTitle);
        result.descriptions.put("tabIcon", tabIcon);
        return result;
    }

    /**
     * Returns a POI  view controller
     */
    public static ViewControllerDescription getPOIViewController(String title, int poiIdx, int tourIdx) {
        // Identifiers are stored in the descriptions map under plain string keys such as poiIdx
        // and tourIdx, with the int arguments boxed as Integer.
        ViewControllerDescription result = new ViewControllerDescription();

        result.action = "fr.solrivo.smartguide.fragment.POIFragment";
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        result.descriptions.put("poiIdx", poiIdx);
        result.descriptions.put("tourIdx", tourIdx);

        return result;
    }

    /**
     * Returns a POI web view controller
     */
    public static ViewControllerDescription getPOIWebViewController(String title, int poiIdx) {
        ViewControllerDescription result = new ViewControllerDescription();

        result.action = "fr.solrivo.smartguide.fragment.POIWebViewFragment";
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        result.descriptions.put("poiIdx", poiIdx);

        return result;
    }

    /**
     * Returns a Tour view controller
     */
    public static ViewControllerDescription getTourViewController(String title, int tourIdx) {
        ViewControllerDescription result = new ViewControllerDescription();

        result.action = "fr.solrivo.smartguide.fragment.ListTourFragment";
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        result.descriptions.put("tourIdx", tourIdx);
        return result;
    }

    /**
     * Returns an Itinerary view controller
     */
    public static ViewControllerDescription getItineraryViewController(String title, int tourIdx) {
        ViewControllerDescription result = new ViewControllerDescription();

        result.action = "fr.solrivo.smartguide.fragment.ListItineraryFragment";
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        result.descriptions.put("tourIdx", tourIdx);
        return result;
    }

    /**
     * Returns a Package view controller
     */
    public static ViewControllerDescription getPackageViewController(String title, int tourIdx, PackageDescription packageDescription, ListPackageFragment.PackageState packageState, String price) {
        // Besides the tour index, the description keeps the package description, its purchase
        // state and the price string to display.
        ViewControllerDescription result = new ViewControllerDescription();

        result.action = "fr.solrivo.smartguide.fragment.ListPackageFragment";
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        result.descriptions.put("tourIdx", tourIdx);
        result.descriptions.put("packageDescription", packageDescription);
        result.descriptions.put("packageState", packageState);
        result.descriptions.put("price", price);


        // Logged at error level every time a package description is built.
        Log.e(TAG, "packageDescription : " + result.descriptions.get("packageDescription"));
        return result;
    }

    /**
     * Return a web view controller
     * @param title : Localized title
     * @param url : url of the page
     * @param templateHTML : Html template to apply
     */
    public static ViewControllerDescription getWebViewController(String title, String url, String templateHTML, boolean lastActivity) {
        ViewControllerDescription result = new ViewControllerDescription();
        result.action = "fr.solrivo.smartguide.fragment.WebViewFragment";
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        result.descriptions.put("url", url);
        result.descriptions.put("templateHTML", templateHTML);
        // lastActivity is stored as a Boolean next to the page url and HTML template.
        result.descriptions.put("lastActivity", lastActivity);
        return result;
    }

    /**
     * Return a search view controller
     * @param title : Localized title
     * @param idxList : list of POI idx
     */
    public static ViewControllerDescription getSearchViewController(String title, List<Integer> idxList) {
        ViewControllerDescription result = new ViewControllerDescription();
        result.action = "fr.solrivo.smartguide.fragment.NewListSearchFragment";
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        // The list is stored by reference, so later changes to idxList show through the
        // description.
        result.descriptions.put("idxList", idxList);
        return result;
    }

    /**
     * Returns a payment view controller
     */
    public static ViewControllerDescription getPaymentViewController(String title, int poiIdx) {
        ViewControllerDescription result = new ViewControllerDescription();

        result.action = "fr.solrivo.smartguide.fragment.PaymentFragment";
        result.descriptions = new HashMap<>();
        result.descriptions.put("title", title);
        result.descriptions.put("poiIdx", poiIdx);

        return result;
    }

    /**
     * Fill the right action view controllers
     */
    public static List<ViewControllerDescription> getRightActionViewControllers(Context context, AppStructure appStructure){
        List<ViewControllerDescription> result = new ArrayList<>();

        // Gives one entry per index in viewControllers, in that order and without the map filter.
        // A screen with no default_right_action_id gets null so positions match the index list;
        // e.g. indexes [1, 2] where only 2 names right action 7 give [null, description 7].
        for (int viewControllerIdx : appStructure.viewControllers) {
            ViewControllerDescription viewController = appStructure.getViewControllerDescription(viewControllerIdx);
            if(viewController.getDescription(context.getResources().getString(R.string.default_right_action_id)) != null) {
                // The description value must be an Integer index, which is resolved through
                // getViewControllerDescription.
                int idRightAction = (Integer) viewController.getDescription(context.getResources().getString(R.string.default_right_action_id));
                result.add(appStructure.getViewControllerDescription(idRightAction));
            }
            else {

                result.add(null);
            }
        }
        return result;
    }

    /**
     * Fill the left action view controllers
     */
    public static List<ViewControllerDescription> getLeftActionViewControllers(Context context, AppStructure appStructure){
        List<ViewControllerDescription> result = new ArrayList<>();

        // Mirrors getRightActionViewControllers using default_left_action_id, with null marking a
        // screen that has no left action.
        for (int viewControllerIdx : appStructure.viewControllers) {
            ViewControllerDescription viewController = appStructure.getViewControllerDescription(viewControllerIdx);
            if(viewController.getDescription(context.getResources().getString(R.string.default_left_action_id)) != null) {

                int idLeftAction = (Integer) viewController.getDescription(context.getResources().getString(R.string.default_left_action_id));

                result.add(appStructure.getViewControllerDescription(idLeftAction));
            }
            else {
                result.add(null);
            }
        }
        return result;
    }
}
