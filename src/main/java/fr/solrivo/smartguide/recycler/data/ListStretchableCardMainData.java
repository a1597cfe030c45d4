/*
 * Holds one main stretchable card: an index, a coloration code, left, right and main image file
 * names, a title, a subtitle and a full-span flag. The constructor takes the main image name after
 * the left and right ones and stores every argument as given.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for buttons with title and subtitle
 */
public class ListStretchableCardMainData extends ListBaseData
{
    /**
     * Codes for buttonTypeColoration, from 1 to 3.
     */
    static public int TYPE_COLORATION_STANDARD = 1;
    static public int TYPE_COLORATION_HIGHLIGHT = 2;
    static public int TYPE_COLORATION_HIGHLIGHT_LIGHT = 3;

    public int idx;
    public int buttonTypeColoration;
    public String filenameLeftImage;
    public String filenameRightImage;
    public String filenameMainImage;
    public String title;
    public String subtitle;
    public boolean fullSpan;


    public ListStretchableCardMainData( int idx, boolean fullSpan, int buttonTypeColoration, String filenameLeftImage, String filenameRightImage, String filenameMainImage, String title, String subtitle )
    {
        this.idx = idx;
        this.buttonTypeColoration = buttonTypeColoration;
        this.filenameLeftImage = filenameLeftImage;
        this.filenameRightImage = filenameRightImage;
        this.title = title;
        this.subtitle = subtitle;
        this.fullSpan = fullSpan;

        this.filenameMainImage = filenameMainImage;
    }
}
