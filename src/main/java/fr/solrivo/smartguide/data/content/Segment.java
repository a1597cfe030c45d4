/*
 * Describes one content segment with its title, credits and media role references. It resolves
 * those references through the AppContent passed in to pick the first media of a wanted category.
 */
package fr.solrivo.smartguide.data.content;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

public class Segment implements Serializable{

    public int idx;
    public String title;
    public String copyright;
    public List<Media.MediaRole> medias_roles;

    public String getNiceCopyright(){
        return copyright.replace(", ", "\n");
    }
    //nous renvoi la première photo trouvée parmi les médias du segment
    public Media getMediaImage(AppContent content){
        // Role order decides the pick: the first role whose media is an image is returned. A null
        // role list or a list with no image gives null.
        if(medias_roles!=null){
        for(Media.MediaRole mediaRole : medias_roles){
            Media media = content.getMedia(mediaRole.media_idx);
            if(media.media_category == Media.MediaCategory.MediaCategoryImage)
                return media;
        }
        }
        return null;
    }
    public Media getMediaAudio(AppContent content){
        if(medias_roles!=null){
            for(Media.MediaRole mediaRole : medias_roles){
                Media media = content.getMedia(mediaRole.media_idx);
                if(media.media_category == Media.MediaCategory.MediaCategoryAudio)
                    return media;
            }
        }
        return null;
    }
    /**
     * Same scan as the image and audio versions, but it stops at the first video.
     */
    public Media getMediaVideo(AppContent content){
        if(medias_roles!=null){
            for(Media.MediaRole mediaRole : medias_roles){
                Media media = content.getMedia(mediaRole.media_idx);
                // Every index examined is logged at error level, and so is a null role list.
                Log.e("Segment","media idx : " + mediaRole.media_idx);
                if(media.media_category == Media.MediaCategory.MediaCategoryVideo) {
                    Log.e("Segment","MEDIA VIDEO !!!");
                    return media;
                }
            }
        }
        else
            Log.e("Segment","medias_roles is null");
        return null;
    }
}
