/*
 * Holds the values for one list button: an index, a coloration code, left and right image file
 * names, a title, a subtitle, a full-span flag and an alpha. Both constructors copy their
 * arguments into public fields without checks and differ only in how alpha is set.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for buttons with title and subtitle
 */

public class ListButtonData extends ListBaseData
{
    /**
     * Coloration codes for buttonTypeColoration, numbered 1 to 3, so a value of 0 matches none of
     * them.
     */
    static public int TYPE_COLORATION_STANDARD = 1;
    static public int TYPE_COLORATION_HIGHLIGHT = 2;
    static public int TYPE_COLORATION_HIGHLIGHT_LIGHT = 3;

    public int idx;
    public int buttonTypeColoration;
    public String filenameLeftImage;
    public String filenameRightImage;
    public String title;
    public String subtitle;
    public boolean fullSpan;
    public float alpha;

    public ListButtonData( int idx, boolean fullSpan, int buttonTypeColoration, String filenameLeftImage, String filenameRightImage, String title, String subtitle )
    {
        this.idx = idx;
        this.buttonTypeColoration = buttonTypeColoration;
        this.filenameLeftImage = filenameLeftImage;
        this.filenameRightImage = filenameRightImage;
        this.title = title;
        this.subtitle = subtitle;
        this.fullSpan = fullSpan;
        // With no alpha given, the button is fully opaque at 1.0.
        this.alpha = 1.0f;
    }

    public ListButtonData( int idx, boolean fullSpan, int buttonTypeColoration, String filenameLeftImage, String filenameRightImage, String title, String subtitle, float alpha )
    {
        this.idx = idx;
        this.buttonTypeColoration = buttonTypeColoration;
        this.filenameLeftImage = filenameLeftImage;
        this.filenameRightImage = filenameRightImage;
        this.title = title;
        this.subtitle = subtitle;
        this.fullSpan = fullSpan;
        this.alpha = alpha;
    }
}
