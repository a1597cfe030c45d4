/*
 * Carries one tab click as an idx, the current tab and the tab total, readable only through
 * getters.
 */
package fr.solrivo.commonlib.eventbus;

public class TabClickEvent {

    private int currentTab;
    private int totalTab;
    private int idx;

    /**
     * No bounds check ties currentTab to totalTab.
     */
    public TabClickEvent(int idx, int currentTab, int totalTab) {
        this.idx = idx;
        this.currentTab = currentTab;
        this.totalTab = totalTab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTotalTab() {
        return totalTab;
    }
    public int getIdx() {
        return idx;
    }
}
