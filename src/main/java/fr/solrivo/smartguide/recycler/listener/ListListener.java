/*
 * Callback that passes the data of a clicked list row to its handler.
 */
package fr.solrivo.smartguide.recycler.listener;

import fr.solrivo.smartguide.recycler.data.ListBaseData;

public interface ListListener {
    void onRowClick(ListBaseData listItem);
}
