/*
 * Holds the whole guide content in memory: lists of POIs, tours, medias, maps and segments, each
 * item keyed by an int idx. The lookups are linear scans that return the first item whose idx
 * matches, or null when none does. The tour helpers filter tours by tag lists or pick one at
 * random. isValid compares the stored schema version with the one this code expects.
 */
package fr.solrivo.smartguide.data.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppContent implements Serializable {
    public int SCHEMA_VERSION_APP_CONTENT = 3;

    public int schema_version;

    public int idx;
    public String name;
    public List<POI> pois;
    public List<Tour> tours;
    public List<Media> medias;
    public List<Map> maps;
    public List<Segment> segments;

    /**
     * All lists start empty rather than null, so the lookups and loops below can run on a fresh
     * instance.
     */
    public AppContent(){
        this.pois = new ArrayList<POI>();
        this.tours = new ArrayList<Tour>();
        this.medias = new ArrayList<Media>();
        this.maps = new ArrayList<Map>();
        this.segments = new ArrayList<Segment>();
    }

    public POI getPOI(int idx) {
        for (POI p : pois) {
            if (p.idx == idx) {
                return p;
            }
        }
        return null;
    }

    /**
     * Scans every POI's media roles by media_idx and returns the first POI that references the
     * media; a media shared by several POIs yields only the first in list order.
     */
    public POI getPOIWithMedia(int mediaIx) {
        for (POI p : pois) {
            for (Media.MediaRole m : p.medias_roles) {
                if (m.media_idx == mediaIx) {
                    return p;
                }
            }
        }
        return null;
    }

    public Tour getTour(int idx) {
        for (Tour t : tours) {
            if (t.idx == idx) {
                return t;
            }
        }
        return null;
    }

    /**
     * The result follows the order of tourIdxList. An idx with no tour is skipped, and an idx
     * listed twice adds its tour twice.
     */
    public List<Tour> getTours(List<Integer> tourIdxList) {
        List<Tour> result = new ArrayList<>();
        for (int idx : tourIdxList) {
            for (Tour tour : tours) {
                if (tour.idx ==  idx) {
                    result.add(tour);
                }
            }
        }
        return result;
    }

    /**
     * A tour is kept if its tag list holds at least one of the tags. The contains check on result
     * stops a tour that matches several tags from being added more than once.
     */
    public List<Tour> getToursWithOneTags(List<String> tags) {
        List<Tour> result = new ArrayList<Tour>();
        for(Tour tour : tours) {
            for(String tag : tags) {
                if(tour.getTagList().contains(tag)) {
                    if(!result.contains(tour)) {
                        result.add(tour);
                    }
                }
            }
        }
        return result;
    }

    /**
     * A non-empty OR list needs at least one of its tags on the tour, and a non-empty AND list
     * needs all of its tags. A null or empty list sets no condition, so two empty lists return
     * every tour. For example, with OR [a,b] and AND [c], tags 'b,c' pass and 'a' fails.
     */
    public List<Tour> getToursWithTags(List<String> tagListOR, List<String> tagListAND) {
        List<Tour> result = new ArrayList<Tour>();
        for(Tour tour : tours) {
            boolean toAdd = true;
            if (tagListOR != null && tagListOR.size() > 0) {
                toAdd = false;
                for (String tag : tagListOR) {
                    if (tour.getTagList().contains(tag)) {
                        toAdd = true;
                    }
                }
            }
            if (tagListAND != null && tagListAND.size() > 0) {
                for (String tag : tagListAND) {
                    if (!tour.getTagList().contains(tag)) {
                        toAdd = false;
                    }
                }
            }
            if(toAdd) {
                result.add(tour);
            }
        }
        return result;
    }

    /**
     * An empty tag list keeps every tour.
     */
    public List<Tour> getToursWithAllTags(List<String> tags) {
        List<Tour> result = new ArrayList<Tour>();
        for(Tour tour : tours) {
            boolean toAdd = true;
            for (String tag : tags) {
                if (!tour.getTagList().contains(tag)) {
                    toAdd = false;
                }
            }

            if(toAdd) {
                result.add(tour);
            }
        }
        return result;
    }

    /**
     * Filters the given list, not the stored tours, and keeps the tours that carry none of the
     * tags.
     */
    public List<Tour> getToursWithoutTagsAmongst(List<String> tags, List<Tour> amongstTour) {
        List<Tour> result = new ArrayList<Tour>();
        for(Tour tour : amongstTour) {
            boolean toAdd = true;
            for (String tag : tags) {
                if (tour.getTagList().contains(tag)) {
                    toAdd = false;
                }
            }

            if(toAdd) {
                result.add(tour);
            }
        }
        return result;
    }

    /**
     * Returns null for an empty list, otherwise an element chosen uniformly at random.
     */
    public Tour getRandomTourBetween(List<Tour> tourList){
        Tour tour = null;
        if(tourList.size() > 0){
            Random random = new Random();
            int randomPosition = random.nextInt(tourList.size());
            tour = tourList.get(randomPosition);
        }
        return tour;
    }

    /**
     * Returns null when exceptList is at least as long as tourList or excludes every entry of it.
     * Exclusion is matched by idx.
     */
    public Tour getRandomTourBetweenExcept(List<Tour> tourList, List<Tour> exceptList){
        // A candidate is drawn first; the loop below only checks whether at least one tour in
        // tourList is outside exceptList.
        Tour tour = getRandomTourBetween(tourList);
        boolean restart = false;
        boolean anyAllowed = false;
        for(Tour candidate : tourList){
            boolean excluded = false;
            for(Tour exceptionTour : exceptList){
                if(candidate.idx == exceptionTour.idx){
                    excluded = true;
                }
            }
            if(!excluded){
                anyAllowed = true;
            }
        }
        if(tourList.size() <= exceptList.size() || !anyAllowed){
            tour = null;
        } else {
            for(Tour exceptionTour : exceptList){
                if(tour.idx == exceptionTour.idx){
                    restart = true;
                }
            }
            // Draw again until the picked tour is not excluded
            if(restart){
                // Each retry draws a new random tour. The number of draws has no fixed bound, but
                // it ends once a tour that is not excluded comes up, and anyAllowed ensures such a
                // tour exists.
                tour = getRandomTourBetweenExcept(tourList, exceptList);
            }
        }
        return tour;
    }

    public Media getMedia(int idx) {
        for (Media m : medias) {
            if (m.idx == idx) {
                return m;
            }
        }
        return null;
    }

    public Map getMap(int idx) {
        for (Map m : maps) {
            if (m.idx == idx) {
                return m;
            }
        }
        return null;
    }

    public Segment getSegment(int idx) {
        for (Segment s : segments) {
            if (s.idx == idx) {
                return s;
            }
        }
        return null;
    }

    public String toString(){

        String result = "";
        result += "schema_version : " + schema_version + "\n"
                + "idx : " + idx + "\n"
                + "name : " + name + "\n";

        result+= "======== POI ========\n";
        for(POI poi : pois){
            result += poi.toString();
        }

        result += "======== TOUR ========\n";
        for(Tour tour : tours){
            result += tour.toString();
        }

        result += "======== MEDIA ========\n";
        for(Media media : medias){
            result += media.toString();
        }

        result += "======== MAP ========\n";
        for(Map map : maps){
            result += map.toString();
        }

        return result;
    }

    /**
     * schema_version is the value stored with the loaded content; only an exact match with
     * SCHEMA_VERSION_APP_CONTENT counts as valid.
     */
    public boolean isValid() {
        return schema_version == SCHEMA_VERSION_APP_CONTENT;
    }

}
