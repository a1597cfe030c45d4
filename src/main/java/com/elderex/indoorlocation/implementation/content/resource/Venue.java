/*
 * Data holder for a venue read from JSON, together with its list of maps. Once parsing finishes,
 * the list is reordered in place so maps with the latest updatedAt() come first.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.List;

@JsonObject
public class Venue {
    @JsonField
    public String address;
    @JsonField
    public String city;
    @JsonField
    public String country;
    @JsonField
    public String created_at;
    @JsonField
    public String ext_id;
    @JsonField
    public int id;
    @JsonField
    public double lat;
    @JsonField
    public double lng;
    @JsonField
    public String name;
    @JsonField
    public String street;
    @JsonField
    public List<Map> u_maps;
    @JsonField
    public String updated_at;
    @JsonField
    public String url_link;
    @JsonField
    public String zip_code;

    /**
     * Called by the Venue mapper once every field has been set. A null list is left null.
     */
    @OnJsonParseComplete
    protected void onParseComplete() {
        u_maps = sortMapsNewestFirst(u_maps);
    }

    /**
     * In-place bubble sort that returns the same list, newest updatedAt() first; maps without a
     * date go last. Every element must be non-null or the comparison throws.
     */
    private static List<Map> sortMapsNewestFirst(List<Map> maps) {
        // a venue may come without maps
        if(maps == null) {
            return maps;
        }
        // Each outer pass bubbles one element to its final place at the tail, so size() - 1 passes
        // suffice; an empty or one-item list runs no pass. Example with dates t1 < t3: [t1, none,
        // t3] becomes [t1, t3, none] on the first pass and [t3, t1, none] on the second.
        for(int i = 0; i < maps.size() - 1; i++) {
            for(int j = 1; j < maps.size() - i; j++) {
                // An element moves ahead only if it has a date and its neighbour has none or an
                // earlier one. Equal dates never swap, so their input order is kept.
                if(maps.get(j).updatedAt() != null && (maps.get(j - 1).updatedAt() == null
                        || maps.get(j - 1).updatedAt().before(maps.get(j).updatedAt()))) {
                    Map temp = maps.get(j - 1);
                    maps.set(j - 1, maps.get(j));
                    maps.set(j, temp);
                }
            }
        }

        return maps;
    }
}
