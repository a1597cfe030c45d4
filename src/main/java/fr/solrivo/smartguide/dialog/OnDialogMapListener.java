/*
 * Receives DialogMap row taps; each method gets the tapped row id.
 */
package fr.solrivo.smartguide.dialog;

public interface OnDialogMapListener {

    void onNavigateToClick(int idx);

    void onPoiShowClick(int idx);

}
