/*
 * Carries one page selection as an idx, a current page and a page total, readable only through
 * getters.
 */
package fr.solrivo.commonlib.eventbus;

public class PageSelectedEvent {

    private int currentPage;
    private int totalPage;
    private int idx;

    /**
     * No bounds check ties currentPage to totalPage.
     */
    public PageSelectedEvent(int idx, int currentPage, int totalPage) {
        this.idx = idx;
        this.currentPage = currentPage;
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
    public int getIdx() {
        return idx;
    }
}
