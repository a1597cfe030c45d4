/*
 * Adapter for dialog lists that binds only the standard and highlight button view types, both
 * through the inherited setButtonView; any other view type is left unbound. The constructor fills
 * the inherited fields before it calls initColor.
 */
package fr.solrivo.smartguide.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.holder.ButtonHolder;

import java.util.List;

public class DialogAdapter extends BaseAdapter {

    private String TAG = "DialogAdapter";

    public DialogAdapter(Context contextArg, List<ListBaseData> dataViewsArg, AssetManager assetManagerArg) {
        dataViews = dataViewsArg;
        context = contextArg;
        assetManager = assetManagerArg;
        initColor();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast requires the item at this position to be a ListButtonData, or it throws
        // ClassCastException.
        switch (holder.getItemViewType()) {
            case BUTTON_STANDARD: {
                setButtonView((ButtonHolder) holder, (ListButtonData) dataViews.get(position), position);
                break;
            }

            case BUTTON_HIGHLIGHT: {
                setButtonView((ButtonHolder) holder, (ListButtonData) dataViews.get(position), position);
                break;
            }
        }
    }
}
