/*
 * Gives a list row's binding code direct access to its title, subtitle, container, button layout,
 * left and right images and the frame behind the left image. All seven views are found by id in
 * itemView once, when the holder is created, and are kept in public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class ButtonHolder extends RecyclerView.ViewHolder {
    public FontText vTitle;
    public FontText vSubtitle;
    public LinearLayout vContainer;
    public LinearLayout vButton;
    public ImageContent vLeftImage;
    public ImageContent vRightImage;
    public FrameLayout vBackgroundLeftImage;

    /**
     * If itemView's layout has no view with one of these ids, that field is left null. If the view
     * exists but is of another type, the cast throws ClassCastException.
     */
    public ButtonHolder(View itemView) {
        super(itemView);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vSubtitle = (FontText) itemView.findViewById(R.id.row_subtitle);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vButton = (LinearLayout) itemView.findViewById(R.id.row_button);
        this.vLeftImage = (ImageContent) itemView.findViewById(R.id.row_image_left);
        this.vRightImage = (ImageContent) itemView.findViewById(R.id.row_image_right);
        this.vBackgroundLeftImage = (FrameLayout) itemView.findViewById(R.id.row_bkg_image_left);
    }
}
