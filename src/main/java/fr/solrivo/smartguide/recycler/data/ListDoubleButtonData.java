/*
 * Holds the data for one list entry showing two title and subtitle pairs beside a single left
 * image, with an index, a coloration code and a full-span flag. The constructor copies each
 * argument into its public field unchanged, and it pairs title1 with subtitle1 and title2 with
 * subtitle2 only by name.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for buttons with title and subtitle all buttons
 */

public class ListDoubleButtonData extends ListBaseData
{
    /**
     * Coloration codes for buttonTypeColoration, numbered from 1 as in the other button data
     * classes.
     */
    static public int TYPE_COLORATION_STANDARD = 1;
    static public int TYPE_COLORATION_HIGHLIGHT = 2;
    static public int TYPE_COLORATION_HIGHLIGHT_LIGHT = 3;

    public int idx;
    public int buttonTypeColoration;
    public String filenameLeftImage;
    public String title1;
    public String title2;
    public String subtitle1;
    public String subtitle2;
    public boolean fullSpan;

    public ListDoubleButtonData(  int idx,
                                  boolean fullSpan,
                                  int buttonTypeColoration,
                                  String filenameLeftImage,
                                  String title1,
                                  String title2,
                                  String subtitle1,
                                  String subtitle2 )
    {
        this.idx = idx;
        this.buttonTypeColoration = buttonTypeColoration;
        this.filenameLeftImage = filenameLeftImage;
        this.title1 = title1;
        this.title2 = title2;
        this.subtitle1 = subtitle1;
        this.subtitle2 = subtitle2;
        this.fullSpan = fullSpan;
    }

}
