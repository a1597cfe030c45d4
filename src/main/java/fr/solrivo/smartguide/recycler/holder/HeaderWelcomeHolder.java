/*
 * Keeps the views of a welcome header row, found by id in the constructor. These are a main image,
 * the title and subtitle, a container, a button layout, left and right images, and the frame
 * behind the left image.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class HeaderWelcomeHolder extends RecyclerView.ViewHolder {
    /**
     * Comes from row_image, which is a separate view from the row_image_left and row_image_right
     * views held in vLeftImage and vRightImage.
     */
    public ImageContent vImage;
    public LinearLayout vContainer;
    public FontText vTitle;
    public FontText vSubtitle;
    public LinearLayout vButton;
    public ImageContent vLeftImage;
    public ImageContent vRightImage;
    public FrameLayout vBackgroundLeftImage;


    /**
     * Each lookup searches itemView's tree by id. An id that is absent yields null, and a view of
     * another type makes the cast throw ClassCastException.
     */
    public HeaderWelcomeHolder(View itemView) {
        super(itemView);
        this.vImage = (ImageContent) itemView.findViewById(R.id.row_image);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vSubtitle = (FontText) itemView.findViewById(R.id.row_subtitle);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vButton = (LinearLayout) itemView.findViewById(R.id.row_button);
        this.vLeftImage = (ImageContent) itemView.findViewById(R.id.row_image_left);
        this.vRightImage = (ImageContent) itemView.findViewById(R.id.row_image_right);
        this.vBackgroundLeftImage = (FrameLayout) itemView.findViewById(R.id.row_bkg_image_left);
    }
}
