/*
 * Holds one small settings button: an index, a title, and selected and enabled flags that the
 * constructor stores as given. The flags are independent, so a button can be selected while it is
 * disabled.
 */
package fr.solrivo.smartguide.recycler.data;

public class ListSettingsButtonMiniData extends ListBaseData
{
    public int idx;
    public String title;
    public boolean selected;
    public boolean enabled;

    public ListSettingsButtonMiniData(  int idx,
                                        boolean selected,
                                        boolean enabled,
                                        String title )
    {
        this.idx = idx;
        this.title = title;
        this.selected = selected;
        this.enabled = enabled;
    }
}
