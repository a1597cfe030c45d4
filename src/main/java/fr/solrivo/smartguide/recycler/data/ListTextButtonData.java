/*
 * Holds one text button by index, title and full-span flag; the constructor's argument always
 * replaces the field's false initializer.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Data for one button with one text
 */
public class ListTextButtonData extends ListBaseData
{
    public int idx;
    public String title;
    public boolean fullSpan = false;

    public ListTextButtonData( int idx, String title, boolean fullSpan )
    {
        this.title = title;
        this.fullSpan = fullSpan;
        this.idx = idx;
    }
}
