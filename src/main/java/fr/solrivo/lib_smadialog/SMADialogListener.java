package fr.solrivo.lib_smadialog;

import android.app.Dialog;

/**
 * Interface to listen the create dialog state
 */
public interface SMADialogListener {
	/**
	 * Receives the dialog once it has been created.
	 */
	public void onCreate(Dialog dialog);
}
