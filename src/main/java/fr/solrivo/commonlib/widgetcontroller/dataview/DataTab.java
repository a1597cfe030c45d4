/*
 * Data holder for one tab, with its index, icon file name and title set once by the constructor.
 */
package fr.solrivo.commonlib.widgetcontroller.dataview;

public class DataTab
{
    public int idx;
    public String iconFile;
    public String tabTitle;

    public DataTab( int _idx, String _iconFile, String _tabTitle )
    {
        idx = _idx;
        tabTitle = _tabTitle;
        iconFile = _iconFile;
    }
}
