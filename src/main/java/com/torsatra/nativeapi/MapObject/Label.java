/*
 * Specializes the native map object as a text label, adding size, text and color calls that go
 * through the handle kept by the base class.
 */
package com.torsatra.nativeapi.MapObject;

import com.torsatra.nativeapi.adsumNativeLib;

public class Label extends CustomObject {
    private static long makeTextObject(String text) {
        return adsumNativeLib.createTextObject(text);
    }

    public Label(long textObject) {
        super(textObject);
    }

    /**
     * The native text object is made in a static helper because it must be created inside the
     * super(...) argument, before the base constructor registers the handle.
     */
    public Label(String text) {
        super(makeTextObject(text));
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    public void setSize(int value) {
        adsumNativeLib.TOsetSize(cObject, value);
    }

    public int getSize() {
        return adsumNativeLib.TOgetSize(cObject);
    }

    public void setText(String value) {
        adsumNativeLib.TOsetText(cObject, value);
    }

    public String getText() {
        return adsumNativeLib.TOgetText(cObject);
    }

    public void setColor(String color) {
        adsumNativeLib.TOsetColor(cObject, color);
    }

    public void setBackgroundColor(String backgroundColor) {
        adsumNativeLib.TOsetBackgroundColor(cObject, backgroundColor);
    }

    public enum CenterMode {
        CenterModeCenter,
        CenterModetop,
        CenterModebottom,
        CenterModeNone
    }

}
