/*
 * Keeps the pager, its circle page indicator and the frame that contains them for a pager row. All
 * three are found by id in itemView in the constructor. The container here is a FrameLayout, not
 * the LinearLayout used by most row holders.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.viewpagerindicator.CirclePageIndicator;

import fr.solrivo.commonlib.widgetcontroller.viewpager.Pager;
import fr.solrivo.smartguide.R;

public class PagerBoundariesHolder extends RecyclerView.ViewHolder {
    public Pager vPager;
    public CirclePageIndicator vPagerIndicator;
    public FrameLayout vContainer;

    public PagerBoundariesHolder(View itemView) {
        super(itemView);
        this.vPager = (Pager) itemView.findViewById(R.id.row_pager);
        this.vPagerIndicator = (CirclePageIndicator) itemView.findViewById(R.id.row_pager_indicator);
        this.vContainer = (FrameLayout) itemView.findViewById(R.id.row_container);
    }
}
