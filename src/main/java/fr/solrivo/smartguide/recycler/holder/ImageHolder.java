/*
 * Keeps the image and the container of an image row, both found by id in itemView when the holder
 * is created, in public fields for binding code.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.smartguide.R;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageContent vImage;
    public LinearLayout vContainer;

    public ImageHolder(View itemView) {
        super(itemView);
        this.vImage = (ImageContent) itemView.findViewById(R.id.row_image);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
    }
}
