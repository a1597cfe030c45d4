/*
 * Finds a pager, a circle page indicator and a FrameLayout container by id when the holder is
 * built. It uses the same three ids and types as the boundaries pager holder. Callers read the
 * views from public fields.
 */
package fr.solrivo.smartguide.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.viewpagerindicator.CirclePageIndicator;

import fr.solrivo.commonlib.widgetcontroller.viewpager.Pager;
import fr.solrivo.smartguide.R;

public class PagerHolder extends RecyclerView.ViewHolder {
    public Pager vPager;
    public CirclePageIndicator vPagerIndicator;
    public FrameLayout vContainer;

    public PagerHolder(View itemView) {
        super(itemView);
        this.vPager = (Pager) itemView.findViewById(R.id.row_pager);
        this.vPagerIndicator = (CirclePageIndicator) itemView.findViewById(R.id.row_pager_indicator);
        this.vContainer = (FrameLayout) itemView.findViewById(R.id.row_container);
    }
}
