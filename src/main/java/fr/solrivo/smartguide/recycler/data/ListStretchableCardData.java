/*
 * Holds one stretchable card: an index, an image name, a title, a subtitle, a full-span flag and
 * an alpha. The two constructors differ only in alpha, which the shorter one sets to 1.0 and the
 * longer one takes from the caller.
 */
package fr.solrivo.smartguide.recycler.data;

/**
 * Datas for buttons with title and subtitle
 */
public class ListStretchableCardData extends ListBaseData
{
    public int idx;
    public String imageName;
    public String title;
    public String subtitle;
    public boolean fullSpan;
    public float alpha;

    public ListStretchableCardData( int idx, boolean fullSpan, String imageName, String title, String subtitle )
    {
        this.idx = idx;
        this.imageName = imageName;

        this.fullSpan = fullSpan;
        this.subtitle = subtitle;
        this.title = title;

        this.alpha = 1.0f;
    }

    public ListStretchableCardData( int idx, boolean fullSpan, String imageName, String title, String subtitle, float alpha )
    {
        this.idx = idx;
        this.imageName = imageName;

        this.fullSpan = fullSpan;
        this.subtitle = subtitle;
        this.title = title;
        this.alpha = alpha;
    }
}
