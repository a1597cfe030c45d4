/*
 * Looks up every list widget once, when the holder is created, so binding code reads fields
 * instead of searching the view tree on each bind. If the inflated layout lacks one of these ids,
 * findViewById returns null and that field stays null, so binding code must null-check any field
 * that a given layout may not contain.
 */
package fr.solrivo.smartguide.newlist.viewholder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;

public class StaggeredViewHolder extends RecyclerView.ViewHolder {

    public FontText category, title, subtitle, text;
    public ImageContent iconLeft, iconRight, mainImage, mainImageFit;
    public LinearLayout background, backgroundChild;
    public ViewPager viewPager;

    public StaggeredViewHolder(View view) {
        super(view);

        // A view found under one of these ids but of another class makes its cast throw
        // ClassCastException here, when the holder is created.
        category = ((FontText) view.findViewById(R.id.list_category));
        title = ((FontText) view.findViewById(R.id.list_title));
        subtitle = ((FontText) view.findViewById(R.id.list_subtitle));
        text = ((FontText) view.findViewById(R.id.list_text));
        iconLeft = ((ImageContent) view.findViewById(R.id.list_icon_left));
        iconRight = ((ImageContent) view.findViewById(R.id.list_icon_right));
        mainImage = ((ImageContent) view.findViewById(R.id.list_main_image));
        mainImageFit = ((ImageContent) view.findViewById(R.id.list_main_image_fit));
        background = ((LinearLayout) view.findViewById(R.id.list_background));
        backgroundChild = ((LinearLayout) view.findViewById(R.id.list_background_child));
        viewPager = ((ViewPager) view.findViewById(R.id.list_view_pager));
    }
}
