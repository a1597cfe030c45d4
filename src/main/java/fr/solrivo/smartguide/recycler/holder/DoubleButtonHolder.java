/*
 * Serves a row that shows two title and subtitle pairs, with ids and fields suffixed 1 and 2. The
 * pairs share one container, one button layout, a left and right image and the frame behind the
 * left image. All nine views are looked up by id once, when the holder is created.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class DoubleButtonHolder extends RecyclerView.ViewHolder {
    public FontText vTitle1;
    public FontText vTitle2;
    public FontText vSubtitle1;
    public FontText vSubtitle2;
    public LinearLayout vContainer;
    public LinearLayout vButton;
    public ImageContent vLeftImage;
    public ImageContent vRightImage;
    public FrameLayout vBackgroundLeftImage;

    /**
     * A view missing from itemView leaves its field null instead of failing here, so the fault
     * shows up later when binding code uses that field. A view of the wrong type fails at once on
     * its cast.
     */
    public DoubleButtonHolder(View itemView) {
        super(itemView);
        this.vTitle1 = (FontText) itemView.findViewById(R.id.row_title1);
        this.vTitle2 = (FontText) itemView.findViewById(R.id.row_title2);
        this.vSubtitle1 = (FontText) itemView.findViewById(R.id.row_subtitle1);
        this.vSubtitle2 = (FontText) itemView.findViewById(R.id.row_subtitle2);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vButton = (LinearLayout) itemView.findViewById(R.id.row_button);
        this.vLeftImage = (ImageContent) itemView.findViewById(R.id.row_image_left);
        this.vRightImage = (ImageContent) itemView.findViewById(R.id.row_image_right);
        this.vBackgroundLeftImage = (FrameLayout) itemView.findViewById(R.id.row_bkg_image_left);
    }
}
