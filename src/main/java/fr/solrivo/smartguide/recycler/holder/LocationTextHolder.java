/*
 * Holds a location row's text view, its container and the image to the left of the text. All three
 * are looked up by id once, when the holder is created.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class LocationTextHolder extends RecyclerView.ViewHolder {
    public FontText vText;
    public LinearLayout vContainer;
    /**
     * Filled from row_image_left. A layout without that id leaves this field null.
     */
    public ImageContent vImageLeft;

    public LocationTextHolder(View itemView) {
        super(itemView);
        this.vText = (FontText) itemView.findViewById(R.id.row_text);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vImageLeft = (ImageContent) itemView.findViewById(R.id.row_image_left);
    }
}
