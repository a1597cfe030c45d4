/*
 * Finds the image, title, subtitle and container of an intro row by id when the holder is built.
 * It uses the same four ids as the buy-ticket intro row holder, so both can wrap layouts that
 * share these ids.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class IntroTopHolder extends RecyclerView.ViewHolder {
    public ImageContent vImage;
    public FontText vTitle;
    public FontText vSubtitle;
    public LinearLayout vContainer;

    public IntroTopHolder(View itemView) {
        super(itemView);
        this.vImage = (ImageContent) itemView.findViewById(R.id.row_image);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vSubtitle = (FontText) itemView.findViewById(R.id.row_subtitle);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
    }
}
