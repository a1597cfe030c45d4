/*
 * Carries one title string and a full-span flag as a list entry, stored as given.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for a title
 */
public class ListTitleData extends ListBaseData
{
    public String title;
    public boolean fullSpan;

    public ListTitleData( String title, boolean fullSpan )
    {
        this.title = title;
        this.fullSpan = fullSpan;
    }
}
