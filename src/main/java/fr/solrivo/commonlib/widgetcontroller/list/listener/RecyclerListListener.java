package fr.solrivo.commonlib.widgetcontroller.list.listener;

import fr.solrivo.commonlib.widgetcontroller.dataview.DataList;

/**
 * Callback for a row click; idx is the position within dataList and coords holds where the click
 * landed.
 */
public interface RecyclerListListener {
    /**
     * Actions à réaliser au clic sur une ligne du RecyclerList
     *
     * @param dataList      : DataList cliqué
     * @param idx           : index de l'élément de la liste
     * @param coords        : emplacement du clic
     */
    void onRowClick(DataList dataList, int idx, int[] coords);
}
