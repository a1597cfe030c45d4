/*
 * Size variants that ImageContent maps to file-name suffixes; NULL adds none.
 */
package fr.solrivo.commonlib.widgetcontroller.image.enumeration;

public enum ImageContentSize {

    SMALL,
    MEDIUM,
    LARGE,
    XLARGE,
    NULL

}
