/*
 * Carries one spinner selection as an idx, a current item and an item total, readable only through
 * getters.
 */
package fr.solrivo.commonlib.eventbus;

public class SpinnerItemSelectedEvent {

    private int currentItem;
    private int totalItem;
    private int idx;

    /**
     * Stores values as given; currentItem is not checked against totalItem.
     */
    public SpinnerItemSelectedEvent(int idx, int currentItem, int totalItem) {
        this.idx = idx;
        this.currentItem = currentItem;
        this.totalItem = totalItem;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getTotalItem() {
        return totalItem;
    }
    public int getIdx() {
        return idx;
    }
}
