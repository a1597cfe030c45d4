/*
 * Looks up the text view and the container of a description row by id, once, in the constructor.
 * The rest of the code reaches both through public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class DescriptionHolder extends RecyclerView.ViewHolder {
    public FontText vText;
    public LinearLayout vContainer;

    public DescriptionHolder(View itemView) {
        super(itemView);
        this.vText = (FontText) itemView.findViewById(R.id.row_text);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
    }
}
