package fr.solrivo.lib_smamapview.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Listener to send drawable
 */
public interface BitmapProviderListener {
	/**
	 * Return the drawable asked
	 */
	public Drawable getDrawable(String label, Context context);
}
