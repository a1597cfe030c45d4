/*
 * Extends RecyclerView so that two public fields, gridColumn and staggeredGridView, decide its
 * layout each time it is attached to a window. initData installs either the default
 * RecyclerListAdapter with an ItemDecorator or a caller-supplied adapter and decorator. The
 * decorator is only added during init, so initData and the layout fields should be set before the
 * view is attached.
 */
package fr.solrivo.commonlib.widgetcontroller.list;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataList;
import fr.solrivo.commonlib.widgetcontroller.list.adapter.RecyclerListAdapter;
import fr.solrivo.commonlib.widgetcontroller.list.decorator.ItemDecorator;

import java.util.List;

public class RecyclerList extends RecyclerView {

    private String TAG = "RecyclerList";
    Context context;

    protected LinearLayoutManager listLayoutManager;
    protected GridLayoutManager gridLayoutManager;
    protected StaggeredGridLayoutManager staggeredGridLayoutManager;

    public ItemDecorator itemDecoration;

    public RecyclerListAdapter adapter;

    /**
     * Values of 1 or less give a vertical list; values above 1 give a grid with that many columns.
     */
    public int gridColumn = 1;

    public boolean staggeredGridView = true;

    public RecyclerList(Context context) {
        super(context);
        this.context = context;
    }

    public RecyclerList(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public RecyclerList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so each attach replaces the previous layout manager with a fresh
        // one.
        init();
    }

    protected void init() {

        // Example: gridColumn 3 with staggeredGridView true gives a three-column vertical
        // staggered grid; with it false, a regular three-column grid.
        if (gridColumn > 1 && staggeredGridView) {

            setHasFixedSize(true);

            staggeredGridLayoutManager = new StaggeredGridLayoutManager(gridColumn, StaggeredGridLayoutManager.VERTICAL);
            setLayoutManager(staggeredGridLayoutManager);
        } else if (gridColumn > 1 && !staggeredGridView) {

            setHasFixedSize(true);

            gridLayoutManager = new GridLayoutManager(this.context, gridColumn);

            setLayoutManager(gridLayoutManager);
        } else {

            setHasFixedSize(true);

            listLayoutManager = new LinearLayoutManager(this.context);
            listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.setLayoutManager(listLayoutManager);

            if (itemDecoration != null) {
                // Removing it first stops repeated attaches from adding the same decoration twice;
                // decorations are only applied in list mode.
                this.removeItemDecoration(itemDecoration);
                this.addItemDecoration(itemDecoration);
            }
        }
    }

    /*
     * Load the default adapter with the given data
     */
    public void initData(List<DataList> data, AssetManager assetManager) {

        adapter = new RecyclerListAdapter(this.context, data, assetManager);

        // Only stored here; it takes effect when init runs on the next attach.
        itemDecoration = new ItemDecorator(this.context);

        this.setAdapter(adapter);
    }

    /*
     * load custom adapter
     */
    public void initData(Adapter adapter, ItemDecorator itemDecoration) {

        this.setAdapter(adapter);

        this.itemDecoration = itemDecoration;
    }

    public void setLoadAnimation() {
        // Example: if item 7 is the last visible row, the animation starts from position 8. This
        // needs the list-mode layout manager from init and the default adapter from initData.
        adapter.lastAnimatePosition = listLayoutManager.findLastVisibleItemPosition() + 1;
    }

}
