package fr.solrivo.lib_smamapview.listener;

import android.graphics.drawable.Drawable;

/**
 * Define callback when the callout is touched
 */
public interface MapCalloutClickListener {
	/**
	 * Define callback when the callout is tapped
	 */
	public void onCalloutClick(int segmentIdx);

	/**
	 * Get Drawable for accessory view in the callout
	 */
	public Drawable getCalloutDisclosureDrawable();
}
