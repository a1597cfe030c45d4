/*
 * Declares an empty interface in the permission package that has no methods.
 */
package fr.solrivo.smartguide.map.permission;

public interface PermissionListener {

}
