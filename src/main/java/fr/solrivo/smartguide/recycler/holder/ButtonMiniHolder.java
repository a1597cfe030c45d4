/*
 * Finds the container, button layout and title of a compact button row by id when the holder is
 * created. Callers then read the views from public fields instead of searching itemView again on
 * each bind.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class ButtonMiniHolder extends RecyclerView.ViewHolder {
    public LinearLayout vContainer;
    public LinearLayout vButton;
    public FontText vTitle;

    public ButtonMiniHolder(View itemView) {
        super(itemView);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vButton = (LinearLayout) itemView.findViewById(R.id.row_button);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
    }
}
