/*
 * Holds an image file name, a title, a subtitle and a full-span flag for a top intro entry; the
 * constructor takes the flag last and stores every value as given.
 */
package fr.solrivo.smartguide.recycler.data;

public class ListIntroTopData extends ListBaseData
{
    public String filenameImage;
    public boolean fullSpan;
    public String title;
    public String subtitle;

    public ListIntroTopData( String filenameImage, String title, String subtitle, boolean fullSpan )
    {
        this.filenameImage = filenameImage;
        this.fullSpan = fullSpan;
        this.title = title;
        this.subtitle = subtitle;
    }
}
