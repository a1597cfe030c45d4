/*
 * Carries one subtitle string and a full-span flag as a list entry, stored as given.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for a subtitle
 */
public class ListSubtitleData extends ListBaseData
{
    public String subtitle;
    public boolean fullSpan;

    public ListSubtitleData( String subtitle, boolean fullSpan )
    {
        this.subtitle = subtitle;
        this.fullSpan = fullSpan;
    }
}
