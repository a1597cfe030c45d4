/*
 * Pairs a text with a left image file name and a full-span flag; the constructor takes the text
 * first and the image second.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for an image with a text
 */
public class ListLocationTextData extends ListBaseData
{
    public String filenameImageLeft;
    public String text;
    public boolean fullSpan;

    public ListLocationTextData( String text, String filenameImageLeft, boolean fullSpan )
    {
        this.text = text;
        this.filenameImageLeft = filenameImageLeft;
        this.fullSpan = fullSpan;
    }
}
