/*
 * Serves the main stretchable card row, which adds left and right images and a background frame
 * for the left image to the card's image, title, subtitle, container and button. The eight views
 * are found by id once, when the holder is built.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class StretchableCardMainHolder extends RecyclerView.ViewHolder {
    public ImageContent vImage;
    public FontText vTitle;
    public FontText vSubtitle;
    public LinearLayout vContainer;
    public LinearLayout vButton;
    public ImageContent vLeftImage;
    public ImageContent vRightImage;
    public FrameLayout vBackgroundLeftImage;

    /**
     * vImage is filled from row_image, and the left and right images from their own ids. These are
     * therefore three separate views, any of which may be null if the layout lacks that id.
     */
    public StretchableCardMainHolder(View itemView) {
        super(itemView);
        this.vImage = (ImageContent) itemView.findViewById(R.id.row_image);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vSubtitle = (FontText) itemView.findViewById(R.id.row_subtitle);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vButton = (LinearLayout) itemView.findViewById(R.id.row_button);
        this.vLeftImage = (ImageContent) itemView.findViewById(R.id.row_image_left);
        this.vRightImage = (ImageContent) itemView.findViewById(R.id.row_image_right);
        this.vBackgroundLeftImage = (FrameLayout) itemView.findViewById(R.id.row_bkg_image_left);
    }
}
