/*
 * Plain data holder for one row of a list view: index, title, optional subtitle and image URL, a
 * view type and a clickable flag. All fields are public and set by the overloaded constructors;
 * extraIdx is never set by any of them.
 */
package fr.solrivo.commonlib.widgetcontroller.dataview;

public class DataList
{
    public int idx;
    public String urlImage;
    public int viewType;
    public String title;
    public String subtitle;
    public int extraIdx;

    /**
     * True for every constructor except the six-argument one, which takes the flag as an argument.
     */
    public boolean clickable = true;

    /**
     * The viewType of 1 set first is overwritten by _viewType on the last line.
     */
    public DataList( int _idx, String _title, String _urlImage, int _viewType )
    {
        viewType = 1;
        clickable = true;

        idx = _idx;
        title = _title;
        urlImage = _urlImage;
        viewType = _viewType;
    }


    /**
     * A title-only row gets view type 0, with idx 0 and no image.
     */
    public DataList( String _title )
    {
        title = _title;

        viewType = 0;
    }

    public DataList( String _title, int _viewType )
    {
        title = _title;

        viewType = _viewType;
    }

    public DataList( String _title, String _urlImage, int _viewType )
    {
        title = _title;
        urlImage = _urlImage;

        viewType = _viewType;
    }

    public DataList( int _idx, String _title, String _subTitle, String _urlImage, int _viewType )
    {
        idx = _idx;
        viewType = _viewType;

        title = _title;
        urlImage = _urlImage;
        subtitle = _subTitle;
    }

    public DataList( int _idx, String _title, String _subTitle, String _urlImage, int _viewType, boolean _clickable )
    {
        this(_idx, _title, _subTitle, _urlImage, _viewType);
        clickable = _clickable;
    }

    /**
     * With no view type given, this constructor uses type 1.
     */
    public DataList( int _idx, String _title, String _subtitle, String _urlImage )
    {
        viewType = 1;
        clickable = true;

        idx = _idx;
        title = _title;
        urlImage = _urlImage;
        subtitle = _subtitle;
    }
}
