/*
 * Shows one button per supported language, highlights the active one and switches the app to the
 * language tapped. initContentViews binds the buttons, wires them through setButton and then
 * decides which are visible. A tap runs changeLanguage, which reloads the session content for the
 * new language and posts a LanguageEvent before leaving the screen. The fragment is registered on
 * the bus while resumed, so that event re-runs initContentViews and moves the highlight.
 */
package fr.solrivo.smartguide.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.AppSession;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.content.AppContent;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.utils.LanguageUtils;

/**
 * Fragment displaying the list of languages of the application
 */
public class LanguageFragment extends BaseFragment {
	private String TAG = "LanguageFragment";

	protected View view;

	protected LinearLayout background;

	protected Button btnFr;
	protected Button btnEn;
	protected Button btnDe;
	protected Button btnEs;
	protected Button btnIt;
	protected Button btnJa;
	protected Button btnKo;

	/**
	 * Colour handed to assetManager.getBackground in initDesign for the whole screen background.
	 */
	protected String BACKGROUND_COLOR = "#ffffff";

	public static LanguageFragment newInstance() {
		LanguageFragment fragment = new LanguageFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_language, container, false);

		initContentViews();
		initDesign(getClass().getName());

		return view;
	}

	@Override
	protected void initContentViews() {
		btnFr = (Button) view.findViewById(R.id.btn_language_fr);
		btnEn = (Button) view.findViewById(R.id.btn_language_en);
		btnDe = (Button) view.findViewById(R.id.btn_language_de);
		btnEs = (Button) view.findViewById(R.id.btn_language_es);
		btnIt = (Button) view.findViewById(R.id.btn_language_it);
		btnJa = (Button) view.findViewById(R.id.btn_language_ja);
		btnKo = (Button) view.findViewById(R.id.btn_language_ko);
		setButton(btnFr, "fr",
				getActivity().getResources()
						.getString(R.string.language_fr));
		setButton(btnEn, "en",
				getActivity().getResources()
						.getString(R.string.language_en));
		setButton(btnDe, "de",
				getActivity().getResources()
						.getString(R.string.language_de));
		setButton(btnEs, "es",
				getActivity().getResources()
						.getString(R.string.language_es));
		setButton(btnIt, "it",
				getActivity().getResources()
						.getString(R.string.language_it));
		setButton(btnJa, "ja",
				getActivity().getResources()
						.getString(R.string.language_ja));
		setButton(btnKo, "ko",
				getActivity().getResources()
						.getString(R.string.language_ko));
		
		// The switch is on the constant 1, so case 1 always runs: Spanish, Japanese, German and
		// Korean start hidden, leaving French, English and Italian.
		switch(1){
		case 1 : 
			//Hide languages not offered
			btnEs.setVisibility(View.GONE);
			btnJa.setVisibility(View.GONE);
			btnDe.setVisibility(View.GONE);
			btnKo.setVisibility(View.GONE);
			break;
		default :
			break;
		}
		
		// The package checks run after the default hiding so they can show a hidden language
		// again. The first package ends with French, English and German, the second with French
		// and English, and the third with French, English and Spanish; Italian is hidden in all
		// three.
		String packageName = getActivity().getPackageName();
	
		//Version availability
		if(packageName.equals("fr.solrivo.louvre.delacroix")){
			//Hidden unavailable languages
			btnIt.setVisibility(View.GONE);
			btnEs.setVisibility(View.GONE);
			btnJa.setVisibility(View.GONE);
			btnKo.setVisibility(View.GONE);
			//Shown Available langages
			btnDe.setVisibility(View.VISIBLE);
			btnFr.setVisibility(View.VISIBLE);
			btnEn.setVisibility(View.VISIBLE);
		}
		if(packageName.equals("fr.solrivo.louvre.vermeer")){
			//Hidden unavailable languages
			btnIt.setVisibility(View.GONE);
			btnEs.setVisibility(View.GONE);
			btnJa.setVisibility(View.GONE);
			btnKo.setVisibility(View.GONE);
			btnDe.setVisibility(View.GONE);
			//Shown Available langages
			btnFr.setVisibility(View.VISIBLE);
			btnEn.setVisibility(View.VISIBLE);
		}
		if(packageName.equals("fr.solrivo.louvre.expodelacroix")){
			//Hidden unavailable languages
			btnIt.setVisibility(View.GONE);
			btnJa.setVisibility(View.GONE);
			btnKo.setVisibility(View.GONE);
			btnDe.setVisibility(View.GONE);
			//Shown Available langages
			btnFr.setVisibility(View.VISIBLE);
			btnEn.setVisibility(View.VISIBLE);
			btnEs.setVisibility(View.VISIBLE);
		}
	}

	protected void setButton(Button button, final String languageCode,
			String languageDisplay) {
		// The button of the current language gets the highlighted colours and no click listener,
		// so tapping it does nothing; every other button switches language and then goes back.
		if (LanguageUtils.getAppLanguage(getActivity())
				.equals(languageCode)) {
			button.setBackground(assetManager.getBackgroundButtonStateList(
					LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY));
			button.setOnClickListener(null);
		} else {
			button.setBackground(assetManager.getBackgroundButtonStateList(
					LIST_THEME_COLOR_DARK_SELECTED, LIST_THEME_COLOR_DARK));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeLanguage(languageCode);
					// changeLanguage finishes, including posting the event, before the back
					// navigation starts.
					getActivity().onBackPressed();
				}
			});
		}
		button.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
		button.setText(languageDisplay);
	}

	@Override
	protected void initDesign(String classPath) {
		background = (LinearLayout) view.findViewById(R.id.background);
		background.setBackground(assetManager.getBackground(BACKGROUND_COLOR));
	}

	/**
	 * Dispatch and post a {@link LanguageEvent}
	 * 
	 * @param languageCodeIdendifier
	 *            : language code
	 */
	protected void changeLanguage(String languageCodeIdendifier) {
		// The language must be changed first because the content file name below is built from
		// getAppLanguage; for "en" it is app_content_en.json.
		LanguageUtils.changeAppLanguage(getActivity(), languageCodeIdendifier);
		LanguageEvent event = new LanguageEvent(
				0, languageCodeIdendifier);
		AppSession updatedAppSession = MainApp.getSession(0);
		LanguageUtils.currentLanguage = LanguageUtils.getAppLanguage(getActivity());

		InitConfig.CURRENT_LANGUAGE = LanguageUtils.currentLanguage; 
		Log.e(TAG, "AppContent file : app_content_"
				+ LanguageUtils.getAppLanguage(getActivity()) + ".json");
		// Session 0's content is replaced by the parsed file and dispatched before the session is
		// stored back, so subscribers to the event posted last read the new language's content.
		updatedAppSession.appContent = (AppContent) Utils.parseJson("app_content_"
				+ LanguageUtils.getAppLanguage(getActivity()) + ".json",
				AppContent.class, assetManager);
		updatedAppSession.dispatchContent();
		MainApp.setSession(0, updatedAppSession);
		bus.post(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The isRegistered check keeps repeated resumes from registering twice. Unregistering
		// waits until onDestroy, so the fragment still receives events while paused.
		if (!bus.isRegistered(this)) {
			bus.register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bus.unregister(this);
	}

	/**
	 * Receives the new language and reinit button content
	 * 
	 * @param event
	 *            : the post event in eventbus
	 */
	public void onEvent(LanguageEvent event) {
		// Rebuilding re-reads the app language in setButton, so the highlight and click listeners
		// follow the new selection.
		initContentViews();
	}
}
