/*
 * Holds the user's selected filter tags in a process-wide singleton and persists them to default
 * shared preferences as one comma-joined string. It also uses those tags to choose which tours to
 * show. The constructor restores the saved tags, and the add, remove and toggle methods change
 * only the in-memory list, so saveTags must be called for changes to survive a restart.
 * getTourSelection combines three tag groups: the accessibility tags LSF and AD, the
 * less-than-two-hours flag, and the interest tags, each tested with Tour.containsTag. A separate
 * first-launch boolean is kept under its own preference key.
 */
package fr.solrivo.smartguide.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import fr.solrivo.smartguide.data.content.Tour;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagManager {
    // TODO: mettre tous les tags à leur valeur
    public static final String TAG_LSF = "LSF";
    public static final String TAG_AD = "AD";
    public static final String TAG_BABIES_FACILITIES = "BabiesFacilities";
    public static final String TAG_CLOAK_ROOM = "CloakRoom";
    public static final String TAG_REDUCED_MOBILITY = "ReducedMobility";
    public static final String TAG_MOINS_2_HEURES = "Moinsde2heures";
    public static final String TAG_ANTIQUITES = "Antiquités";
    public static final String TAG_ARTS_DECORATIFS = "ArtsDécoratifs";
    public static final String TAG_HISTOIRE_DU_PALAIS = "Histoiredupalais";
    public static final String TAG_PEINTURES = "Peintures";
    public static final String TAG_SCULPTURE = "Sculptures";

    public static final String TAG_RESTAURANT = "Restaurant";
    public static final String TAG_ACCUEIL = "Accueil";
    public static final String TAG_ENFANT = "Enfant";

    /**
     * Created on first getSingleInstance call and kept for the life of the process.
     */
    protected static TagManager singleInstance = null;

    private String TAG = "TagManager";
    /**
     * Replaced in restoreTags and setTags, so callers holding an earlier reference can end up with
     * a list that is no longer used.
     */
    protected List<String> tags = new ArrayList<>();
    protected String KEY_TAGS = "tags_in_shared_preferences";
    protected String KEY_FIRST_LAUNCH = "first_load_in_shared_preferences";

    protected Context context;

    protected TagManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to the
        // activity that created it.
        this.context = context.getApplicationContext();
        restoreTags();
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument.
     */
    public static TagManager getSingleInstance(Context context) {

        if (singleInstance == null) {
            singleInstance = new TagManager(context);
        }
        return singleInstance;
    }

    // TODO : internasionalize word in tags
    // TODO: check tag before calling add to avoid conflict with KEY_TAGS
    // TODO: notify observer

    // Getters
    public List<Tour> getTourSelection(List<Tour> tours){
        // Tours tagged LSF or AD are added first whenever those tags are selected. When
        // Moinsde2heures is selected, tours under two hours without disabilities are added: all of
        // them if no interest is selected, otherwise only those matching an interest. Without that
        // tag, only tours over two hours that match an interest are added. Example: with tags
        // [ReducedMobility] the condition holds, but with no interests the else branch adds
        // nothing, so the result is empty.
        List<Tour> selectedTours = new ArrayList<>();

        // Add tours that contain the LSF or AD tag
        if(tags.contains(TAG_LSF)){
            selectedTours.addAll(getToursWithTags(tours, TAG_LSF));
        }
        if(tags.contains(TAG_AD)){
            selectedTours.addAll(getToursWithTags(tours, TAG_AD));
        }


        // Si au moins un critère de la recherche est actif
        if (isLessThan2Hours() || getDisabilities().size() != 0  ||  getInterests().size() != 0) {

            if (isLessThan2Hours()) {
                List<Tour> tempList = getToursLessThan2Hours(tours);
                for (Tour tour : tempList) {
                    // si la liste des interests est vide, on ajoute tous les tours de moins de deux heures
                    // Sinon on ajoute les tours de moins de deux heures dont le tag est contenu dans la liste d'interest
                    for (String interest :getInterests()) {
                        if (tour.containsTag(interest) && !selectedTours.contains(tour)) {
                            // The contains check stops a tour from being added once per matching
                            // interest, e.g. a tour tagged both Peintures and Sculptures.
                            selectedTours.add(tour);
                        }
                    }
                }
                // Si la liste des interests est vide
                if (getInterests().size() == 0){
                    selectedTours.addAll(tempList);
                }
            } else {
                List<Tour> tempList = getToursMoreThan2Hours(tours);
                for (Tour tour : tempList) {
                    // ajoute s'il contient un tag d'interest et n'est pas déjà dans la liste
                    for (String interest : getInterests()) {
                         if (tour.containsTag(interest) && !selectedTours.contains(tour)) {
                            selectedTours.add(tour);
                        }
                    }
                }
            }

        }
        return selectedTours;
    }

    // Get all tours which has tag in their list of tags
    public List<Tour> getToursWithTags(List<Tour> tours, String tag){
        // Keeps input order and returns a new list; the input list is not changed.
        List<Tour> toursTemp = new ArrayList<>();

        for(Tour tour : tours) {
            if (tour.containsTag(tag)) {
                toursTemp.add(tour);
            }

        }
        return toursTemp;
    }


   public List<Tour> getToursLessThan2Hours(List<Tour> tours){
           // Tours that have disabilities are left out here; they can only be added through the
           // LSF and AD branch.
           List<Tour> toursTemp = new ArrayList<>();
        for(Tour tour : tours) {
            if (tour.isLessThan2Hours() && tour.getDisabilities().size() == 0) {
               toursTemp.add(tour);
            }
        }

        return toursTemp;
    }

    // Get all tours which has  more 2h in their list of tags
    public List<Tour> getToursMoreThan2Hours(List<Tour> tours){
        List<Tour> toursTemp = new ArrayList<>();
        for(Tour tour : tours) {
            // ajouté s'il dure plus de deux heures et n'a pas de disabilities
            if (tour.isMoreThan2Hours() && tour.getDisabilities().size() == 0) {
                toursTemp.add(tour);
            }
        }

        return toursTemp;
    }

    public boolean isLessThan2Hours(){
        // The null check covers a null list passed to setTags.
        return tags != null && tags.contains(TAG_MOINS_2_HEURES);
    }

    // getDisabilities :
    //  Renvoie une liste de disabilities
    public List<String> getDisabilities(){
        // The order is always LSF, AD, ReducedMobility, whatever order the tags were added in.
        List<String> disabilities = new ArrayList<>();
        if(tags != null) {
            if (tags.contains(TAG_LSF)) {
                disabilities.add(TAG_LSF);
            }
            if (tags.contains(TAG_AD)) {
                disabilities.add(TAG_AD);
            }
            if (tags.contains(TAG_REDUCED_MOBILITY)) {
                disabilities.add(TAG_REDUCED_MOBILITY);
            }
        }
        return disabilities;
    }

    public List<String> getInterests(){
        // Only these five interest tags count; other selected tags are ignored here.
        List<String> interests = new ArrayList<>();
        if(tags != null) {
            if (tags.contains(TAG_ANTIQUITES)) {
                interests.add(TAG_ANTIQUITES);
            }
            if (tags.contains(TAG_ARTS_DECORATIFS)) {
                interests.add(TAG_ARTS_DECORATIFS);
            }
            if (tags.contains(TAG_HISTOIRE_DU_PALAIS)) {
                interests.add(TAG_HISTOIRE_DU_PALAIS);
            }
            if (tags.contains(TAG_PEINTURES)) {
                interests.add(TAG_PEINTURES);
            }
            if (tags.contains(TAG_SCULPTURE)) {
                interests.add(TAG_SCULPTURE);
            }
        }
        return interests;
    }

    // Semi-semantic functions
    public void addTag(String tag){
        // Skips duplicates, so each tag appears at most once when added through this method.
        if(!this.containsTag(tag)){
            this.tags.add(tag);
        }
    }

    /**
     * tag must be non-null because equals is called on it.
     */
    public void removeTag(String tag){
        if(tags.size() > 0){
            for(int i = 0; i < tags.size(); ++i){
                String t = tags.get(i);
                if(tag.equals(t)){
                    tags.remove(i);
                }
            }
        }
    }

    public boolean containsTag(String tag){
        // Linear scan; like removeTag, it needs a non-null tag.
        boolean isIn = false;
        if (tags.size() > 0) {
            for (String t:tags) {
                if(tag.equals(t)){
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }

    public void toggleTag(String tag){
        // Removes the tag if it is present and adds it otherwise.
        if(this.containsTag(tag)){
            this.removeTag(tag);
        }else{
            this.addTag(tag);
        }
    }

    public void toggleTagInverse(String tag){
        if(!this.containsTag(tag)){
            this.addTag(tag);
        }else{
            this.removeTag(tag);
        }
    }

    // Geters-Seters
    public void setTags(List<String> tags){
        // Stores the given list itself rather than a copy, so later changes the caller makes to it
        // show up here.
        this.tags = tags;
    }

    public List<String> getTags(){
        //TODO: renvoi liste, int ou str non trié?
        if(tags.size() > 0) {
            for(int i = tags.size()-1; i >= 0 ; --i){
                String t = tags.get(i);
                if(t.equals("default value")){
                    tags.remove(i);
                }else if(t.equals(TAG_ACCUEIL)){
                    tags.remove(i);
                }else if(t.equals("")) {
                    tags.remove(i);
                }
            }
        }
        return tags;
    }

    // Save-Restore
    public void saveTags() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Tags are joined with commas and split on commas when restored, so a tag containing a
        // comma would not come back the same.
        editor.putString(KEY_TAGS, TextUtils.join(",", this.tags));
        Log.e(TAG, "Save : " + settings.getString(KEY_TAGS, "default value"));
        // commit writes synchronously, so the value is on disk when this method returns.
        editor.commit();
    }

    public List<String> getSaveTags(){
        // Builds a new list without touching the field. Example: "Peintures,LSF" gives [Peintures,
        // LSF], and nothing saved gives [default value].
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String savedString = settings.getString(KEY_TAGS, "default value");
        List<String> tags = new ArrayList<>(Arrays.asList(savedString.split(",")));
        return tags;
    }

    public void restoreTags() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String savedString = settings.getString(KEY_TAGS, "default value");
        // Replaces the field with a new mutable list; ArrayList wraps Arrays.asList so later add
        // and remove calls work.
        tags = new ArrayList<>(Arrays.asList(savedString.split(",")));
        Log.e(TAG, "Restore save : " + tags.toString());
    }


    // TODO : noter FIRST_LAUNCH CHAQUE installation et non une seule fois !
    public void saveFirstLaunch(boolean isFirst) {
        // Stored under a key separate from the tags, so saving tags does not affect it.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_FIRST_LAUNCH, isFirst);
        Log.e(TAG, "Save : " + settings.getBoolean(KEY_FIRST_LAUNCH, true));
        editor.commit();
    }

    public boolean getFirstLaunch() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // true until saveFirstLaunch has stored a value.
        boolean result = settings.getBoolean(KEY_FIRST_LAUNCH, true);
        return result;
    }


}
