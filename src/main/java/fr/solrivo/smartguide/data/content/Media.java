/*
 * Describes one media file and its kind, plus the role types that tie a media to a POI, map or
 * segment. Jackson reads and writes both enums as their int codes. MediaRole pairs a role with a
 * media idx and an embedded Media. getZoomLevels works out how many zoom levels a map image needs
 * from its full size.
 */
package fr.solrivo.smartguide.data.content;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import fr.solrivo.smartguide.R;

import java.io.Serializable;

public class Media implements Serializable {
    public enum MediaCategory {
        MediaCategoryNone(14),
        MediaCategoryImage(1),
        MediaCategoryMap(18),
        MediaCategoryAudio(5),
        MediaCategoryVideo(6),
        MediaCategoryHTMLZip(3),
        MediaCategoryHTML(9);

        private final int value;
        private MediaCategory(int value) {
            this.value = value;
        }

        @JsonValue
        public int value() {
            return this.value;
        }

        /**
         * An unknown code throws IllegalArgumentException, so content holding a code outside this
         * enum fails to deserialize.
         */
        @JsonCreator
        public static MediaCategory fromValue(int typeCode) {
            for (MediaCategory c : values()) {
                if(c.value == typeCode) {
                    return c;
                }
            }
            throw new IllegalArgumentException("Invalid Status type code: " + typeCode);
        }
    }

    public enum MediaRoleType{
        MediaRoleNone(-1),
        MediaRoleCoverflow(10),
        MediaRoleList(14),
        MediaRolePlayer(15),
        MediaRoleAdditional(25),
        MediaRoleMap(18),
        MediaRolePanorama360(26);

        private final int value;
        private MediaRoleType(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "<MediaRoleType " + value + ">";
        }

        @JsonValue
        public int value() {
            return this.value;
        }

        @JsonCreator
        public static MediaRoleType fromValue(int typeCode) {
            for (MediaRoleType c : values()) {
                if(c.value == typeCode) {
                    return c;
                }
            }
            throw new IllegalArgumentException("Invalid Status type code: " + typeCode);
        }
    }

    public static class MediaRole implements Serializable{
        public MediaRoleType role;
        public int media_idx;
        /**
         * Starts as an empty Media, not null. POI.mediasWithRoleAndCategory reads this object's
         * category directly, while other lookups resolve media_idx through AppContent.
         */
        public Media media = new Media();

        public MediaRole(){

        }

        public String toString() {
            return String.format("<MediaRole %s/%s>", media_idx, role);
        }
    }

    public int idx;
    public String filename;
    public String copyright;
    public String name;
    public String summary;
    public MediaCategory media_category;
    public int full_width;
    public int full_height;
    public int tile_size;
    public boolean no_zoom;

    // One level per halving of the largest side until it fits the map size
    public int getZoomLevels(Context context) {
        int W = full_width;
        int H = full_height;
        // map_size comes from the app's integer resources, so the result depends on that resource.
        int size = context.getResources().getInteger(R.integer.map_size);
        int countH = 1;
        while (H > size) {
            H /= 2;
            countH++;
        }
        int countW = 1;
        while (W > size) {
            W /= 2;
            countW++;
        }
        // Each side counts its own halvings, and the larger count wins. For example, with map_size
        // 1000, a 4000x3000 image gives width 4000→2000→1000 (3 levels) and height 3000→1500→750
        // (3 levels), so 3. An image already within the size gives 1.
        return Math.max(countH, countW);
    }

    public String toString(){
        return "=== Media idx = " + idx + " ===\n" +
            "filename = " + filename +"\n" +
            "summary = " + summary + "\n" +
            "mediaCategory = " + media_category + "\n" ;
    }
}
