/*
 * A POI copy marked with the idx of one tour.
 */
package fr.solrivo.smartguide.data.content;

import java.io.Serializable;

public class RestrictedTourPOI extends POI implements Serializable {
    public int tour_idx;

    public RestrictedTourPOI(POI poi, int tour_idx) {
        // Copies only the fields the POI constructor takes, and its lists are the source POI's own
        // lists.
        super(poi.cartel_number, poi.idx, poi.medias_roles, poi.player_type, poi.related_pois_idx, poi.title, poi.artist, poi.period, poi.room, poi.level, poi.wing, poi.copyright, poi.origin);
        this.tour_idx = tour_idx;
    }

    public String toString(){
        return super.toString() +
            "tour_idx = " + tour_idx + "\n" ;
    }
}
