/*
 * Event carrying an idx and a priorityPager flag as public mutable fields, with no getters.
 */
package fr.solrivo.commonlib.eventbus;

public class SwipePriorityEvent {
    public int idx;
    public boolean priorityPager;

    public SwipePriorityEvent(int idx, boolean priorityPager) {
        this.idx = idx;
        this.priorityPager = priorityPager;
    }
}
