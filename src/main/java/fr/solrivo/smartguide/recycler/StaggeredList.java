/*
 * RecyclerView that configures itself each time it attaches to a window, using the adapter and
 * span count stored by initData. initData only records those values, so it must run before attach
 * for them to take effect. The layout manager is a vertical staggered grid with span columns,
 * defaulting to one.
 */
package fr.solrivo.smartguide.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;

public class StaggeredList extends RecyclerView {

    public BaseAdapter adapter;
    public int span;

    Context context;

    protected StaggeredGridLayoutManager staggeredGridLayoutManager;

    public StaggeredList(Context context) {
        super(context);
        span = 1;
    }

    public StaggeredList(Context context, AttributeSet attrs) {
        super(context, attrs);
        span = 1;
    }

    public StaggeredList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        span = 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        init();
    }

    protected void init() {
        // Runs on every attach; the adapter and layout manager are set again only when they changed.
        if (this.getAdapter() != adapter) {
            this.setAdapter(adapter);
        }
        this.setHasFixedSize(true);

        // A new manager is built only on the first attach or when span has changed, for example
        // after initData with span 2 following a one-column attach.
        if (staggeredGridLayoutManager == null || staggeredGridLayoutManager.getSpanCount() != span) {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setItemPrefetchEnabled(false);
            this.setLayoutManager(staggeredGridLayoutManager);
        }

        // Color.parseColor throws IllegalArgumentException if the adapter's background string is
        // malformed.
        this.setBackgroundColor(Color.parseColor((adapter != null) ? adapter.LIST_THEME_COLOR_BACKGROUND : "#ffffff"));
    }

    public void initData(BaseAdapter adapterArg, int spanArg) {
        adapter = adapterArg;
        span = spanArg;
    }
}
