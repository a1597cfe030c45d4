/*
 * Callback that receives the view-controller description behind a clicked switch button.
 */
package fr.solrivo.commonlib.widgetcontroller.button.listener;

import fr.solrivo.commonlib.data.structure.ViewControllerDescription;

public interface OnSwitchButtonClickListener
{
    void onSwitchButtonClick( ViewControllerDescription viewControllerDescription );
}
