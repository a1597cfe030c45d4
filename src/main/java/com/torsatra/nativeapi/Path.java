package com.torsatra.nativeapi;

import com.torsatra.nativeapi.MapObject.Logo;

/**
 * Settings of the path drawn with drawPathToPlace(), drawPathToPoi() or
 * drawPathToMultiplePlaces().
 * <ul>
 * <li>Before computing the path, the method setPoiAsStartPoint or
 * setPlaceAsStartPoint must be used in order to indicate a starting place to
 * the pathfinding algorithm.</li>
 * <li>In order to reset the display, the method resetPath() must be used.</li>
 * </ul>
 */
public class Path {
    /**
     * Helper enumeration for allowed 3DPathMarker orientation modes.
     */
    public enum PathMarkerOrientation {
        /**
         * Marker will always be oriented to face to the camera.
         */
        ROTATE_TO_CAMERA, 
        
        /**
         * Marker will always be oriented to face to the camera. The rotation
         * is linked to Z axis rotation only.
         */
        ROTATE_TO_SCREEN, 
        
        /**
         * Marker rotation will not be updated at all.
         */
        STATIC_FLAT;
    }

	private adsumNativeLib wrapper;
	
    /**
     * All settings below go to static natives that take no object reference, so every Path
     * instance reads and changes one shared path configuration.
     */
    public Path(adsumNativeLib wrapper) {
    	this.wrapper = wrapper;
    }

	/**
	 * @return the path pattern image path.
	 */
	public String getPatternImagePath() {
		return adsumNativeLib.getPatternPath();
	}

	public void setPatternImagePath(String patternImagePath) {
		adsumNativeLib.setPatternPath(patternImagePath);
	}

	/**
	 * @return the pattern width.
	 */
    public int getPatternWidth() {
		return adsumNativeLib.getPatternWidth();
	}

	public int getPatternHeight() {
		return adsumNativeLib.getPatternHeight();
	}

	/**
	 * Defines the desired texture pattern size, without stretching it or making
	 * the texture pixelized.
	 * 
	 * @param patternWidth
	 *            the desired width
	 * @param patternHeight
	 *            the desired height
	 */
	public void setPatternSize(int patternWidth, int patternHeight) {
		adsumNativeLib.setPatternSize(patternWidth, patternHeight);
	}

	/**
	 * @return the path speed.
	 */
    public int getSpeed() {
		return adsumNativeLib.getPathSpeed();
	}

	public void setSpeed(int speed) {
		adsumNativeLib.setPathSpeed(speed);
	}

	/**
	 * Enables or disables the floor switch indicator.
	 */
	public void setFloorSwitchIndicatorEnabled(boolean enabled) {
		adsumNativeLib.setFloorSwitchIndicatorEnabled(enabled);
	}

	public boolean getFloorSwitchIndicatorEnabled() {
		return adsumNativeLib.getFloorSwitchIndicatorEnabled();
	}

	/**
	 * Set the floor switch indicator scale.
	 * 
	 * @param floorSwitchIndicatorScale
	 */
	public void setFloorSwitchIndicatorScale(float floorSwitchIndicatorScale) {
		adsumNativeLib.setFloorSwitchIndicatorScale(floorSwitchIndicatorScale);
	}

	/**
	 * Set depth test on marker.
	 */
	public void setDepthTestOnMarker(boolean depthTestOnMarker) {
		adsumNativeLib.setDepthTestOnMarker(depthTestOnMarker);
	}

	public boolean getDepthTestOnMarker() {
		return adsumNativeLib.getDepthTestOnMarker();
	}

	/**
	 * Set depth test on path.
	 */
	public void setDepthTestOnPath(boolean depthTestOnPath) {
		adsumNativeLib.setDepthTestOnPath(depthTestOnPath);
	}

	public boolean getDepthTestOnPath() {
		return adsumNativeLib.getDepthTestOnPath();
	}

	/**
	 * 
	 * @return the integer value which detects a change in the project.
	 */
	public int getRedrawTriggerValue() {
		return adsumNativeLib.getRedrawTriggerValue();
	}

	public void setRedrawTriggerValue(int value) {
		adsumNativeLib.setRedrawTriggerValue(value);
	}

	/**
	 * @return the path space.
	 */
	public float getSpace() {
		return adsumNativeLib.getPathSpace();
	}

	public void setSpace(float space) {
		adsumNativeLib.setPathSpace(space);
	}

	/**
	 * Setting a fixed offset to be applied on the path pattern texture. Use
	 * it to correct incorrect positions.
	 * 
	 * @param x
	 *            (front-back)
	 * @param y
	 *            (left-right)
	 * @param z
	 *            (height)
	 */
	public void setPatternOffset(float x, float y, float z) {
		adsumNativeLib.setPatternOffset(x, y, z);
	}

	/**
	 * 
	 * @return the offset of the path pattern.
	 */
    public Vector getPatternOffset(int width, int height) {
		Vector ret = new Vector();
		double[] doubleData = adsumNativeLib.getPatternOffset();
		// A native array with fewer than three values leaves the Vector as constructed rather than
		// partly set; values past the third are ignored.
		if (doubleData.length >= 3) {
			ret.setX(doubleData[0]);
			ret.setY(doubleData[1]);
			ret.setZ(doubleData[2]);
		}
		return ret;
	}

	/**
	 * 
	 * @param mode
	 *            Defines the marker mode (orientation) to use to draw the
	 *            marker to the path.
	 */
	public void setMarkerMode(PathMarkerOrientation mode) {
		// Sends the enum ordinal: ROTATE_TO_CAMERA is 0, ROTATE_TO_SCREEN 1, STATIC_FLAT 2.
		// Reordering or inserting constants changes the mode the native side receives.
		adsumNativeLib.setMarkerMode(mode.ordinal());
	}

	/**
	 * 
	 * @return the mode to use to draw the marker to the path.
	 */
    public int getMarkerMode() {
		// Returns the int form rather than PathMarkerOrientation; setMarkerMode writes ordinals,
		// so PathMarkerOrientation.values() is the matching lookup.
		return adsumNativeLib.getMarkerMode();
	}

	/**
	 * 
	 * @param width
	 *            the desired marker width. Applies also for texture marker.
	 * @param height
	 *            the desired marker height. Applies also for texture marker.
	 */
	public void setMarkerSize(int width, int height) {
		adsumNativeLib.setMarkerSize(width, height);
	}

	/**
	 * Defines the marker width. Applies also for texture marker.
	 */
    public int getMarkerWidth() {
		return adsumNativeLib.getMarkerWidth();
	}

	/**
	 * Defines the marker height. Applies also for texture marker.
	 */
	public int getMarkerHeight() {
		return adsumNativeLib.getMarkerHeight();
	}

	/**
	 * Set an offset applied to the marker position.
	 * 
	 * @param x
	 *            the offset on the x axis
	 * @param y
	 *            the offset on the y axis
	 * @param z
	 *            the offset on the z axis
	 */
	public void setMarkerOffset(float x, float y, float z) {
		adsumNativeLib.setMarkerOffset(x, y, z);
	}

	/**
	 * 
	 * @return the marker offset.
	 */
	public double[] getMarkerOffset() {
		// Returns the native array itself, without the length check that getPatternOffset applies.
		return adsumNativeLib.getMarkerOffset();
	}

	/**
	 * 
	 * @param pulse
	 *            Defines the delay in milliseconds between two marker position
	 *            refresh in the map.
	 */
	public void setMarkerPulse(int pulse) {
		// Set in whole milliseconds; getMarkerPulse reads it back as a float.
		adsumNativeLib.setMarkerPulse(pulse);
	}

	/**
	 * 
	 * @return the delay between two marker position refresh in the map.
	 */
	public float getMarkerPulse() {
		return adsumNativeLib.getMarkerPulse();
	}

	/**
	 * 
	 * @param motion
	 *            enable the pattern texture displacement on the path.
	 */
	public void setPathMotion(boolean motion) {
		adsumNativeLib.setPathMotion(motion);
	}

	/**
	 * 
	 * @return the pattern texture displacement state on the path.
	 */
	public boolean getPathMotion() {
		return adsumNativeLib.getPathMotion();
	}

	/**
	 * if set to true, marker will stick on path line whatever it's GPS value.
	 * 
	 * @param stickOnPath
	 */
	public void setStickOnPath(boolean stickOnPath) {
		adsumNativeLib.setStickOnPath(stickOnPath);
	}

	public boolean getStickOnPath() {
		return adsumNativeLib.getStickOnPath();
	}

	/**
	 * 
	 * @param markerTransitionDuration
	 *            Defines the transition duration of marker position updates.
	 */
	public void setMarkerTransitionDuration(float markerTransitionDuration) {
		adsumNativeLib.setMarkerTransitionDuration(markerTransitionDuration);
	}

	/**
	 * 
	 * @return the transition duration.
	 */
	public float getMarkerTransitionDuration() {
		return adsumNativeLib.getMarkerTransitionDuration();
	}

	/**
	 * 
	 * @param value
	 *            Changes the rendering mode to the PRM mode.
	 */
	public void setPRMMode(boolean value) {
		adsumNativeLib.setPRMMode(value);
	}

	/**
	 * 
	 * @return the rendering mode of the path.
	 */
	public boolean isPRM() {
		return adsumNativeLib.isPRM();
	}

	/**
	 * @return the path marker logo
	 */
	public Logo getMarkerLogo() {
		// Builds a new Logo around the current native pointer on every call, so two calls never
		// return the same Java object.
		long markerLogoPointer = adsumNativeLib.getMarkerLogoPointer();
		return new Logo(markerLogoPointer);
	}

	/**
	 * @param spaceName
	 * @return false if spaceName is not found, true otherwise.
	 */
	public boolean closePathBySpaceName(String spaceName) {
		// Closing and opening share one native call, where false closes and true opens. Both
		// return false when no space has that name.
		return adsumNativeLib.setPathStatusBySpaceName(spaceName, false);
	}

	/**
	 * @param spaceName
	 * @return false if spaceName is not found, true otherwise.
	 */
	public boolean openPathBySpaceName(String spaceName) {
		return adsumNativeLib.setPathStatusBySpaceName(spaceName, true);
	}

}
