/*
 * Serializable holder for an author's title and name, filled field by field.
 */
package fr.solrivo.smartguide.data.content;

import java.io.Serializable;

public class Author implements Serializable {
    public String title;
    public String name;

    public Author() {}
}
