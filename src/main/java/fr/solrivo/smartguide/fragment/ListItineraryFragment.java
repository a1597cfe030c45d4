/*
 * Replaces the inherited tour-list action button with an itinerary start button. setButtonGo fills
 * the inherited image, title and background fields from the fragment's root view, using the go
 * icon, the itinerary label and theme colors. Tapping the button posts a CenterOnPOIMapEvent on
 * the event bus carrying the current tour's idx and POI list.
 */
package fr.solrivo.smartguide.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.eventbus.CenterOnPOIMapEvent;

public class ListItineraryFragment extends ListTourFragment
{
	@Override
	protected void setButtonGo()
	{
		if(MapUIFragment.positionnedOnMap)
		{
		}

		// Views are looked up in the fragment's root view, so this must run after that view has
		// been inflated and assigned.
		floatingButtonImageView = (ImageContent) view.findViewById(R.id.row_image_left);
		floatingButtonImageView.setImage("icon_go.png", assetManager);
		buyButtonTextView = (FontText) view.findViewById(R.id.row_title);
		buyButtonTextView.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
		buyButtonTextView.setText(RString(R.string.button_start_itinerary));

		floatingButtonBackgroundLeft = (FrameLayout) view.findViewById(R.id.row_bkg_image_left);
		// Both state colors are the same black, so the icon background looks identical whether
		// pressed or not.
		floatingButtonBackgroundLeft.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_BLACK, LIST_THEME_COLOR_BLACK));

		buyButtonBackground = (LinearLayout) view.findViewById(R.id.row_button);
		buyButtonBackground.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY));

		buyButtonBackground = (LinearLayout) view.findViewById(R.id.row_button);
		buyButtonBackground.setClickable(true);
		buyButtonBackground.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// currentTour is read when the button is tapped, not when the listener is
				// attached, so the event carries whichever tour is current at that moment.
				CenterOnPOIMapEvent event = new CenterOnPOIMapEvent(currentTour.idx, false, currentTour.pois_idx);
				bus.post(event);
			}
		});
	}
}
