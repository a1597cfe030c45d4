/*
 * Pairs a title with an image file name and a full-span flag for one list entry, and the
 * constructor stores all three as given.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for an image with a title
 */
public class ListImageTextData extends ListBaseData
{
    public String title;
    public String filenameImage;
    public boolean fullSpan;

    public ListImageTextData(String title, String filenameImage, boolean fullSpan )
    {
        this.title = title;
        this.filenameImage = filenameImage;
        this.fullSpan = fullSpan;
    }

}
