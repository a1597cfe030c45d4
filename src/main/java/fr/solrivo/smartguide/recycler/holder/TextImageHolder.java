/*
 * Keeps a row's title, image, the CardView that wraps the image, and the container. All four are
 * found by id in itemView once, at construction.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class TextImageHolder extends RecyclerView.ViewHolder {
    public FontText vTitle;
    public ImageContent vImage;
    public CardView vImageContainer;
    public LinearLayout vContainer;

    public TextImageHolder(View itemView) {
        super(itemView);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vImage = (ImageContent) itemView.findViewById(R.id.row_image);
        // The card comes from row_bkg_image. The cast fails with ClassCastException if that view
        // is not a CardView.
        this.vImageContainer = (CardView) itemView.findViewById(R.id.row_bkg_image);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
    }
}
