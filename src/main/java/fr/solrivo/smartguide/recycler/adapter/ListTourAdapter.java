/*
 * Binds the rows of a tour list. The row's view type picks which binder inherited from BaseAdapter
 * fills its holder from the matching object in dataViews. One binder defined here turns a row's
 * list of image URLs into a swipeable pager with page dots. The constructor fills the inherited
 * context, list and asset fields before calling initColor. Because the list passed in is kept as
 * is, later changes to it appear once the RecyclerView is notified.
 */
package fr.solrivo.smartguide.recycler.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.fragment.MediaImageFragment;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListLocationTextData;
import fr.solrivo.smartguide.recycler.data.ListPagerData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.recycler.holder.ButtonHolder;
import fr.solrivo.smartguide.recycler.holder.DescriptionHolder;
import fr.solrivo.smartguide.recycler.holder.LocationTextHolder;
import fr.solrivo.smartguide.recycler.holder.PagerHolder;
import fr.solrivo.smartguide.recycler.holder.StretchableCardHolder;
import fr.solrivo.smartguide.recycler.holder.TitleHolder;

import java.util.ArrayList;
import java.util.List;

public class ListTourAdapter extends BaseAdapter{

    private String TAG = "ListPOIAdapter";


    /**
     * Stores the caller's list itself rather than a copy, so the caller and the adapter share one
     * list of rows; initColor is called only after all three fields are set.
     */
    public ListTourAdapter(Context context, List<ListBaseData> dataViews, AssetManager assetManager){
        this.dataViews = dataViews;
        this.context = context;
        this.assetManager = assetManager;
        this.initColor();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each case casts the row to the holder and data types its view type implies, so a
        // mismatched row throws ClassCastException here. The two card types share the card binder, and
        // the three button types share the button binder. Unlisted types are left unbound.
        switch(holder.getItemViewType()){
            case STRETCHABLE_CARD_RECTANGLE:
                this.setStretchableCardView((StretchableCardHolder)holder,
                        (ListStretchableCardData)this.dataViews.get(position), position);
                break;
            case TITLE:
                this.setTitleView((TitleHolder)holder, (ListTitleData)this.dataViews.get(position), position);
                break;
            case BUTTON_HIGHLIGHT_LIGHT:
                this.setButtonView((ButtonHolder)holder, (ListButtonData)this.dataViews.get(position), position);
                break;
            case STRETCHABLE_CARD_SQUARE:
                this.setStretchableCardView((StretchableCardHolder)holder,
                        (ListStretchableCardData)this.dataViews.get(position), position);
                break;
            case BUTTON_STANDARD:
                this.setButtonView((ButtonHolder)holder, (ListButtonData)this.dataViews.get(position), position);
                break;
            case BUTTON_HIGHLIGHT:
                this.setButtonView((ButtonHolder)holder, (ListButtonData)this.dataViews.get(position), position);
                break;
            case DESCRIPTION:
                this.setDescriptionView((DescriptionHolder)holder, (ListDescriptionData)this.dataViews.get(position), position);
                break;
            case PAGER:
                this.setPager((PagerHolder)holder, (ListPagerData)this.dataViews.get(position), position);
                break;
            case LOCATION_TEXT:
                this.setLocationTextView((LocationTextHolder)holder, (ListLocationTextData)this.dataViews.get(position), position);
                break;
            default:
                break;
        }

    }


    /**
     * Builds one image fragment for each usable URL and hands the whole list to the pager in a
     * single call, so each bind rebuilds the pages from scratch. It returns without touching the
     * views when the holder or the data is null, but data.urlImages itself must be non-null
     * because the loop reads it directly.
     */
    protected void setPager(PagerHolder holder, final ListPagerData data, final int position){

        if(data == null || holder == null)
            return;

        List<Fragment> fragmentList = new ArrayList<>();

        for(String urlImage: data.urlImages){

            // Null and empty URLs are dropped. For example, urlImages of "a", "" and null yields a
            // single page, so the indicator below is hidden.
            if(urlImage != null && !urlImage.equals("")){

                MediaImageFragment fragment = new MediaImageFragment();
                Bundle bundle = new Bundle();
                // The URL travels in the fragment's arguments bundle, which Android keeps when it
                // re-creates the fragment, so a restored page still knows its image.
                bundle.putString(InitConfig.INTENT_EXTRA_URL, urlImage);
                fragment.setArguments(bundle);

                fragmentList.add(fragment);
            }
        }

        holder.vPager.initData(fragmentList);

        // The indicator is bound to the pager only after initData has given the pager its pages.
        // Its stroke width and radius are the same fixed values for every pager row.
        holder.vPagerIndicator.setViewPager(holder.vPager);
        holder.vPagerIndicator.setStrokeWidth(2);
        holder.vPagerIndicator.setRadius(10);

        // The indicator is hidden when there are fewer than two pages, since a single page needs no
        // dots.
        holder.vPagerIndicator.setVisibility(fragmentList.size() < 2 ? View.GONE : View.VISIBLE);


        // Full-span params stretch the pager row across every column of a
        // StaggeredGridLayoutManager instead of one. They replace any params the item view had,
        // and a fresh object is built on each bind.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
    }

}
