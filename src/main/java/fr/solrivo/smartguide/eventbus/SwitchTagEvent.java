/*
 * Carries the list of enabled tags; the constructor stores the reference itself, not a copy.
 */
package fr.solrivo.smartguide.eventbus;

import java.util.List;

public class SwitchTagEvent {

    public List<String> tagsEnabled;

    public SwitchTagEvent(List<String> tagsEnabled) {
        this.tagsEnabled = tagsEnabled;
    }
}
