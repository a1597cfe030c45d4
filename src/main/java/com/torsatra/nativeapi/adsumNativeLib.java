package com.torsatra.nativeapi;

/**
 * Every method here is a static JNI binding. The JVM links each one to a native symbol built from
 * the package, this class name and the method name. Renaming or moving any of them, or the class,
 * makes the call fail with UnsatisfiedLinkError until the native side matches again.
 */
public class adsumNativeLib {

	public enum CameraMode {
		ORTHO, FULL
	}

    // Allow to get the map's events.
    protected interface IAdsumListener {

        /**
         * called when an synchronization event happens
         * 
         * @params synchronization event type
         *         0 means synchronization started.
         *         1 means synchronization successful.
         *         2 means synchronization fail.
         */
        void onSynchronizationEvent(int event);

        /**
         * called when the start event occurs
         * @params 0 means synchronization is done (equivalent to the previous onSynchronizationEvent(0))
         *         1 means start of init is done (or rebuilding map is done)
         */
        void onStartEvent(int eventType);

        /**
         * called when the map is totally loaded
         */
        void onMapLoaded();	

        /**
         * called when a floor is clicked
         */
        void onFloorClicked(int floor);

        /**
         * called when a floor changes
         */
        void onFloorChanged(int floor);

        /**
         * called when a building is clicked
         */
        void onBuildingClicked(int building);

        /**
         * called when one or more poi are clicked on
         */
        void onPoiClicked(int[] idList, int numberOfPoi);
        
        /**
         * called when a floor is intersected by touch event
         */
        void onFloorIntersectedAtPosition(int floorId, double x, double y, double z);

        /**
         * called when a text is clicked on
         */
        void onTextClicked(int[] idList, int numberOfTexts);
    }


    static {
        // Runs once, when the class is first initialised, before any native method can be called.
        // On Android the name maps to libadsumNativeLib.so. If the library cannot be loaded, class
        // initialisation fails and every later use of the class fails too.
        System.loadLibrary("adsumNativeLib");
    }

    /* package */  static native void disableCompassMode();
    /* package */  static native void enableCompassMode();

    /**
     * Set the data path, and the binary cache data file.
     */
    public static native void createCore(String externa_data_path, String cache_file);

    /**
     * Initialize the map. This will re-init the map renderer and the interaction engine,
     * allowing the app to drop and reinstate the different OpenGL context.
     */
    public static native void init(int width, int height, int famtLevel, int densityDpi);

    /**
     * Enable auto synchro.
     */
    public static native boolean start();

    /**
     * Destroy the previously initialized map.
     */
    public static native void destroy();

    public static native void enablePathCenter(boolean enable);
    
    /**
     * Set the m_iFrame number <br>m_iFrame will be used to compute the current
     * carto animation.<br>(see initiate_step_frame_transition) it must be call
     * after evalAccelerometer and before the core update it must be used if
     * you call carto rotation features (and hidfixed it should not be used if
     * you use animate camera/onefingerswipe).
     */
    public static native void step();

    /**
     * Compute camera movements.
     */
    public static native boolean update(boolean animation_only);

    /**
     * Compute camera updates and update hid.
     * 
     * @param is_synchro
     *            update between 2 synchro.
     */
    public static native boolean forceUpdate(boolean is_synchro);

	/**
	 * pointerId tells simultaneous fingers apart across press, move and release; touchMoveEventEnd
	 * takes no position.
	 */
	public static native void touchPressEvent(float x, float y, int pointerId);
	public static native void touchMoveEvent(float x, float y, int pointerId);
	public static native void touchMoveEventEnd();
	
    public static native void touchReleaseEvent(float x, float y, int pointerId);

    /**
     * Register the informations needed by the native to call the java class's
     * functions.
     */
    public static native void registerJavaListener(IAdsumListener listener);

    /**
     * Set the camera orientation to bearing or north with a fixed animation
     * (degree).
     */
    public static native void rotateToBearing(float bearing);

    /**
     * save the actual camera position and the actual rotation.
     */
    public static native void saveCamera();

    /**
     * Rotate the camera from the actual camera position (degree).
     */
    public static native void rotateRelative(float angle);

    /**
     * Rotate the camera in the real north direction with an annimation.
     * (degree).
     */
    public static native void rotateAbsolute(float angle);

    /**
     * Set the zoom level (must be between 2 and 12).
     */
    public static native void setZoom(float zoom);

    /**
     * Get a zoom level.
     */
    public static native float getZoom();

    /**
     * Set the camera back to his default position.
     */
    public static native void setSiteView();

    /**
     * When set to true, the site is visible (earth).
     */
    public static native void setSiteVisible(boolean isVisible);

    /**
     * Set the camera mode.
     */
    public static native void setCameraMode(int mode);

    /**
     * Go Home.
     */
    public static native void goHome();

    /**
     * Centers the camera on a place.
     */
    public static native void centerOnPlace(long mapObjectPointer);

    /**
     * Centers the camera on a POI.
     */
    public static native void centerOnPOI(long mapObjectPointer);

    /**
     * Centers the camera on a place and set the zoom level.
     */
    public static native void centerOnPlaceAndZoom(long mapObjectPointer, float zoom);

    /**
     * Centers the camera on a POI and set the zoom level.
     */
    public static native void centerOnPOIAndZoom(long mapObjectPointer, float zoom);

    /**
     * Centers the camera on a place and set the zoom level using the selected time lapse (duration is in second).
     */
    public static native void centerOnPlaceAndZoomWithDuration(long mapObjectPointer, float zoom, float duration);

    /**
     * Centers the camera on a POI and set the zoom level using the selected time lapse (duration is in second).
     */
    public static native void centerOnPOIAndZoomWithDuration(long mapObjectPointer, float zoom, float duration);

    /**
     * Reset the current Path.
     */
    public static native void resetPath();

    /**
     * Tell the core to limit the camera's movement withing the site only.
     */
    public static native void limitCameraMovement(boolean is_limit);

    /**
	 * @return all the POIs.
	 */
	public static native int[] getPOIs();

	/**
	 * @param placeID
	 *            ID
	 * 
	 * @return Retrieves the opened maps places linked to a <b>placeID</b>
	 */
	public static native int[] getPOIPlaces(int placeID);
    /**
     * @param placeID
     * 
     * @return Retrieves the position of the place. (Position[3]) Could be null
     *         if cannot be found.
     */
    public static native double[] getPlacePosition(int placeID);

    /**
     * @param placeID
     * 
     * @return Retrieves the projectedCoordinates of the place. (Position[3]) Could be null
     *         if cannot be found.
     */
    public static native double[] getPlaceProjectedCoordinates(int placeID);

    /**
     * @param placeID
     * 
     * @return Retrieves the floor of the place.
     */
    public static native int getPlaceFloor(int placeID);
    
    /**
     * @param placeID
     * 
     * @return Retrieves the name of the place.
     */
    public static native String getPlaceName(int placeID);

    /**
     * Convert a client Id to an adsum POI ID.
     */
    public static native int convertClientIdToPoiId(int clientId);

    /**
     * Convert an adsum POI ID to a client ID.
     */
    public static native int convertPoiIdToClientId(int clientId);

    /**
     * Highlight a place with a color and an alpha.
     */
    public static native void highLightPlace(int placeID, float r, float g, float b, float a);

    /**
     * Highlight a poi with a color and an alpha.
     */
    public static native void highLightPOI(int poiID, float r, float g, float b, float a);

    /**
     * UnLight a place.
     */
    public static native void unLightPlace(int placeID);

    /**
     * UnLight a POI.
     */
    public static native void unLightPOI(int poiID);

    /**
     * UnLight all places.
     */
    public static native void unLightAll();

    /**
     * Highlight a shape by name with a color and an alpha.
     */
    public static native void highLightShapeByName(String name, float r, float g, float b, float a);

    /**
     * customize the color of all site inactive place.
     */
    public static native void customizeInactivePlace(float r, float g, float b, float a);

    /**
     * setLowMemoryMode
     */
    public static native void setLowMemoryMode(boolean active);

    /**
     * setMapBackgroundColor
     */
    public static native void setMapBackgroundColor(float r, float g, float b, float a);

    /**
     * Set a place as the path start point.
     */
    public static native boolean setPlaceAsStartPoint(int placeID);

    /**
     * Set a POI as the path start point.
     */
    public static native boolean setPoiAsStartPoint(int place2MapObject);

    /**
     * These are alternatives to setPlaceAsStartPoint and setPoiAsStartPoint, giving the start by
     * GPS latitude/longitude or by local coordinates, each on a floor id. Per the Path contract, a
     * start-point call must be made before any drawPathTo call.
     */
    public static native boolean setGPSCoordinatesAsStartPoint(double latitude, double longitude, int floor_id);

    /**
     * x and y are in the map's local coordinate space, unlike the latitude and longitude above.
     */
    public static native boolean setLocalCoordinatesAsStartPoint(double x, double y, int floor_id);

    /**
     * Each draw call uses the start point set earlier; resetPath clears the drawn path.
     */
    public static native double[] drawPathToPlace(int dest_place);

    public static native double[] drawPathToPoi(int dest_poi);

    /**
     * One call covers several destination place ids.
     */
    public static native double[] drawPathToMultiplePlaces(int[] dest_places);

    /**
     * Floor and building ids are plain ints; getFloorBuilding and getBuildingFloors map between
     * the two.
     */
    public static native int getCurrentFloor();
    public static native int getNumberOfFloors();
    public static native int[] getSortedFloors();

    public static native void setCurrentFloor(int floor);

    public static native void setCurrentBuilding(int building);

    public static native int getCurrentBuilding();

    public static native int[] getBuildingFloors(int building);

    public static native int getFloorBuilding(int floor);

    public static native int getBuildingPlace(int building);

    public static native boolean isMapDataAvailable();

    /**
     * co is a custom object's native address. The position is in 3D world coordinates on floorId,
     * while the next method places it by latitude and longitude instead.
     */
    public static native boolean addCustomObjectToFloorAtPosition(long co, double x, double y,
            double z, int floorId);

    public static native boolean addCustomObjectToGPSCoordinates(long co, double latitude,
            double longitude, int floor_id);

    /**
     * Add a customObject to a poi.
     */
    public static native boolean addCustomObjectToPoi(long pointer, int placeId);

    /**
     * Add a customObject to a place.
     */
    public static native boolean addCustomObjectToPlace(long pointer, int placeId);

    /**
     * Custom, text and logo objects are handled as raw native addresses held in a long. Java
     * neither checks nor tracks them, so a zero, stale or wrong-type value is passed straight to
     * native code.
     */
    public static native boolean registerCustomObjectRef(long customObjectPointer);

    public static native boolean removeCustomObject(long customObjectPointer);

    public static native void destroyCustomObject(long customObject);

    public static native boolean COisVisible(long customObject);

    /**
     * Retrieves the CustomObject's floorId.
     * 
     */
    public static native long COgetFloorId(long customObject);

    public static native long COgetPlaceId(long customObject);

    /**
     * floorId is a long here, while the add and start-point methods take an int floor id;
     * COgetFloorId also returns a long.
     */
    public static native void COupdatePositionWihGPSCoordinates(long customObject, double latitude,
            double longitude, long floorId);

    public static native void COupdatePositionWith3DWorldCoordinates(long customObject, double x,
            double y, double z, long floorId);

    /**
     * @return Retrieves the CustomObject's position. (Position[3]) Could be
     *         null if cannot be found.
     */
    public static native double[] COgetPosition(long customObject);

    public static native void COsetPosition(long customObject, double x, double y, double z);

    public static native double[] COgetOffset(long customObject);

    public static native void COsetOffset(long customObject, double x, double y, double z);

    /**
     * Defines the mode to use to compute the object orientation.
     * 
     * @param customObject
     *            object
     * @param mode
     *            to use to compute the object orientation.
     *            0 : when you want the object to always face you camera,
     *            even if the camera moves, and you don't want to have to update its rotation
     *            manually (it always uses the camera direction in each frame),
     *            but it's not fixed in the 3D space (it always turns around the z axis,
     *            which is almost equivalent in terms of display as a 3D billboard).
     *            1 : when you want the object to always have the same north direction
     *            as the camera, even though you don't have to compute the rotation yourself
     *            if the camera moves (it always uses the camera direction in each frame).
     *            2 : when you want to give a rotation to the object, without computing a rotation
     *            depending on the camera position/rotation.
     *            This object is a 3D object in the world with a fixed rotation,
     *            rotated when you rotate it.
     */
    public static native void COsetOrientationMode(long customObject, int mode);

    /**
     * Returns the same 0, 1 or 2 codes documented on COsetOrientationMode.
     */
    public static native int COgetOrientationMode(long customObject);

    public static native void COsetPriority(long customObject, int priority);

    public static native int COgetPriority(long customObject);

    public static native boolean COgetDepthtest(long customObject);

    public static native void COsetDepthTest(long customObject, boolean depthTest);

    public static native boolean COisCustomObjectAddedToMap(long customObject);

    public static native void COShow(long customObject);

    public static native void COHide(long customObject);

    public static native void COsetAutoScale(long customObject, boolean autoScale);

    public static native boolean COgetAutoScale(long customObject);

    /**
     * Set a background image to the customObject (set width and height to -1
     * for automatic size detection).
     * 
     * @param customObject
     * @param path_to_image
     *            on SDCard
     * @param width
     *            of the image
     * @param height
     *            of the image
     */
    public static native void COsetBackgroundImage(long customObject, String path_to_image,
            int width, int height);

    public static native String COgetBackgroundImagePath(long customObject);

    /**
     * Size is read back as a double although COsetBackgroundImage takes ints, where -1 asks for
     * automatic size detection.
     */
    public static native double COgetBackGroundImageWidth(long customObject);

    /**
     * These names, including the casing in COgetBackGroundImageheight, are the JNI link keys and
     * must stay exactly as spelled.
     */
    public static native double COgetBackGroundImageheight(long customObject);

    /**
     * add a text to be displayed in a custom user interface
     * 
     * @param text
     *            to be displayed.
     * @return the text object's pointer, 0 if no text was created.
     */
    public static native long createTextObject(String text);

    /**
     * call to query and retrive all text objects pointers, that will be displayed. but not includes
     * the text associated to poi.
     * 
     * @return text objects pointers, null if no texts are present.
     */
    public static native long[] getAllTextObjectPointers();

    /**
     * call to query the text objects associated to a poi.
     * 
     * @param poiId
     *            : the id of the poi whose text is being asked.
     * @return the text object's pointer, 0 if no text was created.
     */
    public static native long[] getTextObjectPointersByPoiId(int poiId);

    /**
     * a keyword for test purposes.
     * 
     * @param ptr
     *            a pointer address to the text object to be tested
     */
    public static native void testTextObject(long ptr);

    /**
     * get text that you setted to the text object.
     * 
     * @param text
     *            object pointer.
     * @return the text as char array.
     */
    public static native String TOgetText(long pointer);

    /**
     * set the text to be displayed, must not be null.
     * 
     * @param text
     *            object pointer, target text string.
     */
    public static native void TOsetText(long pointer, String data);

    /**
     * get text size in pixels [ this value is returned currently as is].
     * 
     * @return the text size.
     */
    public static native int TOgetSize(long pointer);

    /**
     * set text size in pixels passed data argument [ this value does not have a mean currently
     * until real text size is implemented ]
     * 
     * @param text
     *            object pointer, target text size.
     */
    public static native void TOsetSize(long pointer, int data);

    /**
     * set text color in Hex format | R G B A | 0 0 0 0 |.
     * 
     * @param text
     *            object pointer, target text color.
     */
    public static native void TOsetColor(long pointer, String usedColor);

    /**
     * set text background color in Hex format | R G B A | 0 0 0 0 |.
     * 
     * @param text
     *            object pointer, target text color.
     */
    public static native void TOsetBackgroundColor(long pointer, String usedColor);

    /**
     * add a logo to be displayed in a custom user interface.
     * 
     * @param imagePath
     *            string
     * @return the logo object's pointer, 0 if no logo is created.
     */
    public static native long createLogoObject(String imagePath);

    /**
     * call to query and retrive all logo objects pointers, that will be displayed. but does not include
     * the logo associated to poi.
     * 
     * @return logo objects pointers, null if no logos are present.
     */
    public static native long[] getAllLogoObjectPointers();

    /**
     * call to query the logo objects associated to a poi.
     * 
     * @param poiId
     *            : the id of the poi whose logo is being asked?
     * @return the logo object's pointer, 0 if no logo was created.
     */
    public static native long[] getLogoObjectPointersByPoiId(int poiId);

    /**
     * get image path.
     * 
     * @param logo object pointer.
     * @return the logo image.
     */
    public static native String LOgetImagePath(long pointer);

    /**
     * set and load the new logo image.
     * 
     * @param logo object pointer, name of image to be displayed.
     */
    public static native void LOsetImagePath(long pointer, String imagePath);

    /**
     * get logo width.
     * 
     * @return the logo width.
     */
    public static native double LOgetWidth(long pointer);

    /**
     * get logo height.
     * 
     * @return the logo height.
     */
    public static native double LOgetHeight(long pointer);

    /**
     * set logo size.
     * 
     * @param logo object pointer, target logo width, target logo height.
     */
    public static native void LOsetSize(long pointer, double width, double height);
	
    /**
     * get logo aspectRatio.
     * 
     * @return the logo keepAspectRatio.
     */
    public static native boolean LOkeepAspectRatio(long pointer);
    
    /**
     * set logo aspectRatio.
     * 
     * @param logo object pointer, keepAspectRatio..
     */
    public static native void LOsetKeepAspectRatio(long pointer, boolean keepAspectRatio);

	/**
	 * Will return all opened building loaded on the site.
	 * 
	 * @return all opened building loaded on the site. 0 if the list is empty.
	 */
	public static native int[] getAllBuildings();
	
	/**
	 * Will return all core stored data serialized using XML.
	 * 
	 * @return all core stored data serialized using XML.
	 */
	public static native String getAllDataSerialized();
	
	/**
	 * Path.getMarkerLogo wraps this address in a new Logo on every call.
	 */
	public static native long getMarkerLogoPointer();

	public static native void setCustomObjectVisibilityByPOI(int poiId,boolean enabled);
	
	public static native void setCustomObjectVisibilityByPlace(int placeId,boolean enabled);
	
	public static native void setBounceScale(float scale);

	/**
	 * @param spaceName
	 * @return false if spaceName is not found, true otherwise.
	 */
	static native boolean setPathStatusBySpaceName(String spaceName, boolean status);
    
    /**
     * From here on the natives have package access, and Path wraps them. None takes an object
     * pointer, so together they hold a single global path configuration.
     */
    static native void setPatternSize(int width, int height);
	
    static native int getPatternWidth();
	
	static native int getPatternHeight();
	
    static native void setPathSpeed(int t);
	
    static native int getPathSpeed();	
	
	static native void setFloorSwitchIndicatorEnabled(boolean t);

	static native boolean getFloorSwitchIndicatorEnabled();
	
	static native void setFloorSwitchIndicatorScale(float t);
	
	static native void setDepthTestOnMarker(boolean t);

	static native boolean getDepthTestOnMarker();	
	
	static native void setDepthTestOnPath(boolean t);

	static native boolean getDepthTestOnPath();

	static native void setStickOnPath(boolean t);

	static native boolean getStickOnPath();	
	
	static native void setPatternOffset(float x, float y, float z);
	
	/**
	 * Path.getPatternOffset reads only the first three elements and ignores an array shorter than
	 * that.
	 */
	static native double[] getPatternOffset();
	
    /**
     * Receives PathMarkerOrientation.ordinal() from Path.setMarkerMode, so the enum order is the
     * numbering the native side sees.
     */
    static native void setMarkerMode(int t);
	
    /**
     * Returns the int form; Path.getMarkerMode passes it on without converting back to the enum.
     */
    static native int getMarkerMode();
	
    static native void setMarkerSize(int x, int y);
	
	static native int getMarkerWidth();
	
	static native int getMarkerHeight();

	static native void setMarkerOffset(float x, float y, float z);

	/**
	 * Handed to callers unchanged by Path.getMarkerOffset, with no length check.
	 */
	static native double[] getMarkerOffset();
	
	static native void setMarkerTransitionDuration(float t);

	static native float getMarkerTransitionDuration();
	
	/**
	 * Taken in whole milliseconds, but getMarkerPulse returns a float.
	 */
	static native void setMarkerPulse(int pulse);
	
	static native float getMarkerPulse();
	
	static native void setPathMotion(boolean enable);

	static native boolean getPathMotion();

	static native void setPathSpace(float space);

	static native float getPathSpace();
	
	static native int getRedrawTriggerValue();
	
	static native void setRedrawTriggerValue(int value);
	
	static native void setPRMMode(boolean prm);

	static native boolean isPRM();
	
	static native String getPatternPath();

	static native void setPatternPath(String path);
}
