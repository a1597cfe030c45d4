/*
 * Holds one square settings button: an index, a number in major, an image file name, a text, and
 * selected and enabled flags. The six-argument constructor sets major, but the five-argument one
 * does not, so major stays 0 there.
 */
package fr.solrivo.smartguide.recycler.data;

public class ListSettingsButtonSquareData extends ListBaseData
{
    public int idx;
    public int major;
    public String text;
    public String filenameImage;
    /**
     * These initial false values are always overwritten, because both constructors assign selected
     * and enabled.
     */
    public boolean selected = false;
    public boolean enabled = false;

    public ListSettingsButtonSquareData(int idx,
                                        int major,
                                        boolean selected,
                                        boolean enabled,
                                        String filenameImage,
                                        String text )
    {
        this.idx = idx;
        this.major = major;
        this.text = text;
        this.filenameImage = filenameImage;
        this.selected = selected;
        this.enabled = enabled;
    }

    public ListSettingsButtonSquareData(int idx,
                                        boolean selected,
                                        boolean enabled,
                                        String filenameImage,
                                        String text )
    {
        this.idx = idx;
        this.text = text;
        this.filenameImage = filenameImage;
        this.selected = selected;
        this.enabled = enabled;
    }
}
