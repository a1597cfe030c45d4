/*
 * Binds a list of StaggeredListData items to StaggeredViewHolders, each item inflating the layout
 * resource it names as its view type. onBindViewHolder fills whichever optional views the holder
 * has, using text, colors and fonts from the public style fields, and loads icons and images
 * through the AssetManager. It marks each item as full-span or not for the
 * StaggeredGridLayoutManager. Only items with a POI_IDX get a click handler that reports them to
 * the StaggeredListListener. reloadData swaps in a new list and redraws everything.
 */
package fr.solrivo.smartguide.newlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.newlist.listener.StaggeredListListener;
import fr.solrivo.smartguide.newlist.viewholder.StaggeredViewHolder;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.List;

public class StaggeredListAdapter extends RecyclerView.Adapter<StaggeredViewHolder> {

    protected Context context;
    protected List<StaggeredListData> dataViews;
    protected StaggeredListListener listener;

    protected AssetManager assetManager;


    /**
     * These public style fields are read on each bind, so a change affects only items bound
     * afterwards. The FONT_ values are resource names resolved through LanguageUtils.
     */
    public String FONT_CATEGORY = "font_category";
    public String COLOR_CATEGORY = "#00A9A0";
    public String FONT_TITLE = "font_title";
    public String COLOR_TITLE = "#555555";
    public String FONT_SUBTITLE = "font_subtitle";
    public String COLOR_SUBTITLE = "#777777";
    public String FONT_TEXT = "font_text";
    public String COLOR_TEXT = "#555555";

    /**
     * Each pair is passed as (selected, normal) to getBackgroundButtonStateList.
     */
    public String BACKGROUND_BACKGROUND = "#ffffff";
    public String BACKGROUND_BACKGROUND_SELECTED = "#cccccc";
    public String BACKGROUND_BACKGROUND_CHILD = "#ffffff";
    public String BACKGROUND_BACKGROUND_CHILD_SELECTED = "#cccccc";


    /**
     * The list may be null; getItemCount then reports 0.
     */
    public StaggeredListAdapter(Context context, List<StaggeredListData> dataViews, AssetManager assetManager) {
        this.dataViews = dataViews;
        this.context = context;
        this.assetManager = assetManager;

        initColor();
    }

    protected void initColor(){
        // The mask drops the alpha byte, so a theme color 0xFF112233 becomes "#112233", the form
        // Color.parseColor accepts at bind time.
        COLOR_CATEGORY = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.color_highlight)));
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's layout resource, so onCreateViewHolder inflates it directly.
        // A holder is reused only for items with the same layout.
        return dataViews.get(position).resourceViewIdx; // Each item uses its own layout
    }

    @Override
    public StaggeredViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the item itself, and the parent
        // is needed only for layout parameters.
        return new StaggeredViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(StaggeredViewHolder holder, int position) {

        final StaggeredListData data = dataViews.get(position);
        // A null item leaves the holder as it was, showing whatever it displayed before it was
        // recycled.
        if(data != null && holder != null) {

            if(holder.background != null){
                holder.background.setBackground(assetManager.getBackgroundButtonStateList(BACKGROUND_BACKGROUND_SELECTED, BACKGROUND_BACKGROUND));
                // Clickability is reset on every bind, so a recycled holder cannot keep the click
                // from a previous POI item; only the POI_IDX branch turns it back on.
                holder.background.setClickable(false);
            }
            if(holder.backgroundChild != null){
                holder.backgroundChild.setBackground(assetManager.getBackgroundButtonStateList(BACKGROUND_BACKGROUND_CHILD_SELECTED, BACKGROUND_BACKGROUND_CHILD));
                holder.backgroundChild.setClickable(false);
            }

            if (holder.category != null && data.getStringDescription(StaggeredListData.CATEGORY) != null) {
                holder.category.setText(data.getStringDescription(StaggeredListData.CATEGORY));
                holder.category.setTextColor(Color.parseColor(COLOR_CATEGORY));
                holder.category.setFontName(LanguageUtils.getResourceString(context, FONT_CATEGORY), assetManager);
            }

            if (holder.title != null && data.getStringDescription(StaggeredListData.TITLE) != null) {
                holder.title.setText(data.getStringDescription(StaggeredListData.TITLE));
                holder.title.setTextColor(Color.parseColor(COLOR_TITLE));
                holder.title.setFontName(LanguageUtils.getResourceString(context, FONT_TITLE), assetManager);
            }
            if (holder.subtitle != null) {
                // A missing subtitle hides the view with GONE, so a recycled holder shows no stale
                // subtitle and takes no space.
                if(data.getStringDescription(StaggeredListData.SUBTITLE) != null){
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(data.getStringDescription(StaggeredListData.SUBTITLE));
                    holder.subtitle.setTextColor(Color.parseColor(COLOR_SUBTITLE));
                    holder.subtitle.setFontName(LanguageUtils.getResourceString(context, FONT_SUBTITLE), assetManager);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            }
            if (holder.text != null && data.getStringDescription(StaggeredListData.TEXT) != null) {
                // The text is parsed as HTML, so markup in the data is rendered rather than shown
                // literally.
                holder.text.setText(Html.fromHtml(data.getStringDescription(StaggeredListData.TEXT)));
                holder.text.setTextColor(Color.parseColor(COLOR_TEXT));
                holder.text.setFontName(LanguageUtils.getResourceString(context, FONT_TEXT), assetManager);
            }

            if (holder.iconLeft != null && data.getStringDescription(StaggeredListData.ICON_LEFT) != null) {
                holder.iconLeft.setImage(data.getStringDescription(StaggeredListData.ICON_LEFT), assetManager);
            }
            if (holder.iconRight != null && data.getStringDescription(StaggeredListData.ICON_RIGHT) != null) {
                holder.iconRight.setImage(data.getStringDescription(StaggeredListData.ICON_RIGHT), assetManager);
            }

            // Both image views get the same MAIN_IMAGE, and the holder's layout decides which one
            // exists. They differ only in IMAGE_CONTENT_SCALE_TYPE, 1 here and 0 below.
            if (holder.mainImage != null && data.getStringDescription(StaggeredListData.MAIN_IMAGE) != null) {
                holder.mainImage.enableGlideLoading = true;
                holder.mainImage.IMAGE_CONTENT_SCALE_TYPE = 1;
                holder.mainImage.setImage(data.getStringDescription(StaggeredListData.MAIN_IMAGE), assetManager);
            }
            if (holder.mainImageFit != null && data.getStringDescription(StaggeredListData.MAIN_IMAGE) != null) {
                holder.mainImageFit.enableGlideLoading = true;
                holder.mainImageFit.IMAGE_CONTENT_SCALE_TYPE = 0;
                holder.mainImageFit.setImage(data.getStringDescription(StaggeredListData.MAIN_IMAGE), assetManager);
            }


            // Create the layout params that will tell the StaggeredGridLayoutManager how to treat this view.
            if(data.fullSpan == true){
                // New params are set on every bind, so a recycled holder drops the span of its
                // previous item. Full-span items stretch across all columns.
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }


            if(data.getIntegerDescription(StaggeredListData.POI_IDX) != null){
                // This assumes holder.background exists in every layout whose items carry a
                // POI_IDX.
                holder.background.setClickable(true);
                holder.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still
                        // applies.
                        if(listener != null){
                            listener.onItemClick(data);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataViews == null ? 0 : dataViews.size();
    }

    public void setOnItemClickListener(StaggeredListListener listener){
        this.listener = listener;
    }

    public void reloadData(List<StaggeredListData> dataViews){
        // The new list replaces the old reference, and every item is rebound with no per-item
        // diff.
        this.dataViews = dataViews;
        notifyDataSetChanged();
    }
}
