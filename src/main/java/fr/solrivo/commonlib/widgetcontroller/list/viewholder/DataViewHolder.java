/*
 * Looks up the image, title, subtitle, container and icon views of one list row by id once, when
 * the holder is built, so that binding code can reuse these references instead of searching the
 * row again.
 */
package fr.solrivo.commonlib.widgetcontroller.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.R;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;

public class DataViewHolder extends RecyclerView.ViewHolder {
    public ImageContent vImage;
    public FontText vTitle;
    public FontText vSubtitle;
    public LinearLayout vContainer;
    public ImageContent vIcon;

    public DataViewHolder(View view) {
        super(view);
        // A missing id leaves its field null; a view of another type throws ClassCastException
        // here.
        vImage = (ImageContent) view.findViewById(R.id.row_image);
        vTitle = (FontText) view.findViewById(R.id.row_title);
        vSubtitle = (FontText) view.findViewById(R.id.row_subtitle);
        vContainer = (LinearLayout) view.findViewById(R.id.row_container);
        vIcon = (ImageContent) view.findViewById(R.id.row_icon);
    }
}
