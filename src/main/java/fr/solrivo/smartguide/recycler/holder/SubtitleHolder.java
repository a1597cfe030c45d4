/*
 * Keeps a subtitle row's text view and container, both found by id in itemView when the holder is
 * created, in public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class SubtitleHolder extends RecyclerView.ViewHolder {
    public FontText vSubtitle;
    public LinearLayout vContainer;

    public SubtitleHolder(View itemView) {
        super(itemView);
        this.vSubtitle = (FontText) itemView.findViewById(R.id.row_subtitle);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
    }
}
