/*
 * Binds the rows of a visit list with four view types: rectangle and square cards, titles and
 * descriptions, all drawn by binders inherited from BaseAdapter. The constructor keeps the
 * caller's list itself and calls initColor once the context, list and asset fields are set.
 */
package fr.solrivo.smartguide.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.recycler.holder.DescriptionHolder;
import fr.solrivo.smartguide.recycler.holder.StretchableCardHolder;
import fr.solrivo.smartguide.recycler.holder.TitleHolder;

import java.util.List;

public class VisitAdapter extends BaseAdapter {

    private String TAG = "VisitAdapter";


    public VisitAdapter(Context context, List<ListBaseData> dataViews, AssetManager assetManager){
        this.dataViews = dataViews;
        this.context = context;
        this.assetManager = assetManager;
        this.initColor();
    }


    /**
     * Each case casts the holder and the row to the pair its view type implies, so a row of
     * another class throws ClassCastException. Rectangle and square cards share one binder, and
     * any other view type leaves the holder untouched.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch(holder.getItemViewType()){
            case STRETCHABLE_CARD_RECTANGLE:
                this.setStretchableCardView((StretchableCardHolder)holder,
                        (ListStretchableCardData)this.dataViews.get(position), position);
                break;
            case STRETCHABLE_CARD_SQUARE:
                this.setStretchableCardView((StretchableCardHolder)holder,
                        (ListStretchableCardData)this.dataViews.get(position), position);
                break;
            case TITLE:
                this.setTitleView((TitleHolder)holder, (ListTitleData)this.dataViews.get(position), position);
                break;
            case DESCRIPTION:
                this.setDescriptionView((DescriptionHolder)holder, (ListDescriptionData)this.dataViews.get(position), position);
                break;

            default:
                break;
        }

    }
}
