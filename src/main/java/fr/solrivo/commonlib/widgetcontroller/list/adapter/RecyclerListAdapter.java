/*
 * Adapts a list of DataList entries to a RecyclerView by turning each entry's viewType code into a
 * layout and filling its views from the entry. onCreateViewHolder inflates the layout for a code,
 * and onBindViewHolder sends the same code to one of the set*View methods, then applies the
 * selection state and an entry animation. The colour and font fields, currentSelectedPosition and
 * lastAnimatePosition are shared state that binding reads, so callers set them before rows are
 * bound. Row clicks report the entry, its current adapter position and its screen coordinates to
 * the listener set through setRecyclerListListener. The add, remove and reload methods change the
 * backing list and send the matching notify call.
 */
package fr.solrivo.commonlib.widgetcontroller.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import fr.solrivo.commonlib.R;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataList;
import fr.solrivo.commonlib.widgetcontroller.image.enumeration.ImageContentSize;
import fr.solrivo.commonlib.widgetcontroller.list.listener.RecyclerListListener;
import fr.solrivo.commonlib.widgetcontroller.list.viewholder.DataViewHolder;

import java.util.List;

public class RecyclerListAdapter extends RecyclerView.Adapter<DataViewHolder> {

    /**
     * Holds the caller's list by reference, so outside edits to it appear only after a notify
     * call.
     */
    protected List<DataList> dataViews;
    protected Context context;
    protected RecyclerListListener recyclerListListener;
    public AssetManager assetManager;
    /**
     * Rows bound at positions below this value get the scale-in animation; setAnimation resets it
     * to 0 once a row at or above it is bound.
     */
    public int lastAnimatePosition = 0;
    private String TAG = "RecyclerListAdapter";
    /**
     * The colour strings are parsed by Color.parseColor during each bind, so they must be in a
     * form it accepts, such as "#RRGGBB", or binding throws; a change shows on rows bound after
     * it.
     */
    public String LIST_BACKGROUND_CELLS = "#FFFFFF";
    public String LIST_BACKGROUND_CELLS_SELECTED = "#CCCCCC";
    public String LIST_COLOR_CARD = "#FFFFFF";
    public String LIST_COLOR_CARD_SELECTED = "#CCCCCC";
    public String LIST_COLOR_TITLE = "#ABCABC";
    public String LIST_COLOR_SUBTITLE = "#ABCABC";
    public String LIST_FONT_TITLE = "";
    public String LIST_FONT_SUBITITLE = "";
    public String LIST_HEADER_BACKGROUND= "#ABCABC";
    public String LIST_HEADER_TEXT_FONT = "";
    public String LIST_HEADER_TEXT_COLOR = "#FFFFFF";
    public String LIST_FILE_ICON = "";
    public String LIST_COLOR_ICON ="#ABCABC";
    /**
     * Only read or written while selectionListEnabled is true: onBindViewHolder marks the row at
     * this position selected, and a menu row click updates it.
     */
    public int currentSelectedPosition = 0;
    public boolean selectionListEnabled = false;

    public RecyclerListAdapter(Context context,
                               List<DataList> dataViews,
                               AssetManager assetManager) {

        this.dataViews = dataViews;
        this.context = context;
        this.assetManager = assetManager;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from the entry itself, so the codes handled in onCreateViewHolder
        // and onBindViewHolder must match the values stored in DataList.viewType.
        return dataViews.get(position).viewType;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        DataViewHolder viewHolder = null;

        // Codes 0 to 4 are header, default row, card, menu and menu header; 101 is a grid cell and
        // 201 a staggered grid cell. Any other code falls back to the default row layout.
        switch (viewType) {

            case 0:
                View vHeader = inflater.inflate(R.layout.list_row_header, parent, false);
                viewHolder = new DataViewHolder(vHeader);
                break;

            case 1:
                View vRow = inflater.inflate(R.layout.list_row_default, parent, false);
                viewHolder = new DataViewHolder(vRow);
                break;

            case 2:
                View vCard= inflater.inflate(R.layout.list_row_card, parent, false);
                viewHolder = new DataViewHolder(vCard);
                break;

            case 3:
                View vMenu = inflater.inflate(R.layout.list_row_menu, parent, false);
                viewHolder = new DataViewHolder(vMenu);
                break;

            case 4:
                View vMenuHeader = inflater.inflate(R.layout.list_row_menu_header, parent, false);
                viewHolder = new DataViewHolder(vMenuHeader);
                break;

            case 101:
                View vGrid = inflater.inflate(R.layout.list_grid_default, parent, false);
                viewHolder = new DataViewHolder(vGrid);
                break;

            case 201:
                View vStaggeredGrid = inflater.inflate(R.layout.list_staggered_grid_default, parent, false);
                viewHolder = new DataViewHolder(vStaggeredGrid);
                break;

            default:
                View v = inflater.inflate(R.layout.list_row_default, parent, false);
                viewHolder = new DataViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {

        // Grid cells (101) and unknown codes bind through setDefaultView, which checks each view
        // for null before use.
        switch (holder.getItemViewType()) {

            case 0:
                setHeaderView(holder, position);
                break;

            case 1:
                setDefaultView(holder, position);
                break;

            case 2:
                setCardView(holder, position);
                break;

            case 3:
                setMenuView(holder, position);
                break;

            case 4:
                setMenuHeaderView(holder, position);
                break;

            case 101:
                setDefaultView(holder, position);
                break;

            case 201:
                setDefaultStaggeredGridView(holder, position);
                break;

            default:
                setDefaultView(holder, position);
                break;
        }

        // When selection is disabled, setSelected is not called, so a recycled view keeps whatever
        // selected state it last had.
        if(selectionListEnabled) {
            if (position == currentSelectedPosition) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
        }

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return dataViews.size();
    }

    protected void setDefaultStaggeredGridView(final DataViewHolder holder, final int position) {

        final DataList data = dataViews.get(position);
        if (data != null) {

            // A null or empty URL hides the image rather than leaving a recycled holder's old
            // image visible.
            if (data.urlImage != null && !data.urlImage.equals("")) {
                holder.vImage.setVisibility(View.VISIBLE);
                holder.vImage.setImage(data.urlImage, ImageContentSize.SMALL, assetManager);
            } else {
                holder.vImage.setVisibility(View.GONE);
            }

            // A new listener replaces the earlier one on each bind, so a recycled view reports the
            // entry it was last bound to.
            if (data.clickable) {
                holder.itemView.setClickable(true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int xy[] = new int[2];
                        v.getLocationOnScreen(xy);
                        // The position is read at click time because the bound position goes stale
                        // after inserts or removals; NO_POSITION means the holder is no longer in
                        // the adapter, so the click is ignored.
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) {
                            return;
                        }

                        if (recyclerListListener != null) {
                            recyclerListListener.onRowClick(data, currentPosition, xy);
                        }
                    }
                });
            } else {
                holder.itemView.setClickable(false);
            }
        }
    }


    /**
     * Serves default rows, grid cells and unknown types. Each view is null-checked, so layouts
     * without an image, subtitle or icon still bind.
     */
    protected void setDefaultView(final DataViewHolder holder, final int position) {

        final DataList data = dataViews.get(position);

        if (data != null) {

            // The state list uses the selected colour for pressed or selected states and the plain
            // cell colour otherwise, and it is rebuilt on every bind.
            StateListDrawable states = assetManager.getBackgroundButtonStateList(LIST_BACKGROUND_CELLS_SELECTED, LIST_BACKGROUND_CELLS);
            if (holder.vContainer != null) {
                holder.vContainer.setBackground(states);
            }

            if (holder.vImage != null) {
                if (data.urlImage != null && !data.urlImage.equals("")) {
                    holder.vImage.setVisibility(View.VISIBLE);
                    holder.vImage.setImage(data.urlImage, ImageContentSize.SMALL, assetManager);
                } else {
                    holder.vImage.setVisibility(View.GONE);
                }
            }

            if (holder.vTitle != null) {
                // An empty or null title hides the view, so a recycled row does not keep an
                // earlier text.
                if (data.title != null && !data.title.equals("")) {
                    holder.vTitle.setVisibility(View.VISIBLE);
                    holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
                    holder.vTitle.setText(data.title);
                    holder.vTitle.setFontName(LIST_FONT_TITLE, assetManager);
                } else {
                    holder.vTitle.setVisibility(View.GONE);
                }
            }

            if (holder.vSubtitle != null) {
                if (data.subtitle != null && !data.subtitle.equals("")) {
                    holder.vSubtitle.setVisibility(View.VISIBLE);
                    holder.vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
                    holder.vSubtitle.setText(data.subtitle);
                    holder.vSubtitle.setFontName(LIST_FONT_SUBITITLE, assetManager);
                } else {
                    holder.vSubtitle.setVisibility(View.GONE);
                }
            }

            // The icon is set only when an icon file name is configured; it is tinted with
            // LIST_COLOR_ICON through assetManager.getDrawable.
            if(holder.vIcon != null && LIST_FILE_ICON != null && !LIST_FILE_ICON.equals("")) {
                if(holder.vIcon!= null) {
                    holder.vIcon.setImageDrawable(assetManager.getDrawable(LIST_FILE_ICON,
                            LIST_COLOR_ICON));
                    holder.vIcon.IMAGE_CONTENT_SCALE_TYPE = 1;
                }
            }

            if (data.clickable) {

                holder.itemView.setClickable(true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int xy[] = new int[2];
                        v.getLocationOnScreen(xy);
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) {
                            return;
                        }

                        if (recyclerListListener != null) {
                            recyclerListListener.onRowClick(data, currentPosition, xy);
                        }
                    }
                });

            } else {
                holder.itemView.setClickable(false);
            }
        }
    }

    /**
     * Unlike setDefaultView, this uses vContainer, vImage, vTitle and vSubtitle without null
     * checks, so the card layout must contain all of them.
     */
    protected void setCardView(final DataViewHolder holder, final int position) {

        final DataList data = dataViews.get(position);

        if (data != null) {
            StateListDrawable states = assetManager.getBackgroundButtonStateList(LIST_COLOR_CARD_SELECTED, LIST_COLOR_CARD);
            holder.vContainer.setBackground(states);

            if (data.urlImage != null && !data.urlImage.equals("")) {
                holder.vImage.setVisibility(View.VISIBLE);
                // Glide loading is switched on before setImage so that the medium-size image is
                // loaded through that path.
                holder.vImage.enableGlideLoading=true;
                holder.vImage.setImage(data.urlImage, ImageContentSize.MEDIUM, assetManager);
            } else {
                holder.vImage.setVisibility(View.GONE);
            }

            if (data.title != null && !data.title.equals("")) {

                holder.vTitle.setVisibility(View.VISIBLE);
                holder.vTitle.setText(data.title);
                holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
                holder.vTitle.setFontName(LIST_FONT_TITLE, assetManager);

            } else {
                holder.vTitle.setVisibility(View.GONE);
            }

            if (data.subtitle != null && !data.subtitle.equals("")) {
                holder.vSubtitle.setVisibility(View.VISIBLE);
                holder.vSubtitle.setText(data.subtitle);
                holder.vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
                holder.vSubtitle.setFontName(LIST_FONT_SUBITITLE, assetManager);
            } else {
                holder.vSubtitle.setVisibility(View.GONE);
            }

            if(LIST_FILE_ICON != null && !LIST_FILE_ICON.equals("")) {

                if(holder.vIcon!= null) {
                    // Cards load the icon by file name through setImage, whereas default rows use
                    // a tinted drawable.
                    holder.vIcon.setImage(LIST_FILE_ICON, assetManager);
                    holder.vIcon.IMAGE_CONTENT_SCALE_TYPE = 1;
                }
            }

                if (data.clickable) {
                holder.itemView.setClickable(true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int xy[] = new int[2];

                        v.getLocationOnScreen(xy);

                        // Shifts the reported y coordinate down by the integer spacing resource
                        // multiplied by Utils.getDp(context), so the listener receives a point
                        // offset below the view's top edge.
                        xy[1] += (int)(context.getResources().getInteger(R.integer.spacing)*Utils.getDp(context));
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) {
                            return;
                        }

                        if (recyclerListListener != null) {
                            recyclerListListener.onRowClick(data, currentPosition, xy);
                        }
                    }
                });
            } else {
                holder.itemView.setClickable(false);
            }
        }
    }

    /**
     * Menu rows tint their image with LIST_COLOR_ICON through assetManager.getDrawable, treating
     * urlImage as an asset name rather than loading it as a remote image.
     */
    public void setMenuView(final DataViewHolder holder, final int position) {
        final DataList data = dataViews.get(position);

        if (data != null) {

            StateListDrawable states = assetManager.getBackgroundButtonStateList(LIST_BACKGROUND_CELLS_SELECTED, LIST_BACKGROUND_CELLS);
            holder.vContainer.setBackground(states);

            if (data.urlImage != null && !data.urlImage.equals("")) {
                holder.vImage.setVisibility(View.VISIBLE);
                holder.vImage.setImageDrawable(assetManager.getDrawable(data.urlImage,
                        LIST_COLOR_ICON));
            }else{
                holder.vImage.setVisibility(View.GONE);
            }

            if (data.title != null && !data.title.equals("")) {
                holder.vTitle.setVisibility(View.VISIBLE);
                holder.vTitle.setText(data.title);
                holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
                holder.vTitle.setFontName(LIST_FONT_TITLE, assetManager);
            }else{
                holder.vTitle.setVisibility(View.GONE);
            }

            if (data.clickable) {
                holder.itemView.setClickable(true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int xy[] = new int[2];
                        v.getLocationOnScreen(xy);
                        xy[1] += (int)(context.getResources().getInteger(R.integer.spacing)*Utils.getDp(context));
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) {
                            return;
                        }

                        if (recyclerListListener != null) {
                            recyclerListListener.onRowClick(data, currentPosition, xy);
                        }

                        // The listener runs before the selection update. notifyDataSetChanged
                        // rebinds every row so onBindViewHolder can clear the old selected row and
                        // mark the new one.
                        if(selectionListEnabled) {
                            currentSelectedPosition = currentPosition;
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                holder.itemView.setClickable(false);
            }
        }
    }

    public void setMenuHeaderView(final DataViewHolder holder, final int position) {

        final DataList data = dataViews.get(position);

        if (data != null) {

            // Menu headers get a single background with no pressed state and are never clickable.
            holder.vContainer.setBackground(assetManager.getBackground(LIST_BACKGROUND_CELLS));

            if (data.title != null && !data.title.equals("")) {
                holder.vTitle.setVisibility(View.VISIBLE);
                holder.vTitle.setText(data.title);
                holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
                holder.vTitle.setFontName(LIST_FONT_TITLE, assetManager);
            }else{
                holder.vTitle.setVisibility(View.GONE);
            }

            holder.itemView.setClickable(false);
        }
    }


    public void setHeaderView(final DataViewHolder holder, final int position) {

        final DataList data = dataViews.get(position);

        if (data != null) {

            holder.vContainer.setBackground(assetManager.getBackground(LIST_HEADER_BACKGROUND));

            if (data.title != null && !data.title.equals("")) {
                holder.vTitle.setText(data.title);
                holder.vTitle.setFontName(LIST_HEADER_TEXT_FONT, assetManager);
                holder.vTitle.setTextColor(Color.parseColor(LIST_HEADER_TEXT_COLOR));
            } else {
                // Clearing the text instead of hiding the view stops a recycled header from
                // showing an earlier title.
                holder.vTitle.setText("");
            }

            holder.itemView.setClickable(false);

            // Header rows span every column of a staggered grid
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(
                            StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            // setFullSpan only takes effect under a StaggeredGridLayoutManager. These params
            // replace any params the inflated view had, with full width and content height.
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * May be null or left unset; every click handler checks for null before calling it.
     */
    public void setRecyclerListListener(RecyclerListListener recyclerListListener) {
        this.recyclerListListener = recyclerListListener;
    }

    /**
     * The position must be between 0 and the list size, or List.add throws; the single-item notify
     * lets the RecyclerView animate only that insert.
     */
    public void add(int position, DataList data) {

        dataViews.add(position, data);

        notifyItemInserted(position);

    }

    public void remove(DataList data) {

        for (int i = 0; i < dataViews.size(); i++) {

            // Entries are matched by reference with ==, so an equal but distinct object is not
            // removed.
            if (data == dataViews.get(i)) {
                dataViews.remove(i);

                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Inserts at indices 0, 1, 2 and so on, so the new entries go before the existing ones in
     * their given order: with [A] present, addAll([X, Y]) gives [X, Y, A].
     */
    public void addAll(List<DataList> datas) {

        int i = 0;

        for (DataList data : datas) {
            add(i, data);
            i++;
        }
    }

    public void removeAll() {

        if (dataViews != null) {
            // Removes index 0 until the list is empty, calling notifyDataSetChanged after each
            // removal; a null list is left alone.
            for (int i = 0; dataViews.size() > 0; i = 0) {

                dataViews.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * With a base time of 400, stepDelay is (400/16)*3 = 75 and duration is (400/4)*3 = 300, so
     * row 2 starts after 150 ms. Integer division truncates: with a base of 100, 100/16 is 6, so
     * stepDelay is 18.
     */
    public void setAnimation(View view, int currentPos) {

        if (currentPos < lastAnimatePosition) {

            int startDelay = 0;
            int stepDelay = (context.getResources().getInteger(R.integer.animation_base_time)/16)*3;

            // Initialize the animation duration
            int duration = (context.getResources().getInteger(R.integer.animation_base_time)/4)*3;

            // Scale starts at 0 so the view grows to full size; the delay grows with position, so
            // lower rows appear later.
            view.setScaleX(0);
            view.setScaleY(0);

            // Set the animation
            view.animate().setStartDelay(stepDelay*currentPos + startDelay).
                    scaleX(1).
                    scaleY(1).setDuration(duration).
                    setInterpolator(new LinearInterpolator()).start();

        }else{
            // The first bind at or above the threshold resets it to 0, and later binds do not
            // animate until a caller raises the value again.
            lastAnimatePosition = 0;
        }
    }

    public void reloadData(List<DataList> dataViews) {
        // Swaps in the caller's list without copying it and redraws all rows; selection and
        // animation state are left unchanged.
        this.dataViews = dataViews;
        notifyDataSetChanged();
    }
}
