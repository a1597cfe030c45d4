/*
 * Converts ElderexMap objects to and from JSON with a streaming Jackson parser and generator. Each
 * nested value (anchor pair, size, beacons, POIs, zones) is handed to the LoganSquare mapper for
 * its type. parse walks the keys of one JSON object and passes each value to parseField, then
 * skips whatever that handler left unread. It calls the map's onParseComplete hook last, so
 * derived data is built after every field is set. serialize writes the same keys back, leaving out
 * null references but always writing level and switchable_to_outdoor.
 */
package com.elderex.indoorlocation.implementation.map;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.elderex.indoorlocation.ElderexSize;
import com.elderex.indoorlocation.implementation.ILBeacon;
import com.elderex.indoorlocation.implementation.ElderexPoi;
import com.elderex.indoorlocation.implementation.ElderexZone;
import com.elderex.indoorlocation.implementation.coordinates.ElderexGeoAnchorPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON mapper for ElderexMap. Each JSON key is bound to the field of the same name, except "anchors"
 * and "zones_polygons", which fill anchorPair and zones.
 */
public final class ElderexMap$$JsonObjectMapper extends JsonMapper<ElderexMap> {

    /**
     * The nested-type mappers are looked up once, when the class loads, and shared by all calls.
     * Each one serves both single values and every element of the matching arrays.
     */
    private static final JsonMapper<ElderexGeoAnchorPair> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_COORDINATES_UBUDUGEOANCHORPAIR__JSONOBJECTMAPPER = LoganSquare.mapperFor(ElderexGeoAnchorPair.class);
    private static final JsonMapper<ILBeacon> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_ILBEACON__JSONOBJECTMAPPER = LoganSquare.mapperFor(ILBeacon.class);
    private static final JsonMapper<ElderexSize> COM_ELDEREX_INDOORLOCATION_UBUDUSIZE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ElderexSize.class);
    private static final JsonMapper<ElderexPoi> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_UBUDUPOI__JSONOBJECTMAPPER = LoganSquare.mapperFor(ElderexPoi.class);
    private static final JsonMapper<ElderexZone> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_UBUDUZONE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ElderexZone.class);

    @Override
    public final ElderexMap parse(JsonParser jsonParser) throws IOException {
        ElderexMap object = new ElderexMap();
        // A fresh parser has no current token yet, so one step is taken to reach the opening
        // brace. A parser already placed on a value by an enclosing mapper is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as a null literal, a number or an array, yields
        // null. skipChildren consumes an array or object value so the caller's parser stays on the
        // right token.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass moves from the end of the previous value to the next key. getCurrentName reads
        // the key, and nextToken then steps onto its value before dispatch.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Keys that parseField does not match leave their value unread, so an object or array
            // value would otherwise be read as keys. skipChildren jumps past it, and does nothing
            // for scalars or for values already consumed up to their end token.
            jsonParser.skipChildren();
        }
        // Runs only after every key has been read, so onParseComplete sees anchors, beacons and
        // POIs whatever their order in the JSON.
        object.onParseComplete();
        return object;
    }

    @Override
    public final void parseField(ElderexMap instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Keys are matched exactly and case-sensitively. A repeated key overwrites the earlier
        // value, and a key not listed here leaves its field at the default.
        if ("anchors".equals(fieldName)) {
            instance.anchorPair = COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_COORDINATES_UBUDUGEOANCHORPAIR__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("beacons".equals(fieldName)) {
            // A JSON null or any other non-array value sets the list to null rather than empty. An
            // empty array [] gives an empty list, and each element token is passed to the element
            // mapper as it stands.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<ILBeacon> collection = new ArrayList<ILBeacon>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_ILBEACON__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.beacons = collection;
            } else {
                instance.beacons = null;
            }
        } else if ("ext_level".equals(fieldName)) {
            // getValueAsString(null) returns null for a JSON null and for objects or arrays.
            // Numbers and booleans come back as their text.
            instance.ext_level = (String) jsonParser.getValueAsString(null);
        } else if ("level".equals(fieldName)) {
            // getValueAsInt gives 0 when the value cannot be read as an int, such as null or a
            // non-numeric string. A numeric string such as "3" is parsed to 3.
            instance.level = (int) jsonParser.getValueAsInt();
        } else if ("map_original_url".equals(fieldName)) {
            instance.map_original_url = (String) jsonParser.getValueAsString(null);
        } else if ("map_size".equals(fieldName)) {
            instance.map_size = COM_ELDEREX_INDOORLOCATION_UBUDUSIZE__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("non_walkable_zones".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<ElderexZone> collection = new ArrayList<ElderexZone>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_UBUDUZONE__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.nonWalkableZones = collection;
            } else {
                instance.nonWalkableZones = null;
            }
        } else if ("pois".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<ElderexPoi> collection = new ArrayList<ElderexPoi>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_UBUDUPOI__JSONOBJECTMAPPER.parse(jsonParser));
                }
                // Elements are first gathered in a list, because the count is only known at
                // END_ARRAY, and then copied into the array type the field needs. [] gives a
                // zero-length array.
                instance.pois = collection.toArray(new ElderexPoi[collection.size()]);
            } else {
                instance.pois = null;
            }
        } else if ("proximity_UUID".equals(fieldName)) {
            instance.proximity_UUID = (String) jsonParser.getValueAsString(null);
        } else if ("switchable_to_outdoor".equals(fieldName)) {
            // getValueAsBoolean yields false for null and for unreadable values. A nonzero integer
            // reads as true.
            instance.switchable_to_outdoor = (boolean) jsonParser.getValueAsBoolean();
        } else if ("tiles_url_base".equals(fieldName)) {
            instance.tiles_url_base = (String) jsonParser.getValueAsString(null);
        } else if ("zones_polygons".equals(fieldName)) {
            // zones_polygons and non_walkable_zones share the same zone mapper but are stored in
            // different fields.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<ElderexZone> collection = new ArrayList<ElderexZone>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_UBUDUZONE__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.zones = collection;
            } else {
                instance.zones = null;
            }
        }
    }

    @Override
    public final void serialize(ElderexMap object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // writeStartAndEnd is false when the caller wraps these fields in an object it opened
        // itself, so the braces are written only on request.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null references are left out rather than written as JSON null. On parse, a missing key
        // keeps the field at its declared default of null, so the round trip gives the same value.
        if (object.anchorPair != null) {
            jsonGenerator.writeFieldName("anchors");
            COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_COORDINATES_UBUDUGEOANCHORPAIR__JSONOBJECTMAPPER.serialize(object.anchorPair, jsonGenerator, true);
        }
        List<ILBeacon> beacons = object.beacons;
        if (beacons != null) {
            jsonGenerator.writeFieldName("beacons");
            jsonGenerator.writeStartArray();
            for (ILBeacon beacon : beacons) {
                // Null elements are dropped. A list [a, null, b] is written as two items and reads
                // back with size 2.
                if (beacon != null) {
                    COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_ILBEACON__JSONOBJECTMAPPER.serialize(beacon, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.ext_level != null) {
            jsonGenerator.writeStringField("ext_level", object.ext_level);
        }
        // level is read through getLevel, which returns the field unchanged. Like
        // switchable_to_outdoor, it is a primitive and is always written.
        jsonGenerator.writeNumberField("level", object.getLevel());
        if (object.map_original_url != null) {
            jsonGenerator.writeStringField("map_original_url", object.map_original_url);
        }
        if (object.map_size != null) {
            jsonGenerator.writeFieldName("map_size");
            COM_ELDEREX_INDOORLOCATION_UBUDUSIZE__JSONOBJECTMAPPER.serialize(object.map_size, jsonGenerator, true);
        }
        List<ElderexZone> nonWalkableZones = object.nonWalkableZones;
        if (nonWalkableZones != null) {
            jsonGenerator.writeFieldName("non_walkable_zones");
            jsonGenerator.writeStartArray();
            for (ElderexZone zone : nonWalkableZones) {
                if (zone != null) {
                    COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_UBUDUZONE__JSONOBJECTMAPPER.serialize(zone, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        ElderexPoi[] pois = object.pois;
        if (pois != null) {
            jsonGenerator.writeFieldName("pois");
            jsonGenerator.writeStartArray();
            for (ElderexPoi poi : pois) {
                if (poi != null) {
                    COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_UBUDUPOI__JSONOBJECTMAPPER.serialize(poi, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.proximity_UUID != null) {
            jsonGenerator.writeStringField("proximity_UUID", object.proximity_UUID);
        }
        // Written even when false, so parsing this output sets the flag explicitly.
        jsonGenerator.writeBooleanField("switchable_to_outdoor", object.switchable_to_outdoor);
        if (object.tiles_url_base != null) {
            jsonGenerator.writeStringField("tiles_url_base", object.tiles_url_base);
        }
        List<ElderexZone> zones = object.zones;
        if (zones != null) {
            jsonGenerator.writeFieldName("zones_polygons");
            jsonGenerator.writeStartArray();
            for (ElderexZone zone : zones) {
                if (zone != null) {
                    COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_UBUDUZONE__JSONOBJECTMAPPER.serialize(zone, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
