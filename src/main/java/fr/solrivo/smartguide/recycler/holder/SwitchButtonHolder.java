/*
 * Holds the views of a row with a toggle: the title, container, button layout, left image, a
 * SwitchCompat and the frame behind the left image. All six are looked up by id once, in the
 * constructor.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class SwitchButtonHolder extends RecyclerView.ViewHolder {
    public FontText vTitle;
    public LinearLayout vContainer;
    public LinearLayout vButton;
    public ImageContent vLeftImage;
    /**
     * Found under row_switcher. The cast requires that view to be a SwitchCompat or a subclass of
     * it, or construction throws ClassCastException.
     */
    public SwitchCompat vSwitcher;
    public FrameLayout vBackgroundLeftImage;

    public SwitchButtonHolder(View itemView) {
        super(itemView);
        this.vTitle = (FontText) itemView.findViewById(R.id.row_title);
        this.vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        this.vButton = (LinearLayout) itemView.findViewById(R.id.row_button);
        this.vLeftImage = (ImageContent) itemView.findViewById(R.id.row_image_left);
        this.vSwitcher = (SwitchCompat) itemView.findViewById(R.id.row_switcher);
        this.vBackgroundLeftImage = (FrameLayout) itemView.findViewById(R.id.row_bkg_image_left);
    }
}
