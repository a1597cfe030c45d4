/*
 * Holds one settings switch: an index, a title, an image file name and whether the switch is
 * checked, each stored by the constructor as given.
 */
package fr.solrivo.smartguide.recycler.data;

public class ListSettingsSwitchData extends ListBaseData
{
    public int idx;
    public String title;
    public String filenameImage;
    public boolean checked;

    public ListSettingsSwitchData(  int idx,
                                    boolean checked,
                                    String filenameImage,
                                    String title )
    {
        this.idx = idx;
        this.title = title;
        this.filenameImage = filenameImage;
        this.checked = checked;
    }
}
