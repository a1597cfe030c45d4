/*
 * Keeps a stretchable card row's image, title, subtitle, container and button layout. All five are
 * looked up by id in itemView once, when the holder is created, and then read by binding code from
 * public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class StretchableCardHolder extends RecyclerView.ViewHolder {
    public ImageContent vImage;
    public FontText vTitle;
    public FontText vSubtitle;
    public LinearLayout vContainer;
    public LinearLayout vButton;

    /**
     * Each cast assumes the layout's view at that id has exactly this type. A view of another type
     * throws ClassCastException here, and an absent id leaves the field null.
     */
    public StretchableCardHolder(View itemView) {
        super(itemView);
        this.vImage = (ImageContent) itemView.findViewById(R.id.row_image);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vSubtitle = (FontText) itemView.findViewById(R.id.row_subtitle);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vButton = (LinearLayout) itemView.findViewById(R.id.row_button);
    }
}
