/*
 * Describes one image entry by file name, full-span flag and a format code.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for image
 */

public class ListImageData extends ListBaseData
{
    /**
     * Format codes for imageFormat; the two-argument constructor picks FORMAT_SQUARE, which is 0.
     */
    public static int FORMAT_SQUARE = 0;
    public static int FORMAT_16_9 = 1;

    public String filenameImage;
    public boolean fullSpan;
    public int imageFormat;

    public ListImageData(String filenameImage, boolean fullSpan )
    {
        this.filenameImage = filenameImage;
        this.fullSpan = fullSpan;
        this.imageFormat = FORMAT_SQUARE;
    }

    /**
     * Any int is accepted as the format, though only 0 and 1 have names here.
     */
    public ListImageData(String filenameImage, boolean fullSpan, int imageFormat )
    {
        this.filenameImage = filenameImage;
        this.fullSpan = fullSpan;
        this.imageFormat = imageFormat;
    }
}
