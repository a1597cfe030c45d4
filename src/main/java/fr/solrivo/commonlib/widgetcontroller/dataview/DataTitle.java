/*
 * Data holder for a title that may be a String or a List, with its own index and a spinner title
 * index.
 */
package fr.solrivo.commonlib.widgetcontroller.dataview;

import java.util.List;

public class DataTitle
{
    public int idx;
    public Object title;
    public int spinnerTitleIdx;

    public DataTitle( Object _title, int _idx, int _spinnerTitleIdx )
    {
        title = _title;
        idx = _idx;
        spinnerTitleIdx = _spinnerTitleIdx;
    }

    /**
     * Reports only the title's kind: "TITLE" for a String, "LISTE" for a List, "X" for anything
     * else including null, e.g. "title : TITLE - idx : 2 - spinnerTitleIdx : 0".
     */
    public String toString()
    {
        String _title = "X";

        if (title instanceof String)
        {
            _title = "TITLE";
        } else if (title instanceof List)
        {
            _title = "LISTE";
        }

        return "title : "+_title+" - idx : "+idx+" - spinnerTitleIdx : "+spinnerTitleIdx;
    }
}
