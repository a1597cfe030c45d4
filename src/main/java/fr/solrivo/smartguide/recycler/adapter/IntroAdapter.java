/*
 * Binds the intro screen list: onBindViewHolder picks a BaseAdapter binder by the holder's view
 * type. It covers the intro top block, titles, the three button types, IMAGE_16_9 images,
 * descriptions, text buttons and the buy-ticket row. Unlike the home and dialog adapters, the
 * constructor replaces several inherited default colors before initColor runs.
 */
package fr.solrivo.smartguide.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListImageData;
import fr.solrivo.smartguide.recycler.data.ListIntroBuyTicketData;
import fr.solrivo.smartguide.recycler.data.ListIntroTopData;
import fr.solrivo.smartguide.recycler.data.ListTextButtonData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.recycler.holder.ButtonHolder;
import fr.solrivo.smartguide.recycler.holder.DescriptionHolder;
import fr.solrivo.smartguide.recycler.holder.ImageHolder;
import fr.solrivo.smartguide.recycler.holder.IntroBuyTicketHolder;
import fr.solrivo.smartguide.recycler.holder.IntroTopHolder;
import fr.solrivo.smartguide.recycler.holder.TextButtonHolder;
import fr.solrivo.smartguide.recycler.holder.TitleHolder;

import java.util.List;

public class IntroAdapter extends BaseAdapter {

    private String TAG = "IntroAdapter";

    /**
     * Sets white title, category and subtitle text, black body text and a white list background.
     * These assignments come before initColor, so they are the field values in place when it runs.
     * LIST_THEME_COLOR_BACKGROUND is also the color StaggeredList paints behind the list on attach
     * when this is its adapter.
     */
    public IntroAdapter(Context contextArg, List<ListBaseData> dataViewsArg, AssetManager assetManagerArg) {
        dataViews = dataViewsArg;
        context = contextArg;
        assetManager = assetManagerArg;

        // reset default color
        LIST_COLOR_TITLE = "#ffffff";
        LIST_COLOR_TITLE_CATEGORY = "#ffffff";
        LIST_COLOR_SUBTITLE = "#ffffff";
        LIST_COLOR_TEXT = "#000000";
        LIST_THEME_COLOR_BACKGROUND = "#ffffff";

        initColor();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The three button view types share the button binder, and unlisted types are left unbound. Each
        // cast requires the item at this position to be the data class for its view type, or it
        // throws.
        switch (holder.getItemViewType()) {
            // INTRO_TOP, IMAGE_16_9, DESCRIPTION, TEXT_BUTTON and INTRO_BUY_TICKET are bound by no
            // other adapter shown here.
            case INTRO_TOP:
                setIntroTop((IntroTopHolder) holder, (ListIntroTopData) dataViews.get(position), position);
            break;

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

            case IMAGE_16_9:
                setImage((ImageHolder) holder, (ListImageData) dataViews.get(position), position);
            break;

            case DESCRIPTION:
                setDescriptionView((DescriptionHolder) holder, (ListDescriptionData) dataViews.get(position), position);
            break;

            case TEXT_BUTTON: {
                setTextButton((TextButtonHolder) holder, (ListTextButtonData) dataViews.get(position), position);
            break;
            }

            case INTRO_BUY_TICKET: {
                setIntroBuyTicket((IntroBuyTicketHolder) holder, (ListIntroBuyTicketData) dataViews.get(position), position);
            break;
            }
        }
    }
}
