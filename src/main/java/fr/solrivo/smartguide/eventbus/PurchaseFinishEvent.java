/*
 * Carries one in-app identifier string, stored as given in a public field.
 */
package fr.solrivo.smartguide.eventbus;

public class PurchaseFinishEvent {
    public String in_app_id;

    public PurchaseFinishEvent(String in_app_id) {
        this.in_app_id = in_app_id;
    }
}
