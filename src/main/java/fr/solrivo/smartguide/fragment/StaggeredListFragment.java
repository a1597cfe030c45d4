/*
 * Base fragment that inflates the layout from getLayout, then wires a StaggeredList with the
 * adapter and column count supplied by the subclass. The fragment registers itself as the
 * adapter's list listener, so item clicks reach the subclass. initDesign runs after
 * initContentViews and does nothing by default.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.recycler.StaggeredList;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.listener.ListListener;

public abstract class StaggeredListFragment extends BaseFragment implements ListListener {
    protected View view;
    protected StaggeredList listView;

    /* ========================================================================
    ** OVERRIDE METHOD
    ** ========================================================================= */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated before initContentViews, which looks up R.id.list in it.
        view = inflater.inflate(getLayout(), container, false);

        initContentViews();
        initDesign(this.getClass().getName());

        return view;
    }

    @Override
    protected void initContentViews(){
        listView = (StaggeredList) view.findViewById(R.id.list);

        BaseAdapter adapter = getBaseAdapter();
        // Routes list callbacks to this fragment's ListListener methods.
        adapter.setListListener(this);
        listView.initData(adapter, getSpanColumn());
    }

    @Override
    protected void initDesign(String classPath){

    }

    /**
     * Subclasses may override this to use a different layout, as long as it still contains
     * R.id.list.
     */
    protected int getLayout(){
        return R.layout.fragment_staggered_list;
    }

    public abstract BaseAdapter getBaseAdapter();

    public abstract int getSpanColumn();


}
