/*
 * Holds the data for a welcome header entry: an index, a main image file name, left and right
 * image names, a title, a coloration code and a full-span flag. The single constructor copies all
 * of them as given.
 */
package fr.solrivo.smartguide.recycler.data;

public class ListHeaderWelcomeData extends ListBaseData
{
    /**
     * Codes for buttonTypeColoration, starting at 1.
     */
    static public int TYPE_COLORATION_STANDARD = 1;
    static public int TYPE_COLORATION_HIGHLIGHT = 2;
    static public int TYPE_COLORATION_HIGHLIGHT_LIGHT = 3;

    public int idx;
    public String filenameImage;
    public boolean fullSpan;
    public int buttonTypeColoration;
    public String filenameLeftImage;
    public String filenameRightImage;
    public String title;

    public ListHeaderWelcomeData( int idx, String filenameImage, boolean fullSpan, int buttonTypeColoration, String filenameLeftImage, String filenameRightImage, String title )
    {
        this.idx = idx;
        this.fullSpan = fullSpan;
        this.filenameImage = filenameImage;
        this.buttonTypeColoration = buttonTypeColoration;
        this.filenameLeftImage = filenameLeftImage;
        this.filenameRightImage = filenameRightImage;
        this.title = title;
    }
}
