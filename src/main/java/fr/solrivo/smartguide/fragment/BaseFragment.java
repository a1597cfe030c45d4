/*
 * Base fragment that binds itself to one entry of MainApp.appSessionList, chosen by an index
 * passed in the fragment arguments, and copies that session's storage type, structure, content and
 * asset manager into protected fields for subclasses. onCreate runs initSession and then
 * initColor, so these fields and the highlight colours are ready before a subclass builds its
 * views through initContentViews and initDesign. Activity launches go through
 * startActivitySmartGuide, which forwards the session index to the new activity. Launches are held
 * back while the map is still loading, and activityStarted blocks repeat launches until onResume
 * clears it.
 */
package fr.solrivo.smartguide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.AppStructure;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.AppSession;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.content.AppContent;

public abstract class BaseFragment extends Fragment {

    private final String TAG = BaseFragment.class.getSimpleName();

    protected AppSession appSession;
    protected FilePath storageType;
    protected AppStructure appStructure;
    protected AppContent appContent;
    protected AssetManager assetManager;
    protected EventBus bus = EventBus.getDefault();
    /**
     * Stays 0 when the arguments carry no index, so the first session in the list is used.
     */
    protected int appSessionIdx = 0;

    //Detail list
    public String LIST_COLOR_TITLE_CATEGORY = "#00A9A0";
    /**
     * Public hex colour strings and font keys shared by list views such as CardFragment; initColor
     * overwrites three of them from colour resources.
     */
    public String LIST_COLOR_TITLE = "#555555";
    public String LIST_FONT_TITLE = "font_title";
    public String LIST_FONT_TITLE_CATEGORY = "font_category";
    public String LIST_COLOR_SUBTITLE = "#999999";
    public String LIST_FONT_SUBTITLE = "font_subtitle";
    public String LIST_COLOR_TEXT = "#555555";
    public String LIST_FONT_TEXT = "font_text";
    public String LIST_FONT_BUTTON = "font_button";
    public String LIST_THEME_COLOR_LIGHT = "#ffffff";
    public String LIST_THEME_COLOR_LIGHT_SELECTED = "#cccccc";
    public String LIST_THEME_COLOR_DARK = "#777777";
    public String LIST_THEME_COLOR_DARK_SELECTED = "#999999";
    public String LIST_THEME_COLOR_BLACK = "#555555";
    public String LIST_THEME_COLOR_FLASHY = "#00A9A0";
    public String LIST_THEME_COLOR_FLASHY_SELECTED = "#008780";
    public String LIST_THEME_COLOR_BACKGROUND = "#ffffff";

    /**
     * Set by the first launch so that repeated taps start only one activity; it is cleared again
     * in onResume or when a launch is refused.
     */
    protected boolean activityStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSession();
        initColor();
    }

    protected void initColor(){
        // Masking with 0xFFFFFF drops the alpha byte of the ARGB int before formatting, so a
        // resource colour 0xFF00A9A0 becomes "#00A9A0", the form that Color.parseColor reads back
        // elsewhere.
        LIST_THEME_COLOR_FLASHY = String.format("#%06X", (0xFFFFFF & this.getResources().getColor(R.color.color_highlight)));
        LIST_THEME_COLOR_FLASHY_SELECTED = String.format("#%06X", (0xFFFFFF & this.getResources().getColor(R.color.color_highlight_selected)));
        LIST_COLOR_TITLE_CATEGORY = String.format("#%06X", (0xFFFFFF & this.getResources().getColor(R.color.color_highlight)));
    }

    /**
     * Returns null when the fragment is detached or the id is not a string resource, and callers
     * that concatenate the result then get the text "null".
     */
    protected String RString(int idResource){
        if(getActivity() != null && getResources() != null && getResources().getResourceTypeName(idResource).equals("string")) return getResources().getString(idResource);
        else return null;
    }

    public void initSession(){
        // The index travels as a Serializable Integer, so it is read with getSerializable and
        // unboxed.
        if(getArguments() != null && getArguments().getSerializable(InitConfig.INTENT_EXTRA_APP_SESSION_IDX) != null)
            appSessionIdx = (Integer) getArguments().getSerializable(InitConfig.INTENT_EXTRA_APP_SESSION_IDX);

        Log.e(TAG,"appSessionIdx : "+appSessionIdx);

        appSession = MainApp.appSessionList.get(appSessionIdx);
        storageType = appSession.storageType;
        appStructure = appSession.appStructure;
        appContent = appSession.appContent;
        assetManager = appSession.assetManager;
    }

    protected abstract void initDesign(String storageType);
    protected abstract void initContentViews();

    protected void startActivitySmartGuide(Class activity, Bundle bundle){
        startActivitySmartGuide(activity, bundle, appSessionIdx);
    }

    /**
     * Resolves the activity class by its fully qualified name; if the class is not found, the
     * stack trace is printed and nothing is launched.
     */
    protected void startActivitySmartGuide(String activity, Bundle bundle, int appSessionIdx){
        try {
            Class activityClass = Class.forName(activity);
            startActivitySmartGuide(activityClass,bundle,appSessionIdx);
            getActivity().overridePendingTransition(0, 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the fade animation after the inner launch has already called
     * overridePendingTransition(0, 0); the fade call is also made when the class lookup failed.
     */
    protected void startActivitySmartGuideFadeIn(String activity, Bundle bundle){
        startActivitySmartGuide(activity, bundle, appSessionIdx);
        getActivity().overridePendingTransition(R.anim.enter_fade_in, R.anim.exit_fade_out);
    }

    protected void startActivitySmartGuide(Class activity, Bundle bundle, int appSessionIdx){
        // Launch happens only when no other launch is pending since the last onResume.
        if(!activityStarted) {
            activityStarted = true;
            // While the map is still loading, a launch is allowed only after maxWaitingTime has
            // passed since startTimeMilli; once allowed, the flag is cleared so later launches
            // skip this wait.
            if (MainApp.mapStartLoading) {

                long waitingTime = System.currentTimeMillis() - MainApp.startTimeMilli;
                if (waitingTime > MainApp.maxWaitingTime) {
                    MainApp.mapStartLoading = false;

                    Intent intent = new Intent(getActivity(), activity);
                    // The caller's bundle must not be null, and the session index is written into
                    // it directly.
                    bundle.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                } else {
                    // Shows the remaining wait in whole seconds, truncated by integer division:
                    // 3200 ms left displays 3. The guard is then released so the user can tap
                    // again.
                    Toast.makeText(getActivity(), RString(R.string.waiting) + " " + Math.round(MainApp.maxWaitingTime - waitingTime) / 1000 + " " + RString(R.string.seconds), Toast.LENGTH_SHORT).show();
                    activityStarted = false;
                }

            } else {
                Intent intent = new Intent(getActivity(), activity);
                bundle.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this fragment re-allows launches after the previous activity has closed.
        activityStarted = false;
    }
}
