/*
 * Describes one page of a paged list by index, image, title, subtitle and a type code. It is
 * Serializable, so pages can be written out as objects. The four-argument constructor marks a page
 * as TYPE_COLLECTION, while the five-argument one takes the type from the caller.
 */
package fr.solrivo.smartguide.recycler.data;

import java.io.Serializable;

/**
 * Datas for one page
 */
public class ListPagerBoundariesChildData extends ListBaseData implements Serializable
{
    public static final int TYPE_COLLECTION = 0;
    public static final int TYPE_POI = 1;

    public int idx;
    public String image;
    public String title;
    public String subtitle;
    public int type;

    public ListPagerBoundariesChildData(int idx, String image, String title, String subtitle)
    {
        this.idx = idx;
        this.subtitle = subtitle;
        this.image = image;
        this.title = title;
        this.type = TYPE_COLLECTION;
    }

    public ListPagerBoundariesChildData(int idx, String image, String title, String subtitle, int type)
    {
        this.idx = idx;
        this.subtitle = subtitle;
        this.image = image;
        this.title = title;
        this.type = type;
    }
}
