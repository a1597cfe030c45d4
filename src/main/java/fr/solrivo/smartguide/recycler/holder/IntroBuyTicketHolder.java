/*
 * Looks up the title, image, subtitle and container of a row by id, once, in the constructor.
 * Binding code then sets their content through the public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class IntroBuyTicketHolder extends RecyclerView.ViewHolder {
    public FontText vTitle;
    public ImageContent vImage;
    public FontText vSubtitle;
    public LinearLayout vContainer;

    /**
     * The fields are filled in the order title, image, subtitle, container. That order has no
     * effect, because each lookup stands alone.
     */
    public IntroBuyTicketHolder(View itemView) {
        super(itemView);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vImage = (ImageContent) itemView.findViewById(R.id.row_image);
        this.vSubtitle = (FontText) itemView.findViewById(R.id.row_subtitle);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
    }
}
