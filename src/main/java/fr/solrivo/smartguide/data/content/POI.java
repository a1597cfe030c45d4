/*
 * Models a point of interest: its texts, map points, tags, and the media attached through roles.
 * The media helpers filter medias_roles by role and category and take the first match; the
 * coverflow and list photos fall back to the player photo. The segment helpers resolve
 * segments_idx through an AppContent and read audio or video from the segments they find. Tags are
 * kept as one comma-separated string that is split or searched on demand.
 */
package fr.solrivo.smartguide.data.content;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class POI implements Serializable {

    public int idx;

    public int player_type;

    public String cartel_number = "";

    public List<MapPoint> map_points = new ArrayList<>();

    public List<Integer> related_pois_idx = new ArrayList<>();

    public List<Media.MediaRole> medias_roles = new ArrayList<>();

    public List<Integer> segments_idx = new ArrayList<>();

    public String title;

    public String subtitle;

    public String short_text;

    public String long_text;

    public String tags;

    public String artist;

    public String period;

    public String room;

    public String level;

    public String wing;

    public String copyright;

    public String origin;

    public List<Author> authors = new ArrayList<>();

    public POI(){
    }

    /**
     * Sets only the fields it takes; subtitle, the texts, tags, map points, segments and authors
     * keep their defaults. The lists are stored as the same references that were passed in.
     */
    public POI(String cartel_number, int idx, List<Media.MediaRole> medias_roles , int player_type, List<Integer> related_pois_idx, String title, String artist, String period, String room, String level, String wing, String copyright, String origin) {
        this.cartel_number = cartel_number;
        this.idx = idx;
        this.medias_roles = medias_roles;
        this.player_type = player_type;
        this.related_pois_idx = related_pois_idx;
        this.artist = artist;
        this.period = period;
        this.room = room;
        this.level = level;
        this.wing = wing;
        this.copyright = copyright;
        this.origin = origin;
        this.title = title;
    }

    /**
     * Skips null entries and returns the first point on the given map, or null when map_points is
     * null or holds none.
     */
    public MapPoint getMapPoint(int mapIdx) {
        if(map_points != null){
            for (MapPoint point : map_points) {
                if(point != null && point.map_idx == mapIdx){
                    return point;
                }
            }
        }
        return null;
    }

    public List<Media> mediasWithRoleAndCategory(Media.MediaRoleType mediaRoleType, Media.MediaCategory mediaCategory) {
        List<Media> medias = new ArrayList<>();
        for (Media.MediaRole m : medias_roles) {
            // Compares the embedded m.media, not a lookup by media_idx. A role still holding the
            // default empty Media has a null category, so it never matches.
            if (m.role == mediaRoleType && m.media.media_category == mediaCategory) {
                medias.add(m.media);
            }
        }
        return medias;
    }

    public Media mediaWithRoleAndCategory(Media.MediaRoleType mediaRoleType, Media.MediaCategory mediaCategory) {
        List<Media> medias = mediasWithRoleAndCategory(mediaRoleType, mediaCategory);
        // Returns the first match in medias_roles order, or null.
        return medias.isEmpty() ? null : medias.get(0);
    }

    public Media coverflowPhoto() {
        Media image = mediaWithRoleAndCategory(Media.MediaRoleType.MediaRoleCoverflow, Media.MediaCategory.MediaCategoryImage);
        // With no coverflow image it falls back to the player image, which may also be null.
        if(image == null){
            image = playerPhoto();
        }
        return image;
    }

    public Media listPhoto() {
        Media image = mediaWithRoleAndCategory(Media.MediaRoleType.MediaRoleList, Media.MediaCategory.MediaCategoryImage);
        if(image == null){
            image = playerPhoto();
        }
        return image;
    }


    public Author getAuthor(){
        // Returns only the first author; null when the list is null or empty.
        return authors != null &&  authors.size() > 0 ? authors.get(0) : null;
    }

    public Media playerPhoto() {
        return mainPhoto();
    }

    public Media mainPhoto() {
        return mediaWithRoleAndCategory(Media.MediaRoleType.MediaRolePlayer, Media.MediaCategory.MediaCategoryImage);
    }

    public Media mainAudio() {
        return mediaWithRoleAndCategory(Media.MediaRoleType.MediaRolePlayer, Media.MediaCategory.MediaCategoryAudio);
    }

    public List<Media> getMediasAudioSegments(AppContent appContent) {
        // A null segments_idx returns null, while an empty one returns an empty list.
        if (segments_idx == null) {
            return null;
        }
        List<Media> result = new ArrayList<Media>();
        for (Integer integer : segments_idx) {

            Segment segment = appContent.getSegment(integer);
            if (segment != null && segment.medias_roles != null) {
                for (Media.MediaRole m : segment.medias_roles) {
                    // Here the media is resolved through appContent by media_idx, whatever its
                    // role. Unknown idx values and non-audio medias are skipped, and the order
                    // follows segments_idx, then each segment's roles.
                    Media media = appContent.getMedia(m.media_idx);
                    if (media != null && media.media_category == Media.MediaCategory.MediaCategoryAudio ) {
                        result.add(media);
                    }
                }

            }

        }
        return result;
    }

    public List<Segment> getSegments(AppContent appContent) {
        if (segments_idx == null) {
            return null;
        }
        List<Segment> result = new ArrayList<Segment>();
        for (Integer integer : segments_idx) {

            // Unknown segment idx values are dropped, so the result can be shorter than
            // segments_idx.
            Segment segment = appContent.getSegment(integer);
            if (segment != null) {
                result.add(segment);
            }

        }
        return result;
    }

    public Media mainVideo(AppContent appContent) {
        List<Segment> segments = getSegments(appContent);
        if (segments == null) {
            return null;
        }
        for (Segment segment : segments) {
            // Logs each segment at error level before asking it for a video; the first segment
            // that has one wins.
            Log.e("POI", "segment idx : " + segment.idx);
            Media video = segment.getMediaVideo(appContent);
            if(video != null){
                return video;
            }
        }
        return null;
    }

    public Media mainHTML() {
        return mediaWithRoleAndCategory(Media.MediaRoleType.MediaRolePlayer, Media.MediaCategory.MediaCategoryHTML);
    }

    public int additionalMediasCount() {
        int result = 0;
        for (Media.MediaRole m : medias_roles) {
            // Counts roles of type MediaRoleAdditional, whatever the media category.
            if (m.role == Media.MediaRoleType.MediaRoleAdditional) {
                result++;
            }
        }
        return result;
    }

    public List<String> getTagList(){
        // Splits on commas without trimming, so 'a, b' gives 'a' and ' b'; null tags give an empty
        // list.
        return tags != null ? Arrays.asList(tags.split(",")) : new ArrayList<String>();
    }


   public String getNiceTitle(){
       return title.replace("/", "\n");
   }

    public boolean containsTag(String tag){
        // Tests for a substring of the raw string, so 'art' matches tags 'artist,period'; null
        // tags give false.
        return tags != null ? tags.contains(tag) : false;
    }

    /**
     * Returns true as soon as any given tag is a substring of tags; no arguments or null tags give
     * false.
     */
    public boolean containsTag(String...tagList){
        if(tags != null) {
            for (int i = 0; i < tagList.length; i++) {
                if (tags.contains(tagList[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public String toString(){
        return  "=== POI idx = " + idx + " ===\n" +
                "player_type = " + player_type + "\n" +
                "cartel_number = " + cartel_number +"\n" +
                "title = " + title + "\n" +
                "medias_roles = " + medias_roles + "\n" +
                "segments_idx = " + segments_idx + "\n" +
                "tags = " + tags + "\n" +
                "related_pois_idx = " + related_pois_idx + "\n" ;
    }
}
