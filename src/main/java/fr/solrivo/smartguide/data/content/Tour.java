/*
 * Holds one tour as loaded content: a title, a summary, a comma-separated tag string, and lists of
 * POI and media indices. Each lookup resolves those indices into objects through an AppContent
 * passed in by the caller. Tag helpers test substrings of the tag string, and the title and
 * summary helpers split the text on fixed markers. The POI helpers walk pois_idx in its stored
 * order, so first-match results come from the earliest listed POI.
 */
package fr.solrivo.smartguide.data.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Tour implements Serializable {

    public int idx;
    public String title;
    public String summary;
    public String tags;
    public List<Integer> pois_idx;
    public int type;
    public int map_idx;
    public List<Integer> medias_idx;
    public String subtitle;

    public boolean isLessThan2Hours() {
        // This is a substring test, so the tag may appear anywhere in the string. With null tags
        // this returns false, so isMoreThan2Hours returns true.
        return tags!=null&&tags.contains("Moinsde2heures");
    }

    public boolean isMoreThan2Hours() {
        return !isLessThan2Hours();
    }

    public List<String> getDisabilities() {
        // Collects the listed tag names in a fixed order by substring match. Null tags give an
        // empty list rather than null.
        List<String> result = new ArrayList<>();
        if(tags != null) {
            if(tags.contains("LSF"))
                result.add("LSF");
            if(tags.contains("AD"))
                result.add("AD");
            if(tags.contains("ReducedMobility"))
                result.add("ReducedMobility");
        }
        return result;
    }
    public List<String> getInterests() {
        List<String> result = new ArrayList<>();
        if(tags != null) {
            if(tags.contains("Antiquités"))
                result.add("Antiquités");
            if(tags.contains("ArtsDécoratifs"))
                result.add("ArtsDécoratifs");
            if(tags.contains("Histoiredupalais"))
                result.add("Histoiredupalais");
            if(tags.contains("Peintures"))
                result.add("Peintures");
            if(tags.contains("Sculptures"))
                result.add("Sculptures");
        }
        return result;
    }
    public boolean containsTag(String tag) {
        return tags != null && tags.contains(tag);
    }

    @Override
    public String toString() {
        return "=== Tour idx = "+idx+" ===\n" +
                 "title = "+title+"\n" +
                 "summary = "+summary+"\n" +
                 "map_idx = "+map_idx + "\n" +
                 "tags = "+tags+"\n" +
                 "type = "+type+"\n" +
                 "pois_idx = "+pois_idx.toString()+"\n";
    }

    /**
     * Prefers the first image among the tour's own media. Only if there is none and withPhotoPOI
     * is set does it fall back to the main photo of the first POI that has one.
     */
    public Media getMainPhoto(AppContent appContent, boolean withPhotoPOI) {
        if(medias_idx != null) {
            for(int media_idx : medias_idx) {
                Media media = appContent.getMedia(media_idx);
                if(media.media_category == Media.MediaCategory.MediaCategoryImage)
                    return appContent.getMedia(media_idx);
            }
        }
        if(withPhotoPOI && getFirstPOIWithPhoto(appContent) != null)
            return getFirstPOIWithPhoto(appContent).mainPhoto();
        return null;
    }
    public Media getMainPhoto(AppContent appContent){
        return getMainPhoto(appContent, true);
    }

    /**
     * Every "/" becomes a line break, and the spaces around it are kept.
     */
    public String getNiceTitle(){
        return title.replace("/","\n");
    }
    /**
     * Example: "Name / Sub (1850)" becomes "Name\nSub (1850)", then "Name\nSub \n1850)", and
     * finally "Name\nSub \n1850".
     */
    public String getNiceTitleAndDate(){
        String title = this.title.replace(" / ","\n");
        title = title.replace("(","\n");
        title = title.replace(")","");
        return title;
    }
    /**
     * Keeps the text before the first "(", so "Name (1850)" gives "Name " with its trailing space.
     */
    public String getTitleWithoutDate(){
        return title.split("\\(")[0];
    }
    public String getDateFromTitle(){
        // Takes the piece after the first "(" with ")" removed, so "Name (1850)" gives "1850". A
        // title without "(" gives "".
        return title.split("\\(").length > 1 ? title.split("\\(")[1].replace(")", "") : "";
    }
    //nous renvoi le premier POI qui s'affiche dans une tournée avec une main photo
    public POI getFirstPOIWithPhoto(AppContent content) {
        if(content == null)
            return null;
        if(pois_idx != null && pois_idx.size() > 0) {
            for (int poi_idx : pois_idx) {
                POI p = content.getPOI(poi_idx);
                // Skips indices with no POI in the content and POIs without a main photo.
                if (p != null && p.mainPhoto() != null && !p.mainPhoto().equals(""))
                    return p;
            }
        }
        return null;
    }
    //nous renvoi les poi dans une tournée
    public List<POI> getPOIs(AppContent appContent){
        List<POI> list = new ArrayList<>();
        // Indices with no matching POI are dropped, so the list can be shorter than pois_idx while
        // keeping its order.
        for(int poi_idx : pois_idx){
            POI poi = appContent.getPOI(poi_idx);
            if(poi!=null)
                list.add(poi);
        }
        return list;
    }

    //nous renvoi true si la tournée contient le poi
    public boolean containsPOI(int poi_idx) {
        for (int p : pois_idx) {
            if(p == poi_idx)
                return true;
        }
        return false;
    }

    //nous renvoi les poi dans une tournée qui possèdent une mainPhoto
    public List<POI> getPOIsWithPhoto(AppContent appContent) {
        List<POI> list = new ArrayList<>();
        if(pois_idx != null) {
            for (int poi_idx : pois_idx) {
                POI poi = appContent.getPOI(poi_idx);
                if (poi != null)
                    if (poi.mainPhoto() != null && !poi.mainPhoto().equals(""))
                        list.add(poi);
            }
        }
        return list;
    }

    //nous renvoi les mappoints des poi d'une tournée
    public List<MapPoint> getMapPoints(AppContent content){
        List<MapPoint> list = new ArrayList<>();
        List<POI> pois = getPOIs(content);
        // Each POI's point is looked up for this tour's map_idx, and the list holds whatever
        // getMapPoint returns.
        for(POI p : pois)
            list.add(p.getMapPoint(map_idx));
        return  list;
    }

    //nous renvoi le contenu du champ summary nettoyé de la location (si elle existe)
    public String getSummary(){
        // Example: "A room. Floor 2" gives "A room." because getLocation returns " Floor 2".
        if(summary == null){
            return null;
        } else if(getLocation() != null) {
            return summary.replace(getLocation(), "");
        } else {
            return summary;
        }
    }
    //nous renvoi la location ( si elle existe )
    public String getLocation(){
        // Splits on periods and treats the last piece as the location only when it contains a
        // digit. "A room. Floor 2" yields " Floor 2", with its leading space.
        String summary_array[] = null;
        if(summary!=null)
            summary_array=summary.split("\\.");
        if(summary_array != null && summary_array[summary_array.length-1].matches(".*\\d.*"))
            return summary_array[summary_array.length-1];
        else
            return null;
    }

    public List<String> getTagList(){
        // Splits on "," only, so any spaces around tags stay in the items. The list from
        // Arrays.asList is fixed-size.
        return tags != null ? Arrays.asList(tags.split(",")) : new ArrayList<String>();
    }

    //nous renvoi true si le poi appartient à la tournées
    public boolean hasPOI(int poi_idx){
        // Linear scan of pois_idx, giving the same result as containsPOI.
        for(int idx : pois_idx){
            if(idx==poi_idx)
                return true;
        }
        return false;
    }

    public POI getRandomPOI(AppContent appContent){
        POI poi = null;
        Random random = new Random();
        if(pois_idx!=null&&pois_idx.size() > 0) {
            // A new Random is made on each call and picks one index uniformly. With no indices the
            // result is null.
            int randomIndex = random.nextInt(pois_idx.size());
            poi = appContent.getPOI(pois_idx.get(randomIndex));
        }
        return poi;
    }

    public Map getMap(AppContent appContent) {
        // A map index of 0 is treated as no map.
        return map_idx != 0 ? appContent.getMap(map_idx) : null;
    }

    public List<POI> getPOIsWithTag(AppContent appContent, String... tags){
        // Unlike getPOIsWithPhoto, this returns null rather than an empty list when pois_idx is
        // null. The tag test is left to POI.containsTag with all the given tags.
        if(pois_idx != null) {
            List<POI> list = new ArrayList<>();
            for (int poi_idx : pois_idx) {
                POI poi = appContent.getPOI(poi_idx);
                if (poi != null && poi.containsTag(tags))
                    list.add(appContent.getPOI(poi_idx));
            }
            return list;
        } else {
            return null;
        }
    }
}
