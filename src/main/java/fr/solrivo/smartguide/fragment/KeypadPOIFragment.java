/*
 * Checks a number typed on the keypad against the cartel numbers of the POIs in the tours listed
 * in the view controller's description, and opens the matching POI. Each key press runs
 * onButtonClick, which shows the matched title or a no-match or no-input message and enables OK
 * only on a match. OK runs onButtonOkClick, which repeats the lookup on the input field's text and
 * starts BackNavBarActivity for the first POI that matches.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.util.Log;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.widgetcontroller.button.UIButton;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying a keyboard, matching the typed number against the POIs
 * of the configured tours and displaying the matching POI
 */
public class KeypadPOIFragment extends KeypadFragment {
	private String TAG = "KeypadPOIFragment";
	protected UIButton buttonOk;
	protected List<Integer> toursIdx;

	public static KeypadPOIFragment newInstance() {
		KeypadPOIFragment fragment = new KeypadPOIFragment();
		return fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onButtonClick(String input) {
		if(viewController != null){
			toursIdx = (List<Integer>) viewController.getDescription(RString(R.string.keypad_tours));
			List<Tour> tours = new ArrayList<Tour>();
			for (int tourIdx : toursIdx) {
				Tour tour = appContent.getTour(tourIdx);
				if (tour != null) {
					tours.add(tour);
				}
			}
		
			buttonOk = (UIButton) view
					.findViewById(R.id.pad_ok);
			boolean matchPOI = false;
			if (input.length() > 0) {
				for (Tour tour : tours) {
					if (tour.pois_idx != null) {
						for (int poiIdx : tour.pois_idx) {
							// A cartel number or typed input that is not a plain integer, or that
							// exceeds int range, throws NumberFormatException. The exception is
							// logged and the loop moves on to the next POI, so an input beyond int
							// range matches nothing.
							try{
							POI poi = appContent.getPOI(poiIdx);
							if(poi != null && poi.cartel_number != null){
							// Dots and spaces are stripped and both sides are compared as
							// integers, so a cartel "12.3" and a typed "0123" both give 123 and
							// match.
							String cartel_rework = poi.cartel_number.replace(".", "").replace(" ", "");
							if(Integer.parseInt(cartel_rework) == Integer.parseInt(String.valueOf(input))){
								// The loop does not stop on a match, so when several POIs share
								// the number, the title of the last one stays displayed.
								textFeedbackView.setText(poi.title);
								matchPOI = true;
							}
							}
							}catch(NumberFormatException e){
								Log.e(TAG, "NumberFormatException "+e.getMessage());
							}
						}
					}
				}
				if(matchPOI) {
					buttonOk.setEnabled(true);
				}else{
					buttonOk.setEnabled(false);
					textFeedbackView.setText(RString(R.string.no_match));
				}
			} else {
				buttonOk.setEnabled(false);
				textFeedbackView.setText(RString(R.string.no_input));
			}
			// The field is cleared only after this input has been evaluated, and a six-character
			// entry is kept while it matches a POI so that OK can still open it.
			if (input.length() > 5 && !matchPOI) {
				textInputView.setText("");
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onButtonOkClick(String input) {
			toursIdx = (List<Integer>) viewController.getDescription(RString(R.string.keypad_tours));
			List<Tour> tours = new ArrayList<Tour>();
			for (int tourIdx : toursIdx) {
				Tour tour = appContent.getTour(tourIdx);
				if (tour != null) {
					tours.add(tour);
				}
			}
			// Unlike the key-press check, this search stops at the first matching POI, and that
			// POI's own tour index is passed to the POI view controller.
			for (Tour tour : tours) {
				if (tour.pois_idx != null) {
					for (int poiIdx : tour.pois_idx) {
						try{
							POI poi = appContent.getPOI(poiIdx);
							if(poi != null && poi.cartel_number != null){
							String cartel_rework = poi.cartel_number.replace(".", "").replace(" ", "");
							if(Integer.parseInt(cartel_rework) == Integer.parseInt(String.valueOf(textInputView.getText()))){
									Bundle bundle = new Bundle();
									bundle.putSerializable(
											InitConfig.INTENT_EXTRA_VIEW_CONTROLLER,
											StructureManager.getPOIViewController(poi.title, poi.idx, tour.idx));

									startActivitySmartGuide(BackNavBarActivity.class, bundle);
									return;
								}
						}
						}catch(NumberFormatException e){
							Log.e(TAG, "NumberFormatException "+e.getMessage());
						}
					}
				}
			}
		// Reached only when nothing matched, so the field is emptied for a new entry.
		textInputView.setText("");
	}
}
