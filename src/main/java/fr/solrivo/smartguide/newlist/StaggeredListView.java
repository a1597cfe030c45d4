/*
 * A RecyclerView that shows StaggeredListData items in a vertical staggered grid. initData builds
 * the adapter and records the column count, but nothing reaches the view until onAttachedToWindow
 * installs them, so initData should run before the view is attached. setOnItemClickListener needs
 * an adapter and reloadData requires one, and a later initData replaces the adapter along with its
 * click listener.
 */
package fr.solrivo.smartguide.newlist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.newlist.adapter.StaggeredListAdapter;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.newlist.listener.StaggeredListListener;

import java.util.List;

public class StaggeredListView extends RecyclerView {

    protected Context context;
    protected StaggeredListAdapter adapter;

    public String COLOR_BACKGROUND = "#ffffff";

    protected StaggeredGridLayoutManager staggeredGridLayoutManager;

    protected int columnNumber = 1;


    public StaggeredListView(Context context) {
        super(context);
        this.context = context;
    }

    public StaggeredListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public StaggeredListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() { //Need this method to start proper initialization
        super.onAttachedToWindow();

        // Until initData has run, both adapters are null and nothing is set.
        if (getAdapter() != adapter) {
            setAdapter(adapter);
        }
        setHasFixedSize(true);

        // A new layout manager is built only when none exists or columnNumber has changed since,
        // so a reattached list keeps its scroll position.
        if (staggeredGridLayoutManager == null || staggeredGridLayoutManager.getSpanCount() != columnNumber) {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(columnNumber, StaggeredGridLayoutManager.VERTICAL);
            setLayoutManager(staggeredGridLayoutManager);
        }

        // Applied on each attach, so a change to COLOR_BACKGROUND shows on the next attach;
        // parseColor throws on a malformed string.
        setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
    }

    public void initData(int columnNumber, List<StaggeredListData> dataViews, AssetManager assetManager){
        adapter = new StaggeredListAdapter(context, dataViews, assetManager);
        this.columnNumber = columnNumber;
    }

    public void setOnItemClickListener(StaggeredListListener listener){
        // Before initData this does nothing, and the listener is not kept for a later adapter.
        if(adapter != null){
            adapter.setOnItemClickListener(listener);
        }
    }

    public void reloadData(List<StaggeredListData> dataViews){
        // Throws NullPointerException if initData has not run yet.
        adapter.reloadData(dataViews);
    }
}
