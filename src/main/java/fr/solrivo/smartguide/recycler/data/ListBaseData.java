package fr.solrivo.smartguide.recycler.data;

/**
 * Base-class for all ListData
 */
public abstract class ListBaseData {

}
