/*
 * Wraps a list of image URL strings for a pager entry, and the constructor keeps the caller's list
 * reference as is.
 */
package fr.solrivo.smartguide.recycler.data;

import java.util.List;

/**
 * Datas for a pager
 */
public class ListPagerData extends ListBaseData
{
    public List<String> urlImages;

    public ListPagerData(List<String> urlImages)
    {
        this.urlImages = urlImages;
    }

}
