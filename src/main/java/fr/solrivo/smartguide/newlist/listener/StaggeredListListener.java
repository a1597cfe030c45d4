/*
 * Callback that is handed the StaggeredListData of a clicked list item.
 */
package fr.solrivo.smartguide.newlist.listener;

import fr.solrivo.smartguide.newlist.data.StaggeredListData;

public interface StaggeredListListener {
    void onItemClick(StaggeredListData data);
}
