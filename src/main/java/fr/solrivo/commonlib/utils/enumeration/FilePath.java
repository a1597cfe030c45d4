package fr.solrivo.commonlib.utils.enumeration;

/**
 * Enum indicating where a file is located
 */
public enum FilePath
{
    EXTERNAL,
    EXTERNAL_PRIVATE,
    OBB,
    ASSETS
}
