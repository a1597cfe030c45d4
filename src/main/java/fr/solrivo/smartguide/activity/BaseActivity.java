package fr.solrivo.smartguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.AppStructure;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.commonlib.widgetcontroller.button.NavbarSwitchButton;
import fr.solrivo.commonlib.widgetcontroller.button.listener.OnSwitchButtonClickListener;
import fr.solrivo.commonlib.widgetcontroller.text.TitleView;
import fr.solrivo.commonlib.widgetcontroller.toolbar.NavBar;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.AppSession;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.content.AppContent;

/**
 * Base activity for all the child application.
 * Allow to have automatic information about the application
 * that is running and also design settings information.
 */
public abstract class BaseActivity extends AppCompatActivity
{
	/**
	 * Class name
	 */
	private final String TAG = "BaseActivity";
	/**
	 * Application structure
	 */
	protected AppStructure appStructure;
	/**
 	 * Application data content
	 */
	protected AppContent appContent;

	/**
	 * User content
	 */
	protected AppSession appSession;

	/**
	 * Asset Manager
	 */
	protected AssetManager assetManager;

	/**
	 * Bus event
	 */
	protected EventBus bus = EventBus.getDefault();
	/**
	 * Application index
	 */
	protected int appSessionIdx = 0;
	/**
	 * Content storage way
	 */
	protected FilePath storageType;
	
	/**
	 * Navigation manager
	 */
	protected NavBar navBar;
	/**
	 * Title
	 */
	protected TitleView titleView;
	/**
	 * Navigation button (Back button / Cross button / Burger menu button ...)
	 */
	protected NavbarSwitchButton btnHome;
	/**
	 * Action Bar button
	 */
	protected NavbarSwitchButton btnAction;
	/**
	 * Current dialog
	 */
	protected Dialog dialog;

	protected abstract void initDesign(String classNameActivity);

	protected abstract void initContentViews();

	protected abstract void startAnimation();

	protected abstract void closeAnimation();

	/**
	 * Defaults; initColor overwrites the highlight-based entries during onCreate.
	 */
	public String LIST_COLOR_TITLE_CATEGORY = "#00A9A0";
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
	public String LIST_THEME_COLOR_DARK = "#999999";
	public String LIST_THEME_COLOR_DARK_SELECTED = "#aaaaaa";
	public String LIST_THEME_COLOR_BLACK = "#555555";
	public String LIST_THEME_COLOR_FLASHY = "#00A9A0";
	public String LIST_THEME_COLOR_FLASHY_SELECTED = "#37a990";
	public String LIST_THEME_COLOR_BACKGROUND = "#ffffff";

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run first: the status bar color below and every later init read appSession.
		initSession();

		// setStatusBarColor exists only from API 21, and the flag is needed for the color to be
		// drawn.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor(appSession.COLOR_STATUS_BAR));
		}

		initColor();
	}

	protected void initColor () {
		// Masking drops the alpha byte so %06X gives six digits, e.g. 0xFF00A9A0 becomes #00A9A0.
		LIST_THEME_COLOR_FLASHY = String.format("#%06X", (0xFFFFFF & this.getResources().getColor(R.color.color_highlight)));
		LIST_THEME_COLOR_FLASHY_SELECTED = String.format("#%06X", (0xFFFFFF & this.getResources().getColor(R.color.color_highlight_selected)));
		LIST_COLOR_TITLE_CATEGORY = String.format("#%06X", (0xFFFFFF & this.getResources().getColor(R.color.color_highlight)));
	}
	
	/**
	 * Initialize the navigation bar with the default parameters.
	 * The navigation bar contains these views: 
	 * <ul>
	 * <li>The title (TitleView)</li>
	 * <li>The home button (NavbarSwitchButton)</li>
	 * <li>The action button (NavbarSwitchButton)</li>
	 * </ul>
	 */
	protected void initDesignNavBar(){
		navBar = (NavBar) findViewById(R.id.toolbar);
		if(navBar != null){
			navBar.setBackground(assetManager.getBackground(appSession.BACKGROUND_NAVBAR));
		}
		
		titleView = (TitleView) findViewById(R.id.title);
		if(titleView != null){
			titleView.TITLE_SWITCH_TEXT_COLOR = appSession.COLOR_TITLE;
			titleView.TITLE_SWITCH_TEXT_FONT = appSession.FONT_TITLE;
			titleView.DROP_DOWN_TITLE_COLOR = appSession.COLOR_DROP_DOWN_TITLE;
			titleView.BACKGROUND_DROPDOWN_COLOR = appSession.COLOR_BACKGROUND_DROP_DOWN_TITLE;
			titleView.DROP_DOWN_COLOR_DIVIDER = appSession.COLOR_DIVIDER_DROP_DOWN;
		}
		
		btnHome = (NavbarSwitchButton) findViewById(R.id.btn_home);
		if(btnHome != null){
			btnHome.NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR_SELECTED = appSession.COLOR_TINT_SELECTED;
			btnHome.NAV_BAR_BUTTON_ICON_COLOR = appSession.COLOR_TINT_ICON;
		}
		
		btnAction = (NavbarSwitchButton) findViewById(R.id.btn_action);
		if(btnAction != null){
			btnAction.NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR_SELECTED = appSession.COLOR_TINT_SELECTED;
			btnAction.NAV_BAR_BUTTON_ICON_COLOR = appSession.COLOR_TINT_ICON;
		}
	}
	
	/**
	 * Initialize the navigation bar with a back button
	 */
	protected void initBackNavBar(){
		btnHome = (NavbarSwitchButton) findViewById(R.id.btn_home);
		if(btnHome != null){
			btnHome.setVisibility(View.VISIBLE);
			btnHome.setImageName("ic_back.png", assetManager);
			btnHome.setOnSwitchButtonClickListener(new OnSwitchButtonClickListener() {
				
				@Override
				public void onSwitchButtonClick(ViewControllerDescription viewController) {
					onBackPressed();
				}
			});
		}
	}
	
	/**
	 * Initialize the navigation bar with a cross button.
	 */
	protected void initCrossNavBar(){
		btnHome = (NavbarSwitchButton) findViewById(R.id.btn_home);
		if(btnHome != null){
			btnHome.setVisibility(View.VISIBLE);
			btnHome.setImageName("ic_close.png", assetManager);
			btnHome.setOnSwitchButtonClickListener(new OnSwitchButtonClickListener() {
				
				@Override
				public void onSwitchButtonClick(ViewControllerDescription viewController) {
					onBackPressed();
				}
			});
		}
	}
	
	/**
	 * Launch an animation on the navigation bar (fade in)
	 */
	protected void startNavBarAnimation(){
		// Starts from alpha 0, and the title also from 200 px right. closeNavBarAnimation ends in
		// that same state.
		btnHome = (NavbarSwitchButton) findViewById(R.id.btn_home);
		if(btnHome != null){
			btnHome.setAlpha(0f);
			btnHome.animate().alpha(1f).setDuration(this.getResources().getInteger(R.integer.animation_base_time)).start();
		}
		
		titleView = (TitleView) findViewById(R.id.title);
		if(titleView != null){
			titleView.setAlpha(0f);
			titleView.setTranslationX(200f);
			titleView.animate().alpha(1f).translationX(0f).setDuration(this.getResources().getInteger(R.integer.animation_base_time)).start();
		}
	}
	
	/**
	 * Launch an animation to hide the navigation bar (fade out)
	 */
		protected void closeNavBarAnimation(){
		btnHome = (NavbarSwitchButton) findViewById(R.id.btn_home);
		if(btnHome != null){
			btnHome.animate().alpha(0f).setDuration(this.getResources().getInteger(R.integer.animation_base_time)).start();
		}
		
		// Leaves the title at alpha 0 and offset 200. startNavBarAnimation resets both values
		// before animating.
		titleView = (TitleView) findViewById(R.id.title);
		if(titleView != null){
			titleView.animate().alpha(0f).translationX(200f).setDuration(this.getResources().getInteger(R.integer.animation_base_time)).start();
		}
	}
	
	/**
	 * Return the current value of System.nanoTime().
	 */
	protected float getCurrentNanoTime(){
		return System.nanoTime();
	}
	
	/**
	 * Open the burger menu
	 */
	protected void openBurgerMenu(){
	}
	
	/**
	 * Initialize the session by retrieving the session index from the intent and fetching
	 * the matching session from {@link fr.solrivo.smartguide.application.MainApp}:
	 * <ul>
	 * <li>Storage type</li>
	 * <li>Application Structure</li>
	 * <li>Application Content</li>
	 * <li>Asset Manager</li>
	 * </ul>
	 */
	protected void initSession(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The index is optional; without it session 0 is used. putInt stores it boxed, so the
			// Integer cast holds.
			if(bundle.getSerializable(InitConfig.INTENT_EXTRA_APP_SESSION_IDX) != null){
				appSessionIdx = (Integer) bundle.getSerializable(InitConfig.INTENT_EXTRA_APP_SESSION_IDX);
			}
		}
		Log.e(TAG, "appSessionIdx " + appSessionIdx);
		// Retrieve the current session
		appSession = MainApp.appSessionList.get(appSessionIdx);
		// Thanks to the static reference, we can initialize the object needed here.
		storageType = appSession.storageType;
		// These are references into the shared session, so changes made here are seen by other
		// activities on the same session.
		appStructure = appSession.appStructure;
		appContent = appSession.appContent;
		
		// Init Asset Manager
		assetManager = appSession.assetManager;
	}
	
	/**
	 * Getting string in the strings resources file with ID. 
	 * <br/><br/>
	 * <strong>Remplace android getString()</strong>
	 * 
	 * @param idResource
	 * 		the identifier of the string to retrieve
	 * @return
	 * 		the string if the ID exists, null else.
	 */
	protected String RString(int idResource){
		// An id of another resource type gives null instead of a string. An unknown id still
		// throws from getResourceTypeName.
		if(getResources() != null 
				&& getResources().getResourceTypeName(idResource).equals("string")){
			return getResources().getString(idResource);
		}
		return null;
	}
	
	/**
	 * Method wrapping the startActivity() method for launching a new activity
	 * and adding a global intent extras in all the method called.
	 */
	protected void startActivitySmartGuide(Class classActivity, Bundle bundle){
		// Passes on this activity's own session index, so the child shows the same session.
		startActivitySmartGuide(classActivity, bundle, appSessionIdx);
	}

	protected void startActivitySmartGuide(String classNameActivity, Bundle bundle, int appSessionIdx){
		try {
			Log.e(TAG, "startActivitySmartGuide : " + classNameActivity);
			// Needs a fully qualified class name. An unknown name is only logged, and nothing
			// starts.
			Class classActivity = Class.forName(classNameActivity);
			startActivitySmartGuide(classActivity, bundle, appSessionIdx);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected void startActivitySmartGuideFadeIn(String classNameActivity, Bundle bundle){
		startActivitySmartGuide(classNameActivity, bundle, appSessionIdx);
		// finish runs even when no activity was started, for example with an unknown class or a
		// start already pending.
		overridePendingTransition (R.anim.enter_fade_in, R.anim.exit_fade_out);
		finish();
	}
	/**
	 * Method wrapping the startActivity() method for launching a new activity
	 * and adding a global intent extras in all the method called.
	 */
	protected void startActivitySmartGuide(Class classActivity, Bundle bundle, int appSessionIdx){
		// Blocks double starts, such as repeated taps. The flag is cleared again when only the toast
		// below shows, so a launch can be tried again once the wait is over.
		if (!activityStarted) {
			activityStarted = true;
			// While the map loads, navigation waits until maxWaitingTime ms have passed since
			// startTimeMilli. The first start after that clears the flag for everyone.
			if (MainApp.mapStartLoading) {
				long waitingTime = System.currentTimeMillis() - MainApp.startTimeMilli;
				if (waitingTime > MainApp.maxWaitingTime) {
					MainApp.mapStartLoading = false;
					Intent intent = new Intent(this, classActivity);
					// bundle must be non-null. The session index is written into the caller's own
					// bundle.
					bundle.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
					intent.putExtras(bundle);
					startActivity(intent);
					// Zero for both animations turns off the default transition.
					overridePendingTransition (0, 0);
				} else {
					// Remaining time in whole seconds, truncated: with max 5000 and 1800 ms
					// waited, 3200 / 1000 shows 3.
					Toast.makeText(this, RString(R.string.waiting) + " " + Math.round(MainApp.maxWaitingTime - waitingTime) / 1000 + " " + RString(R.string.seconds), Toast.LENGTH_SHORT).show();
					activityStarted = false;
				}
			} else {
				Intent intent = new Intent(this, classActivity);
				bundle.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition (0, 0);
			}
		}
	}

	protected boolean activityStarted = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this activity allows a new start again.
		activityStarted = false;
	}

	@Override
	protected void onStart() { super.onStart(); FlurryAgent.onStartSession(this); }

	@Override
	protected void onStop() {
		super.onStop();
	}
}
