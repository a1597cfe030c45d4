/*
 * Parses a JSON array of typed records into an in-memory catalogue and answers lookups against it.
 * Loading makes two passes over the same array. The first builds one object per record, keyed by
 * numeric id, with beacons keyed by uuid instead. The second turns each record's id arrays into
 * references to those objects, so a link may point to a record earlier or later in the array.
 * Lookups by id read the map directly, while list queries scan every stored object and filter by
 * exact runtime class.
 */
package com.torsatra.nativeapi;

import android.util.Log;

import com.torsatra.nativeapi.DataObject.Beacon;
import com.torsatra.nativeapi.DataObject.Category;
import com.torsatra.nativeapi.DataObject.Collection;
import com.torsatra.nativeapi.DataObject.DataObject;
import com.torsatra.nativeapi.DataObject.Exhibitor;
import com.torsatra.nativeapi.DataObject.Media;
import com.torsatra.nativeapi.DataObject.Person;
import com.torsatra.nativeapi.DataObject.Poi;
import com.torsatra.nativeapi.DataObject.Product;
import com.torsatra.nativeapi.DataObject.Room;
import com.torsatra.nativeapi.DataObject.Service;
import com.torsatra.nativeapi.DataObject.Store;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    /**
     * Every non-beacon record by its id; a later record with the same id replaces the earlier one,
     * and nothing ever clears the map, so a second load adds to or overwrites the first.
     */
    private Map<Integer, DataObject> dataObjects = new HashMap<Integer, DataObject>();
    /**
     * Beacons live apart, keyed by uuid, so they never show up in the id-based or class-based
     * queries.
     */
    private Map<String, Beacon> beacons = new HashMap<String, Beacon>();

    DataManager() {
    }

    /**
     * A malformed top-level array, or an element that is not an object during the first pass, ends
     * the load after logging and leaves whatever was already stored. Other per-record errors are
     * caught inside each pass, so only that record is skipped.
     */
    void loadData(String resultJson) {

        try {
            Log.d("DataManager", "LOADING DATA");
            JSONArray json = new JSONArray(resultJson);
            // All entities must exist before linking, because every link is resolved by looking an
            // id up in the maps.
            createEntities(json);
            createLinks(json);
        } catch (JSONException e) {
            Log.d("DataManager", "Failed to read JSON from core : " + e.getMessage());
        }
    }

    private void createEntities(JSONArray json) throws JSONException {

        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.getJSONObject(i);
            // Reset on each iteration so a record that builds nothing cannot store the previous
            // record's object again.
            DataObject newObject = null;
            Beacon newBeacon = null;
            try {
                // A record without "class" throws here and is skipped. Unknown classes, "text" and
                // "logo" build nothing and are dropped.
                switch (obj.getString("class")) {
                    case "service":
                        newObject = new Service(obj);
                        break;
                    case "exhibitor":
                        newObject = new Exhibitor(obj);
                        break;
                    case "person":
                        newObject = new Person(obj);
                        break;
                    case "product":
                        newObject = new Product(obj);
                        break;
                    case "room":
                        newObject = new Room(obj);
                        break;
                    case "store":
                        newObject = new Store(obj);
                        break;
                    case "collection":
                        newObject = new Collection(obj);
                        break;
                    case "media":
                        newObject = new Media(obj);
                        break;
                    case "category":
                        newObject = new Category(obj);
                        break;
                    case "beacon":
                        newBeacon = new Beacon(obj);
                        break;
                    case "text":
                        break;
                    case "logo":
                        break;
                }
                if (newObject != null) {
                    dataObjects.put(newObject.getId(), newObject);
                } else if (newBeacon != null) {
                    beacons.put(newBeacon.getUuid(), newBeacon);
                }
            } catch (JSONException e) {
                Log.d("DataManager", "Exception while building object : " + e.getMessage());
            }
        }
    }

    /**
     * Runs only after createEntities. Ids that name no stored object are skipped without a log,
     * and a JSON error in one record skips only that record's remaining links.
     */
    private void createLinks(JSONArray json) {

        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject obj = json.getJSONObject(i);
                // The six kinds in this group share one linking path through linkPoi.
                switch (obj.getString("class")) {
                    case "service":
                    case "exhibitor":
                    case "person":
                    case "product":
                    case "room":
                    case "store":
                        linkPoi(obj);
                        break;
                    case "collection":
                        linkCollection(obj);
                        break;
                    case "media":
                        linkMedia(obj);
                        break;
                    case "category":
                        linkCategory(obj);
                        break;
                    case "beacon":
                        linkBeacon(obj);
                        break;
                }
            } catch (JSONException e) {
                Log.d("DataManager", "Failed to create link for object : " + e.getMessage());
            }
        }
    }

    /**
     * Beacon links come from a JSON text stored in the record's "data" field, not from the
     * record's own fields, and the beacon is found again by the uuid inside that text.
     */
    private void linkBeacon(JSONObject obj) throws JSONException {
        JSONObject data = new JSONObject(obj.optString("data", ""));
        Beacon beacon = getBeaconByUuid(data.getString("uuid"));
        JSONArray poiIds = data.getJSONArray("pois");
        for (int i = 0; i < poiIds.length(); i++) {
            Poi poi = getPoi(poiIds.getInt(i));
            // A poi id that resolves to nothing, or a beacon uuid with no stored beacon, adds
            // nothing; found pois are added one at a time.
            if (poi != null && beacon != null) {
                beacon.addPoi(poi);
            }
        }
    }

    /**
     * Each of the three arrays (pois, parents, children) is handled on its own. An absent array
     * leaves its setter uncalled, so that part of the category stays as it was. A present array is
     * passed on with only the ids that resolve, so an array of unknown ids still sets an empty
     * list.
     */
    private void linkCategory(JSONObject obj) throws JSONException {
        Category category = (Category)getDataObject(obj.getInt("id"));
        if (category != null) {
            JSONArray poiIds = obj.optJSONArray("pois");
            List<Poi> poiList = new Vector<>();
            if (poiIds != null) {
                for (int i = 0; i < poiIds.length(); i++) {
                    Poi poi = (Poi)getDataObject(poiIds.getInt(i));
                    if (poi != null) {
                        poiList.add(poi);
                    }
                }
                category.setPoiListe(poiList);
            }

            JSONArray parentIds = obj.optJSONArray("parents");
            List<Category> parentList = new Vector<>();
            if (parentIds != null) {
                for (int i = 0; i < parentIds.length(); i++) {
                    Category parent = (Category)getDataObject(parentIds.getInt(i));
                    if (parent != null) {
                        parentList.add(parent);
                    }
                }
                category.setParents(parentList);
            }

            JSONArray childrenIds = obj.optJSONArray("children");
            List<Category> childrenList = new Vector<>();
            if (childrenIds != null) {
                for (int i = 0; i < childrenIds.length(); i++) {
                    Category child = (Category)getDataObject(childrenIds.getInt(i));
                    if (child != null) {
                        childrenList.add(child);
                    }
                }
                category.setChildren(childrenList);
            }
        }
    }

    /**
     * Same pattern for a collection's "medias" array: the setter runs only when the array is
     * present, and it gets only the media ids that are found.
     */
    private void linkCollection(JSONObject obj) throws JSONException {
        Collection collection = (Collection)getDataObject(obj.getInt("id"));
        if (collection != null) {
            JSONArray mediaIds = obj.optJSONArray("medias");
            List<Media> mediaList = new Vector<>();
            if (mediaIds != null) {
                for (int i = 0; i < mediaIds.length(); i++) {
                    Media media = getMedia(mediaIds.getInt(i));
                    if (media != null) {
                        mediaList.add(media);
                    }
                }
                collection.setMedias(mediaList);
            }
        }
    }

    /**
     * Follows the category pattern for a media item's "pois" and for the collections listed under
     * the singular key "collection".
     */
    private void linkMedia(JSONObject obj) throws JSONException {
        Media media = getMedia(obj.getInt("id"));
        if (media != null) {
            JSONArray poiIds = obj.optJSONArray("pois");
            List<Poi> poiList = new Vector<>();
            if (poiIds != null) {
                for (int i = 0; i < poiIds.length(); i++) {
                    Poi poi = (Poi)getDataObject(poiIds.getInt(i));
                    if (poi != null) {
                        poiList.add(poi);
                    }
                }
                media.setPoiList(poiList);
            }

            JSONArray collectionIds = obj.optJSONArray("collection");
            List<Collection> collectionList = new Vector<>();
            if (collectionIds != null) {
                for (int i = 0; i < collectionIds.length(); i++) {
                    Collection collection = (Collection)getDataObject(collectionIds.getInt(i));
                    if (collection != null) {
                        collectionList.add(collection);
                    }
                }
                media.setCollections(collectionList);
            }
        }
    }

    /**
     * Shared by the six poi-like kinds. Media and categories follow the present-array rule of the
     * other link methods.
     */
    private void linkPoi(JSONObject obj) throws JSONException {
        Poi poi = (Poi)getDataObject(obj.getInt("id"));
        if (poi != null) {
            JSONArray mediaIds = obj.optJSONArray("medias");
            List<Media> mediaList = new Vector<>();
            if (mediaIds != null) {
                for (int i = 0; i < mediaIds.length(); i++) {
                    Media media = getMedia(mediaIds.getInt(i));
                    if (media != null) {
                        mediaList.add(media);
                    }
                }
                poi.setMediaList(mediaList);
            }

            JSONArray categoryIds = obj.optJSONArray("categories");
            List<Category> categoryList = new Vector<>();
            if (categoryIds != null) {
                for (int i = 0; i < categoryIds.length(); i++) {
                    Category category = getCategory(categoryIds.getInt(i));
                    if (category != null) {
                        categoryList.add(category);
                    }
                }
                poi.setCategoryList(categoryList);
            }

            // Places are kept as raw ints with no lookup. setPlaces is called even when the array
            // is absent, which gives an empty list rather than leaving the old value.
            JSONArray placeIds = obj.optJSONArray("places");
            List<Integer> placeList = new Vector<>();
            if (placeIds != null) {
                for (int i = 0; i < placeIds.length(); i++) {
                    placeList.add(placeIds.getInt(i));
                }
            }
            poi.setPlaces(placeList);
        }
    }

    public Poi getPoi(int id) {
        return (Poi)getDataObject(id);
    }

    /**
     * Matches only objects whose class directly extends Poi. An object created as Poi itself has
     * Poi's parent as its superclass, and a class two levels below Poi has another superclass, so
     * neither is returned.
     */
    public List<Poi> getAllPois() {
        List<Poi> res = new Vector<>();
        for (Map.Entry<Integer, DataObject> obj : dataObjects.entrySet()) {
            if (obj.getValue().getClass().getSuperclass() == Poi.class) {
                res.add((Poi)obj.getValue());
            }
        }
        return res;
    }

    public Media getMedia(int id) {
        return (Media)getDataObject(id);
    }

    public List<Media> getAllMedias() {
        // Raw cast over the exact-class filter, so media subclasses are left out.
        return (List)getDataObjectList(Media.class);
    }

    public Collection getCollection(int id) {
        return (Collection)getDataObject(id);
    }

    public List<Collection> getAllCollections() {
        return (List)getDataObjectList(Collection.class);
    }

    /**
     * First collection whose parameters equal the argument. HashMap order decides which one when
     * several match, and the result is null when none do.
     */
    public Collection getCollectionByParameter(String parameter) {
        for (Map.Entry<Integer, DataObject> obj : dataObjects.entrySet()) {
            if (obj.getValue().getClass() == Collection.class && ((Collection) obj.getValue()).getParameters().equals(parameter)) {
                return (Collection) obj.getValue();
            }
        }
        return null;
    }

    public Category getCategory(int id) {
        return (Category)getDataObject(id);
    }

    /**
     * The stored type is the receiver of equals, so a null argument matches no category.
     */
    public List<Category> getCategories(String type) {
        List<Category> res = new Vector<>();
        for (Map.Entry<Integer, DataObject> obj : dataObjects.entrySet()) {
            if ((obj.getValue().getClass() == Category.class) && (((Category) obj.getValue()).getType().equals(type))) {
                res.add((Category)obj.getValue());
            }
        }
        return res;
    }

    public List<Category> getAllCategories() {
        return (List)getDataObjectList(Category.class);
    }

    /**
     * Filters the exact-class category list by each category's own root test.
     */
    public List<Category> getRootCategories() {
        List<Category> list = getAllCategories();
        List<Category> res = new Vector<>();
        for (Category cat : list) {
            if (cat.isRootCategory()) {
                res.add(cat);
            }
        }
        return res;
    }

    public DataObject getDataObject(int id) {
        return dataObjects.get(id);
    }

    /**
     * Linear scan over all stored objects. It returns the first match in hash order, or null.
     */
    public DataObject getDataObjectByClientId(String clientId) {
        for (Map.Entry<Integer, DataObject> obj : dataObjects.entrySet()) {
            if (obj.getValue().getClientId().equals(clientId)) {
                return obj.getValue();
            }
        }
        return null;
    }

    /**
     * Exact name match among objects of exactly the given class. It returns the first in hash
     * order, or null.
     */
    public DataObject getDataObjectByName(Class type, String name) {
        List<DataObject> res = getDataObjectList(type);
        for (DataObject object : res) {
            if (object.getName().equals(name)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Compares runtime classes with ==, so passing a parent class matches only objects created as
     * that class itself. For example, asking for Poi.class does not return its subclasses'
     * instances.
     */
    public List<DataObject> getDataObjectList(Class type) {
        List<DataObject> res = new Vector<>();
        for (Map.Entry<Integer, DataObject> obj : dataObjects.entrySet()) {
            if (obj.getValue().getClass() == type) {
                res.add(obj.getValue());
            }
        }
        return res;
    }

    public Beacon getBeaconByUuid(String uuid) {
        return beacons.get(uuid);
    }

    /**
     * Copies the beacons into a new list, so callers can change the list without changing the map.
     */
    public List<Beacon> getAllBeacons() {
        return new Vector<>(beacons.values());
    }
}
