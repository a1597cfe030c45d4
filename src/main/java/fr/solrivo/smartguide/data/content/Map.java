/*
 * Describes a map entry and links it to its image through a media role.
 */
package fr.solrivo.smartguide.data.content;

import java.io.Serializable;

public class Map implements Serializable {

    public int idx;
    public Boolean geo_localized;
    public String title;

    public Media.MediaRole media_role = new Media.MediaRole();

    /**
     * Returns null unless the role is MediaRoleMap, and a fresh MediaRole has a null role.
     * Otherwise media_idx is resolved in appContent.
     */
    public Media getMedia(AppContent appContent) {
        if (media_role == null || media_role.role != Media.MediaRoleType.MediaRoleMap) {return null;}
        return appContent.getMedia(media_role.media_idx);
    }

    public String toString(){
        return  "=== Map idx = " + idx + " ===\n" +
                "title = " + title + "\n" +
                "geo_localized = " + geo_localized +"\n" +
                "media_role = " + media_role + "\n";
    }

}
