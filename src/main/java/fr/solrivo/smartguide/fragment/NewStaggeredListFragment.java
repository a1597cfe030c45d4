/*
 * Base for fragments that show a StaggeredListView. Subclasses supply the column count and rows,
 * and receive clicks through StaggeredListListener. onCreateView inflates getLayout(), fills the
 * list once in initContentViews, then calls initDesign.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.newlist.StaggeredListView;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.newlist.listener.StaggeredListListener;

import java.util.List;

public abstract class NewStaggeredListFragment extends BaseFragment implements StaggeredListListener {
    protected StaggeredListView listView;
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Subclasses may swap the layout, but it must contain R.id.list, because initContentViews
        // looks the list up there.
        view = inflater.inflate(getLayout(), container, false);
        this.initContentViews();
        this.initDesign(this.getClass().getName());
        return view;
    }

    @Override
    protected void initContentViews() {
        listView = (StaggeredListView) view.findViewById(R.id.list);
        // Rows are built once, during onCreateView, so subclasses can only rely on state that is
        // ready by then, such as the arguments.
        listView.initData(getSpanColumn(), getStaggeredListData(), assetManager);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initDesign(String classPath) {

    }

    protected int getLayout() {
        return R.layout.fragment_staggered_list_view;
    }

    public abstract int getSpanColumn();

    public abstract List<StaggeredListData> getStaggeredListData();
}
