/*
 * Carries a notification title and message, stored as given in public mutable fields.
 */
package fr.solrivo.smartguide.eventbus;

public class FirebaseNotificationEvent {
    public String title;
    public String message;

    public FirebaseNotificationEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
