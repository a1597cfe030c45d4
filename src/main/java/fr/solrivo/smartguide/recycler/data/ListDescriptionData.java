/*
 * Carries one description text and a full-span flag as a list entry, and the constructor stores
 * both as given.
 */
package fr.solrivo.smartguide.recycler.data;

/** Datas for text layout
 */
public class ListDescriptionData extends ListBaseData
{
    public boolean fullSpan;
    public String description;

    public ListDescriptionData( String description, boolean fullSpan )
    {
        this.description = description;
        this.fullSpan = fullSpan;
    }
}
