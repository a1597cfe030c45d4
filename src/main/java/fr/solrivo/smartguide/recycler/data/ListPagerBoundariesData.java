package fr.solrivo.smartguide.recycler.data;

import java.util.List;

/**
 * Datas for a pager of child pages
 */
public class ListPagerBoundariesData extends ListBaseData
{
    public List<ListPagerBoundariesChildData> dataViews;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public ListPagerBoundariesData(List<ListPagerBoundariesChildData> dataViews)
    {
        this.dataViews = dataViews;
    }
}
