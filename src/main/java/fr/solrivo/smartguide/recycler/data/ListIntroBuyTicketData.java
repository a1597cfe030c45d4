/*
 * Holds an index, an image file name, a title and a subtitle for one intro entry.
 */
package fr.solrivo.smartguide.recycler.data;

public class ListIntroBuyTicketData extends ListBaseData
{
    public int idx;
    public String filenameImage;
    public String title;
    public String subtitle;
    public boolean fullSpan;

    /**
     * The constructor takes no span flag, so fullSpan keeps the Java default of false until a
     * caller assigns it.
     */
    public ListIntroBuyTicketData(  int idx,
                                    String filenameImage,
                                    String title,
                                    String subtitle)
    {
        this.idx = idx;
        this.filenameImage = filenameImage;
        this.title = title;
        this.subtitle = subtitle;
    }
}
