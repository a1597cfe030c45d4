/*
 * Wraps a native map object behind a long handle and forwards each getter and setter to a static
 * call on adsumNativeLib that takes the handle as its first argument. The constructor registers
 * the handle with the native side and stores it in cObject, which subclasses such as Label and
 * Logo use for their own native calls. Nothing but the handle is kept on the Java side, so every
 * read goes back to native code. When the wrapper is finalized, the native object is destroyed
 * only if it has not been added to a map.
 */
package com.torsatra.nativeapi.MapObject;

import com.torsatra.nativeapi.Coordinates3D;
import com.torsatra.nativeapi.adsumNativeLib;

public class CustomObject {
    /**
     * Takes a handle from a native create call or an existing native object, and registers it
     * before storing it.
     */
    protected CustomObject(long customObject) {
        adsumNativeLib.registerCustomObjectRef(customObject);
        this.cObject = customObject;
    }

    @Override
    protected void finalize() {
        if (!adsumNativeLib.COisCustomObjectAddedToMap(cObject))
            adsumNativeLib.destroyCustomObject(cObject);
    }

    /**
     * Native orientation codes start at 1 while ordinals start at 0, so 1 maps to RotateToScreen
     * and 2 to StaticFlat; any other code throws ArrayIndexOutOfBoundsException.
     */
    private static Orientation intToOrientation(int value) {
        return Orientation.values()[value-1];
    }

    private static int orientationToInt(Orientation value) {
        return value.ordinal() + 1;
    }


    public void setOffset(Coordinates3D coord) {
        adsumNativeLib.COsetOffset(cObject, coord.x, coord.y, coord.z);
    }

    public Coordinates3D getOffset() {
        double[] coord = adsumNativeLib.COgetOffset(cObject);
        return new Coordinates3D(coord);
    }

    /**
     * Always-on-top is stored natively as the depth test being off, so the flag is inverted on
     * both set and get.
     */
    public void setAlwaysOnTop(boolean value) {
        adsumNativeLib.COsetDepthTest(cObject, !value);
    }

    public boolean isAlwaysOnTop() {
        return !adsumNativeLib.COgetDepthtest(cObject);
    }

    public void setOrientationMode(Orientation mode) {
        adsumNativeLib.COsetOrientationMode(cObject, orientationToInt(mode));
    }

    public Orientation getOrientationMode() {
        return intToOrientation(adsumNativeLib.COgetOrientationMode(cObject));
    }

    public void setAutoScale(boolean autoScale) {
        adsumNativeLib.COsetAutoScale(cObject, autoScale);
    }

    public boolean getAutoScale() {
        return adsumNativeLib.COgetAutoScale(cObject);
    }

    public void setPriority(int value) {
        adsumNativeLib.COsetPriority(cObject, value);
    }

    public int getPriority() {
        return adsumNativeLib.COgetPriority(cObject);
    }

    public void setPosition(Coordinates3D coord) {
        adsumNativeLib.COsetPosition(cObject, coord.x, coord.y, coord.z);
    }

    public void updatePositionWith3DWorldCoordinates(Coordinates3D coord, long floorId)
    {
        adsumNativeLib.COupdatePositionWith3DWorldCoordinates(cObject, coord.x, coord.y, coord.z, floorId);
    }

    public void updatePositionWithGPSCoordinates(double latitude, double longitude, long floorId) {
        adsumNativeLib.COupdatePositionWihGPSCoordinates(cObject, latitude, longitude, floorId);
    }
    public Coordinates3D getPosition() {
        double[] coord =adsumNativeLib.COgetPosition(cObject);
        return new Coordinates3D(coord);
    }

    public long getFloorId() {
        return adsumNativeLib.COgetFloorId(cObject);
    }

    public long getPlaceId() {
        return adsumNativeLib.COgetPlaceId(cObject);
    }

    public void show(){
        adsumNativeLib.COShow(cObject);
    }

    public void hide() {
        adsumNativeLib.COHide(cObject);
    }

    public boolean isVisible() {
        return adsumNativeLib.COisVisible(cObject);
    }

    public void setBackgroundImage(String backgroundImagePath, int width, int heigth)
    {
        adsumNativeLib.COsetBackgroundImage(cObject,backgroundImagePath,width,heigth);
    }

    public String getBackgroundImagePath()
    {
        return adsumNativeLib.COgetBackgroundImagePath(cObject);
    }

    public double getBackGroundImageWidth()
    {
        return adsumNativeLib.COgetBackGroundImageWidth(cObject);
    }

    public double getBackGroundImageheight()
    {
        return adsumNativeLib.COgetBackGroundImageheight(cObject);
    }

    public long getHiddenCustomObjectPointer()
    {
        return cObject;
    }

    protected long cObject;

    public enum Orientation {
        RotateToScreen,
        StaticFlat
    }


}
