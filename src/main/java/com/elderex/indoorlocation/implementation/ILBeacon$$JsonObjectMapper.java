/*
 * Reads and writes an ILBeacon as a flat JSON object with the keys calibration, major, minor,
 * pos_x and pos_y, using Jackson's streaming parser and generator under LoganSquare's JsonMapper
 * contract. parse walks the object's tokens and hands each key and its value to parseField, then
 * builds the position point from the two coordinates, because the point itself is never written to
 * JSON. serialize writes the same five keys back.
 */
package com.elderex.indoorlocation.implementation;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.elderex.indoorlocation.ElderexPoint;

import java.io.IOException;

public final class ILBeacon$$JsonObjectMapper extends JsonMapper<ILBeacon> {
    @Override
    public ILBeacon parse(JsonParser jsonParser) throws IOException {
        ILBeacon instance = new ILBeacon();
        // A parser that has not been advanced yet has no current token, so it is moved onto the
        // first one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as an array or a scalar, is skipped whole and gives
        // null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the key onto its value, which parseField then reads.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the nested content of an array or object value whose key parseField ignores,
            // so the loop resumes at the next key; for scalar values it does nothing.
            jsonParser.skipChildren();
        }

        // Runs after every key is read, so key order does not matter; a missing pos_x or pos_y
        // leaves 0.0 in the point.
        instance.position = new ElderexPoint(instance.pos_x, instance.pos_y);
        return instance;
    }

    @Override
    public void parseField(ILBeacon instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Unknown keys fall through all branches and are ignored.
        if ("calibration".equals(fieldName)) {
            instance.calibration = (double) jsonParser.getValueAsDouble();
        } else if ("major".equals(fieldName)) {
            instance.setMajor(jsonParser.getValueAsInt());
        } else if ("minor".equals(fieldName)) {
            instance.setMinor(jsonParser.getValueAsInt());
        } else if ("pos_x".equals(fieldName)) {
            instance.pos_x = (double) jsonParser.getValueAsDouble();
        } else if ("pos_y".equals(fieldName)) {
            instance.pos_y = (double) jsonParser.getValueAsDouble();
        }
    }

    @Override
    public void serialize(ILBeacon object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeNumberField("calibration", object.calibration);
        jsonGenerator.writeNumberField("major", object.getMajor());
        jsonGenerator.writeNumberField("minor", object.getMinor());
        jsonGenerator.writeNumberField("pos_x", object.pos_x);
        jsonGenerator.writeNumberField("pos_y", object.pos_y);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
