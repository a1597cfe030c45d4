/*
 * Finds a title row's text view and container by id when the holder is created and keeps them in
 * public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class TitleHolder extends RecyclerView.ViewHolder {
    public FontText vTitle;
    public LinearLayout vContainer;

    public TitleHolder(View itemView) {
        super(itemView);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
    }
}
