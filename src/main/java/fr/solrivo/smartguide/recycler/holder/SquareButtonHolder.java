/*
 * Keeps a square button row's container, image and text label, each found by id in itemView once,
 * at construction, in public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class SquareButtonHolder extends RecyclerView.ViewHolder {
    public LinearLayout vContainer;
    public ImageContent vImage;
    public FontText vText;

    /**
     * A missing id leaves its field null. A view of another type than the cast throws
     * ClassCastException.
     */
    public SquareButtonHolder(View itemView) {
        super(itemView);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vImage = (ImageContent) itemView.findViewById(R.id.row_image);
        this.vText = (FontText) itemView.findViewById(R.id.row_text);
    }
}
