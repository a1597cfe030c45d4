/*
 * Binds the home screen list: onBindViewHolder picks a binder by the holder's view type, and this
 * class adds two of them, one for the welcome header and one for the card pager, while the rest
 * come from BaseAdapter. Both binders set every property they touch on each call, because a
 * recycled holder still carries the colors, visibility and layout params of the item it showed
 * before. Colors come from the inherited theme color strings, and clicks are forwarded to the
 * inherited listListener.
 */
package fr.solrivo.smartguide.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.smartguide.fragment.CardFragment;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDoubleButtonData;
import fr.solrivo.smartguide.recycler.data.ListHeaderWelcomeData;
import fr.solrivo.smartguide.recycler.data.ListImageTextData;
import fr.solrivo.smartguide.recycler.data.ListPagerBoundariesChildData;
import fr.solrivo.smartguide.recycler.data.ListPagerBoundariesData;
import fr.solrivo.smartguide.recycler.data.ListStarQuestionData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardMainData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.recycler.holder.ButtonHolder;
import fr.solrivo.smartguide.recycler.holder.DoubleButtonHolder;
import fr.solrivo.smartguide.recycler.holder.HeaderWelcomeHolder;
import fr.solrivo.smartguide.recycler.holder.PagerBoundariesHolder;
import fr.solrivo.smartguide.recycler.holder.StarQuestionHolder;
import fr.solrivo.smartguide.recycler.holder.StretchableCardHolder;
import fr.solrivo.smartguide.recycler.holder.StretchableCardMainHolder;
import fr.solrivo.smartguide.recycler.holder.TextImageHolder;
import fr.solrivo.smartguide.recycler.holder.TitleHolder;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

    private String TAG = "HomeAdapter";

    /**
     * initColor runs last, after context and assetManager are assigned.
     */
    public HomeAdapter(Context contextArg, List<ListBaseData> dataViewsArg, AssetManager assetManagerArg) {
        dataViews = dataViewsArg;
        context = contextArg;
        assetManager = assetManagerArg;
        initColor();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Several view types share one binder: the three button types and the three star
        // questions. Unlisted types are left unbound. Each cast requires the item at this position
        // to be the data class matching its view type.
        switch (holder.getItemViewType()) {
            case TITLE:
                setTitleView((TitleHolder) holder, (ListTitleData) dataViews.get(position), position);
                break;

            case BUTTON_HIGHLIGHT_LIGHT: {
                setButtonView((ButtonHolder) holder, (ListButtonData) dataViews.get(position), position);
                break;
            }
            case BUTTON_STANDARD: {
                setButtonView((ButtonHolder) holder, (ListButtonData) dataViews.get(position), position);
                break;
            }
            case BUTTON_HIGHLIGHT: {
                setButtonView((ButtonHolder) holder, (ListButtonData) dataViews.get(position), position);
                break;
            }

            case HEADER_WELCOME: {
                setHeaderWelcome((HeaderWelcomeHolder) holder, (ListHeaderWelcomeData) dataViews.get(position), position);
                break;
            }

            case STRETCHABLE_CARD_RECTANGLE: {
                setStretchableCardView((StretchableCardHolder) holder, (ListStretchableCardData) dataViews.get(position), position);
                break;
            }

            case STRETCHABLE_CARD_RECTANGLE_MAIN: {
                setStretchableCardMainView((StretchableCardMainHolder) holder, (ListStretchableCardMainData) dataViews.get(position), position);
                break;
            }

            case PAGER_BOUNDARIES: {
                setPagerBoundaries((PagerBoundariesHolder) holder, (ListPagerBoundariesData) dataViews.get(position), position);
                break;
            }

            case QUESTION_GO_TO_PLAYSTORE:
                setStarQuestion((StarQuestionHolder) holder, (ListStarQuestionData) dataViews.get(position), position);
                break;

            case QUESTION_GO_TO_FEEDBACK:
                setStarQuestion((StarQuestionHolder) holder, (ListStarQuestionData) dataViews.get(position), position);
                break;

            case QUESTION_NICE_VISIT:
                setStarQuestion((StarQuestionHolder) holder, (ListStarQuestionData) dataViews.get(position), position);
                break;

            case DOUBLE_BUTTON: {
                setDoubleButtonView((DoubleButtonHolder) holder, (ListDoubleButtonData) dataViews.get(position), position);
                break;
            }

            case IMAGE_TITLE: {
                setImageTitleView((TextImageHolder) holder, (ListImageTextData) dataViews.get(position), position);
                break;
            }
        }
    }

    /**
     * Does nothing when either argument is null. Otherwise it styles the container and button,
     * loads the main image, sets the span and attaches the click handler. It then sets or hides
     * the left image with its circle, the right image and the title, each according to the data's
     * coloration type.
     */
    protected void setHeaderWelcome(HeaderWelcomeHolder holder, final ListHeaderWelcomeData data, int position) {
        if (data != null && holder != null) {
            // container
            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_LIGHT));

            // init image
            holder.vImage.enableGlideLoading = true;
            holder.vImage.setImage(data.filenameImage, assetManager);

            // Both branches build the same MATCH_PARENT by WRAP_CONTENT params and differ only in
            // full span. The params are set on every bind so that a recycled holder does not keep
            // the span of its previous item.
            if (data.fullSpan) {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                holder.itemView.setLayoutParams(params);
            } else {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(false);
                holder.itemView.setLayoutParams(params);
            }

            // button
            holder.vButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_LIGHT_SELECTED, LIST_THEME_COLOR_LIGHT));

            // The listener field is read when the click happens, not at bind time, so a listener
            // set after binding still receives the click; with none set, the click is ignored.
            holder.vContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listListener != null) {
                        listListener.onRowClick(data);
                    }
                }
            });

            // set left background image
            if (data.buttonTypeColoration == ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                // show circle
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground(LIST_THEME_COLOR_DARK));

            } else if (data.buttonTypeColoration == ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT) {
                // show circle
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground(LIST_THEME_COLOR_FLASHY));
            } else {
                // hide circle
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground("#00000000"));
            }

            // set left image
            if (data.filenameLeftImage != null && !data.filenameLeftImage.equals("")) {
                // The circle behind this image uses the dark color for HIGHLIGHT, the flashy color
                // for HIGHLIGHT_LIGHT and a transparent background otherwise. The image itself is
                // shown only for a non-null, non-empty filename: both highlight types pass the
                // light theme color to getDrawable, and every other type passes black.
                holder.vLeftImage.setVisibility(View.VISIBLE);

                if (data.buttonTypeColoration == ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_LIGHT));
                } else if (data.buttonTypeColoration == ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT) {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_LIGHT));
                } else {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_BLACK));
                }
            } else {
                // GONE rather than INVISIBLE, so a missing image takes no space; this also hides
                // an image left visible by a recycled holder's previous item.
                holder.vLeftImage.setVisibility(View.GONE);
            }

            // set right image
            if (data.filenameRightImage != null && !data.filenameRightImage.equals("")) {
                holder.vRightImage.setVisibility(View.VISIBLE);
                // The right image always uses the dark theme color, whatever the coloration type.
                holder.vRightImage.setImageDrawable(assetManager.getDrawable(data.filenameRightImage, LIST_THEME_COLOR_DARK));
            } else {
                holder.vRightImage.setVisibility(View.GONE);
            }

            // set title
            if (data.title != null && !data.title.equals("")) {
                holder.vTitle.setVisibility(View.VISIBLE);
                holder.vTitle.setText(data.title);

                // Only HIGHLIGHT gets light text. HIGHLIGHT_LIGHT falls to the else branch and
                // gets black like a standard button, even though its left image is drawn with the
                // light color.
                if (data.buttonTypeColoration == ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                } else {
                    holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_BLACK));
                }

                // The font name is a resource string looked up through LanguageUtils from
                // LIST_FONT_BUTTON and then applied with assetManager.
                holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_BUTTON), assetManager);
            } else {
                holder.vTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when either argument is null. Otherwise it builds a new list of CardFragments
     * on every bind and hands it to the pager through initData; the pager row is always full span.
     */
    protected void setPagerBoundaries(PagerBoundariesHolder holder, ListPagerBoundariesData data, int position) {
        if (data != null && holder != null) {
            List<Fragment> fragmentList = new ArrayList<>();

            // A null child produces no page, so the pager can hold fewer pages than data.dataViews
            // has entries.
            for (ListPagerBoundariesChildData dataView : data.dataViews) {
                if (dataView != null && !dataView.equals("")) {
                    CardFragment cardFragment = new CardFragment();
                    Bundle bundle = new Bundle();
                    // Each fragment receives its child only through the arguments Bundle, which
                    // requires ListPagerBoundariesChildData to be Serializable.
                    bundle.putSerializable(InitConfig.INTENT_EXTRA_PAGER_BOUNDARIES_DATA, dataView);
                    cardFragment.setArguments(bundle);
                    fragmentList.add(cardFragment);
                }
            }

            holder.vPager.initData(fragmentList);

            // settings
            holder.vPager.setClipToPadding(false);
            // With clipToPadding off, pages draw into the side padding, so neighbouring pages show
            // at the edges. Each side is 15 times Utils.getDp(context), truncated to int: a factor
            // of 2.0 gives 30 px, and 2.625 gives 39 px.
            holder.vPager.setPadding((int) (15 * Utils.getDp(context)), 0, (int) (15 * Utils.getDp(context)), 0);
            // A zero margin places pages edge to edge inside the padded area.
            holder.vPager.setPageMargin(0);

            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Always full span, unlike the welcome header, which follows data.fullSpan.
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
    }

}
