/*
 * Event with no fields and an empty constructor; only its type carries meaning.
 */
package fr.solrivo.smartguide.eventbus;

public class SearchEvent {

    public SearchEvent() {
    }
}
