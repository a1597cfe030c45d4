/*
 * Pairs an index with a language code string, both stored unchanged as public fields.
 */
package fr.solrivo.smartguide.eventbus;

public class LanguageEvent {

    public int idx;
    public String languageCode;

    public LanguageEvent(int idx, String languageCode) {
        this.idx = idx;
        this.languageCode = languageCode;
    }
}
