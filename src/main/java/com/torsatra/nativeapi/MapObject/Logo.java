/*
 * Specializes the native map object as an image logo whose size, aspect-ratio flag and image path
 * are read and written through the base class handle.
 */
package com.torsatra.nativeapi.MapObject;

import com.torsatra.nativeapi.adsumNativeLib;

public class Logo extends CustomObject {
    private String pathToImage = "";

    /**
     * Wraps an existing native logo handle instead of creating a new one.
     */
    public Logo(long logoObject) {
        super(logoObject);
    }

    /**
     * The native logo is made from the image path in a static helper because it must run inside
     * the super(...) call that registers the handle.
     */
    public Logo(String pathToImage) {
        super(makeLogoObject(pathToImage));
    }

    private static long makeLogoObject(String pathToImage) {
        return adsumNativeLib.createLogoObject(pathToImage);
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    public void setSize(double width, double height) {
        adsumNativeLib.LOsetSize(cObject, width, height);
    }

    public double getWidth() {
        return adsumNativeLib.LOgetWidth(cObject);
    }

    public double getHeight() {
        return adsumNativeLib.LOgetHeight(cObject);
    }

    public boolean keepAspectRatio() {
        return adsumNativeLib.LOkeepAspectRatio(cObject);
    }

    public void setKeepAspectRatio(boolean value) {
        adsumNativeLib.LOsetKeepAspectRatio(cObject, value);
    }

    public void setImagePath(String path) {
        adsumNativeLib.LOsetImagePath(cObject, path);
    }

    public String getImagePath() {
        return adsumNativeLib.LOgetImagePath(cObject);
    }
}
