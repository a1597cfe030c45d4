/*
 * Looks up a text button row's title and container by id when the holder is built. Binding code
 * reads them from public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class TextButtonHolder extends RecyclerView.ViewHolder {
    public FontText vTitle;
    public LinearLayout vContainer;

    public TextButtonHolder(View itemView) {
        super(itemView);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
    }
}
