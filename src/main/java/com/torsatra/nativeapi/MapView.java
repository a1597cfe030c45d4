package com.torsatra.nativeapi;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.torsatra.nativeapi.MapObject.CustomObject;
import com.torsatra.nativeapi.MapObject.Label;
import com.torsatra.nativeapi.MapObject.Logo;
import com.torsatra.nativeapi.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MapView extends TorsatraView implements adsumNativeLib.IAdsumListener {
	Context _context;
	/**
	 * The declaration order is significant: setCameraMode sends ordinal() to the native core
	 * (ORTHO=0, FULL=1, SUPER=2).
	 */
	public enum CameraMode {
		ORTHO, FULL, SUPER
	}

	private static FileWriterLock WriteLock = new FileWriterLock();

	private DataManager dataManager = new DataManager();
	private boolean dataManagerLoaded = false;

	private ArrayList<TorsaTraEventListener> _listeners = new ArrayList<TorsaTraEventListener>();

	private String fontPath = "";

	private static final String TAG = "MapView";
	/**
	 * The value is in bytes. It is compared with getTotalMemory(), so a device at or under it runs
	 * the core in low memory mode.
	 */
	private static final long LOW_MEMORY_THRESHOLD = 500000000; // 500 Mo

	private static final boolean demoApp = false;
	
	public MapView(Context context) {
		super(context);

		_context = context;

		// Assets must be copied into the files directory before createCore, because that directory
		// is handed to the core as its second path.
		loadAssets();

		// Create the core
		wrapper.createCore(_context.getCacheDir().getAbsolutePath()
				+ File.separator, _context.getFilesDir().getAbsolutePath()
				+ File.separator);

		// getTotalMemory() returns -1 when /proc/meminfo can't be read, so that case also falls at
		// or under the threshold and turns on low memory mode.
		if (getTotalMemory() <= LOW_MEMORY_THRESHOLD) {
			wrapper.setLowMemoryMode(true);
			Log.d("MAPVIEW", "LowMemoryMode enabled");
		}

		// TorsatraView to listen events
		wrapper.registerJavaListener(this);
	}
	
	/*
	 * Data Manager
	 */
	public synchronized DataManager getDataManager() {
		// The same instance is returned before and after loading. Callers holding it early will
		// see its contents appear once ADACTIVEVIEW_DID_START fires with result 1.
		if (!dataManagerLoaded) {
			Log.w("AdsumDataManager",
					"Data will not be available until the event ADACTIVEVIEW_DID_START is fired");
		}
		return dataManager;
	}

	@SuppressLint("NewApi")
	private long getTotalMemory() {
		long totalMemory = -1;

		// Below API level 16 the total memory is read from /proc/meminfo
		if (android.os.Build.VERSION.SDK_INT < 16) {
			String memInfoPath = "/proc/meminfo";
			String firstLine;
			FileReader fileReader = null;
			try {
				fileReader = new FileReader(memInfoPath);

				BufferedReader reader = new BufferedReader(
						fileReader, 8192);
				firstLine = reader.readLine();

				// The first line has the form "MemTotal: <n> kB". The second token is the size in
				// kilobytes, and times 1024 it gives bytes to compare with LOW_MEMORY_THRESHOLD.
				// For example, "MemTotal: 1024000 kB" gives 1048576000 bytes, which is above the
				// threshold.
				String[] tokens = firstLine.split("\\s+");
				for (String num : tokens) {
					Log.i(firstLine, num + "\t");
				}
				totalMemory = Integer.valueOf(tokens[1]).intValue() * 1024;

				reader.close();

			} catch (IOException e) {
			}
		} else {
			ActivityManager actManager = (ActivityManager) _context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			// totalMem is already in bytes, the same unit as LOW_MEMORY_THRESHOLD.
			totalMemory = memInfo.totalMem;
			return totalMemory;
		}
		return totalMemory;
	}

	public synchronized void addEventListener(TorsaTraEventListener listener) {
		_listeners.add(listener);
	}

	public synchronized void removeEventListener(TorsaTraEventListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Trigger event POIClicked
	 * 
	 * @param poiIdVector
	 *            of poi Clicked
	 * @param percentAltitude
	 *            altitude of the click in %
	 * */
	private synchronized void firePOIClicked(int[] poiIdVector, int percentAltitude) {
		// The listener list is iterated directly while the lock on this is held. A handler must
		// not add or remove listeners on the same list during dispatch, and other threads calling
		// synchronized methods wait until every handler returns.
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnPOIClickedHandler(poiIdVector, percentAltitude);
		}
	}
	
	/**
	 * Trigger event TextClicked
	 * 
	 * @param textIdVector
	 *            of text Clicked
	 * @param percentAltitude
	 *            altitude of the click in %
	 * */
	private synchronized void fireTextClicked(int[] textIdVector, int percentAltitude) {
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnTextClickedHandler(textIdVector, percentAltitude);
		}
	}
	
	/**
	 * Trigger event MapLoaded
	 * */
	private synchronized void fireMapLoaded() {
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnMapLoadedHandler();
		}
	}

	/**
	 * Trigger event onBuildingClicked
	 * */
	private synchronized void fireOnBuildingClicked(int idBuilding) {
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnBuildingClickedHandler(idBuilding);
		}
	}

	/**
	 * Trigger event onFloorChanged
	 * */
	private synchronized void fireOnFloorChanged(int idFloor) {
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnFloorChangedHandler(idFloor);
		}
	}

	private synchronized void fireOnFloorClicked(int idFloor) {
				
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnFloorClickedHandler(idFloor);
		}
	}

	/**
	 * Trigger event onStartEvent
	 * */
	private synchronized void fireOnTorsaTraViewStart(int value) {
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnTorsaTraViewStartHandler(value);
		}
	}

	/**
	 * Trigger event onCheckForUpdates
	 * */
	private synchronized void fireOnCheckForUpdates(int value) {
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnCheckForUpdatesHandler(value);
		}
	}

	/**
	 * Trigger event onStartEvent
	 * */
	private synchronized void fireOnStartEvent(int value) {
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnTorsaTraViewStartHandler(value);
		}
	}
	
	private void fireOnFloorIntersectedAtPosition(int floorId, Coordinates3D coord) {
		for (TorsaTraEventListener listener : _listeners) {
			listener.OnFloorIntersectedAtPositionHandler(floorId, coord);
		}
	}
	
	
	

	/**
	 * Floors management
	 * 
	 * @see getCurrentFloor
	 * @see setCurrentFloor
	 * @see getCurrentBuilding
	 * @see setCurrentBuilding
	 * @see getFloorBuilding
	 * @see getBuildingFloors
	 * @see getNumberOfFloors
	 * @see getSortedFloors
	 */

	/**
	 * Return the current floor (statically displayed by default, changing when
	 * pinching a building, or dynamically if a path is being displayed).
	 * 
	 * @return The id of the current floor.
	 */
	public synchronized int getCurrentFloor() {
		return wrapper.getCurrentFloor();
	}
	/**
	 * Lock the MapView on the selected floor and position the floor shape as
	 * the background object.
	 * 
	 * @param floorId
	 *            The floor id to display
	 */
	public synchronized void setCurrentFloor(final int floorId) {
		wrapper.setCurrentFloor(floorId);
	}

	/**
	 * Return the current building (statically displayed by default, changing
	 * when pinching a building, or dynamically if a path is being displayed).
	 * 
	 * @return The id of the current building.
	 */

	public synchronized int getCurrentBuilding() {
		return wrapper.getCurrentBuilding();
	}

	/**
	 * Lock the MapView on the selected building and position the floor shape of
	 * the first building floor as the background object.
	 * 
	 * @param buildingId
	 *            The building id to display
	 */
	public synchronized void setCurrentBuilding(final int buildingId) {
		wrapper.setCurrentBuilding(buildingId);
	}

	/**
	 * Returns the building ID given a floor ID.
	 * 
	 * @param floorId
	 * @return the building ID of the floor if the floorId is correct, 0
	 *         otherwise
	 */
	public synchronized int getFloorBuilding(final int floorId) {
		return wrapper.getFloorBuilding(floorId);
	}

	/**
	 * Returns the floors of the specified building.
	 * 
	 * @param buildingId
	 * @return building floors IDs if the buildingID is correct, NULL otherwise
	 */
	public synchronized int[] getBuildingFloors(final int buildingId) {
		return wrapper.getBuildingFloors(buildingId);
	}

	/**
	 * @return List of all the buildings IDs
	 */

	public synchronized int[] getAllBuildings() {
		return wrapper.getAllBuildings();
	}

	/**
	 * @return Total number of floors
	 */

	public synchronized int getNumberOfFloors() {
		return wrapper.getNumberOfFloors();
	}

	/**
	 * Return vector of all floor ids sorted by building and Z position. The
	 * directions of sorted buildings follow the sorting of the map configuration
	 * and each building has its floors sorted by Z position
	 * 
	 * @return the array of floors sorted by Z value
	 */

	public synchronized int[] getSortedFloors() {
		return wrapper.getSortedFloors();
	}

	/**
	 * Highlight a POI in a given color
	 * 
	 * @param poiID
	 * @param color
	 */
	public synchronized void highLightPOI(int poiID, String color) {
		// Color.parseColor throws IllegalArgumentException for an unrecognised string. "#80FF0000"
		// is sent as r=255, g=0, b=0, a=128.
		int intcolor = Color.parseColor(color);
		wrapper.highLightPOI(poiID, Color.red(intcolor), Color.green(intcolor),
				Color.blue(intcolor), Color.alpha(intcolor));
	}
	
    /**
     * Highlight a place in a given color
     * 
     * @param placeID
     * @param colorString
     */
    public synchronized void highLightPlace(int placeID, String colorString) {
        // The colour string is split into 0-255 channels in the order red, green, blue, alpha, as
        // the native call expects.
        int color = Color.parseColor(colorString);
        wrapper.highLightPlace(placeID, Color.red(color),
                Color.green(color), Color.blue(color), Color.alpha(color));
    }
	
    public synchronized void highlightShapeByName(final String name, final String ColorString) {
    	int color = Color.parseColor(ColorString);
    	wrapper.highLightShapeByName(name, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

	/**
	 * Restores a POI's initial color
	 * 
	 * @param poiId
	 */
	public synchronized void unLightPOI(int poiId) {
		wrapper.unLightPOI(poiId);
	}

    /**
     * Restores a place's initial color
     * 
     * @param placeId
     */
    public synchronized void unLightPlace(int placeId) {
        wrapper.unLightPlace(placeId);
    }
    
	/**
	 * Unhighlights all the places whose color is different from the initial
	 * color
	 */
	public synchronized void unLightAll() {
		wrapper.unLightAll();
	}

	public synchronized void setBounceScale(final float value) {
		wrapper.setBounceScale(value);
	}
	
	public synchronized void customizeInactivePlaces(String colorString) {
		// The channel order is the same as for highlighting: red, green, blue, alpha.
		int color = Color.parseColor(colorString);
		wrapper.customizeInactivePlace(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
	}

	/**
	 * Move the camera to an overview of the whole site.
	 */
	public synchronized void setSiteView() {
		wrapper.setSiteView();
	}
	
	public synchronized void setSiteVisible(boolean bVisible) {
		wrapper.setSiteVisible(bVisible);
	}
	
	public synchronized void setCustomObjectVisibilityByPlace(int placeID, boolean bVisible) {
		wrapper.setCustomObjectVisibilityByPlace(placeID, bVisible);
	}

	public synchronized void setCustomObjectVisibilityByPOI(int poiID,
			boolean bVisible) {
		wrapper.setCustomObjectVisibilityByPOI(poiID, bVisible);
	}

	/**
	 * Allow the user to know if the Web API data has been loaded.
	 * 
	 * @return true if the Web API data has been loaded, otherwise, return false.
	 */
	public synchronized boolean isMapDataAvailable() {
		return wrapper.isMapDataAvailable();
	}

	/**
	 * Returns all the POIs
	 * 
	 * @return the POI Ids if they are available, and empty vector otherwise
	 */
	public synchronized int[] getPOIs() {
		return wrapper.getPOIs();
	}

	/**
	 * Returns the places (ids) associated to the specified POI
	 * 
	 * @param poiId
	 * @return IDs of places associated to a certain POI if the poiID is correct,
	 *         NULL otherwise
	 */
	public synchronized int[] getPOIPlaces(int poiId) {
		return wrapper.getPOIPlaces(poiId);
	}

	/**
	 * Returns the place associated to a particular building.
	 * 
	 * @param buildingId
	 * @return place id associated to a certain building if the buildingID is
	 *         correct, 0 otherwise
	 */
	public synchronized int getBuildingPlace(int buildingId) {
		return wrapper.getBuildingPlace(buildingId);
	}

	/**
	 * Returns the corresponding place name.
	 * 
	 * @param placeId
	 * @return the name of a certain place if the placeID is correct, empty
	 *         string otherwise
	 */
	public synchronized String getPlaceName(int placeId) {
		return wrapper.getPlaceName(placeId);
	}

	/**
	 * Returns the Place position
	 * 
	 * @param placeId
	 * @return of a certain place if the placeID is correct, empty Vector
	 *         otherwise
	 */
	public synchronized Vector getPlacePosition(int placeId) {
		double[] pos = wrapper.getPlacePosition(placeId);
		Vector vect = new Vector();
		// If the native array has fewer than three values, for example for an unknown place id,
		// the Vector keeps its default coordinates instead of failing.
		if (pos.length >= 3) {
			vect.setX(pos[0]);
			vect.setY(pos[1]);
			vect.setZ(pos[2]);
		}
		return vect;
	}

	/**
	 * Get the GPS position (WGS84) of a place.
	 * @param placeId
	 * @return array of two double representing the geo (latitude,longitude)
	 * coordinates of a place
	 */
	public synchronized double[] getPlaceProjectedCoordinates(int placeId) {
		return wrapper.getPlaceProjectedCoordinates(placeId);
	}
	
	public synchronized int getPlaceFloor(int placeID) {
        return wrapper.getPlaceFloor(placeID);
	}

	/**
	 * Returns the POI ID given a client ID.
	 * 
	 * @param clientId
	 * @return the POI ID of a certain poi if the clientID is correct, 0 otherwise
	 */
	public synchronized int convertClientIdToPoiId(int clientId) {
		return wrapper.convertClientIdToPoiId(clientId);
	}

	/**
	 * Returns the client ID given a POI ID.
	 * 
	 * @param poiId
	 * @return the client ID of a certain poi if the poiID is correct, 0 otherwise.
	 */
	public synchronized int convertPoiIdToClientId(int poiId) {
		return wrapper.convertPoiIdToClientId(poiId);
	}

	public void centerOnPOI(long poiID)
	{
		wrapper.centerOnPOI(poiID);
	}
	
	public void centerOnPOI(long poiID, float distanceParam) {
		wrapper.centerOnPOIAndZoom(poiID, distanceParam);
	}
	
	public void centerOnPOI(long poiId, float distanceParam, float duration) {
		wrapper.centerOnPOIAndZoomWithDuration(poiId, distanceParam, duration);
	}
	
	public void centerOnPlace(long placeId, float distanceParam) {
		wrapper.centerOnPlaceAndZoom(placeId, distanceParam);
	}
	
	public void centerOnPlace(long placeId, float distanceParam, float duration) {
		wrapper.centerOnPlaceAndZoomWithDuration(placeId, distanceParam, duration);
	}
	
	public void centerOnPlace(long placeId) {
		wrapper.centerOnPlace(placeId);
	}
	
	public synchronized void goHome() {
		wrapper.goHome();
	}

	/**
	 * Set the camera mode
	 * 
	 * @param mode
	 *            camera mode
	 */
	public synchronized void setCameraMode(CameraMode mode) {
		cameraMode = mode;
		// The ordinal is what reaches the native side, so the order of ORTHO, FULL, SUPER in the
		// enum must not change.
		wrapper.setCameraMode(mode.ordinal());
	}

	/**
	 * Return the current camera mode
	 * 
	 * @return camera mode
	 */
	public synchronized CameraMode getCameraMode(CameraMode mode) {
		return cameraMode;
	}

	/**
	 * Limit camera movement to site walls
	 * 
	 * @param limit
	 */
	public synchronized void limitCameraMovement(boolean limit) {
		wrapper.limitCameraMovement(limit);
	}

	/**
	 * Rotate camera around the central view position (not the picking position)
	 * relative to it last position
	 * 
	 * @param value
	 *            Float, value in degrees, converted to radians
	 */
	public synchronized void rotateRelative(float value) {
		// 0.0174533 is pi/180, so degrees become radians. For example, 90 degrees gives about
		// 1.5708.
		wrapper.rotateRelative(value * 0.0174533f);
	}

	/**
	 * Rotate camera around the central view position (not the picking position)
	 * relative to it initial position
	 * 
	 * @param value
	 *            Float, value in degrees, converted to radians
	 */
	public synchronized void rotateAbsolute(float value) {
		// Same degrees-to-radians factor as rotateRelative. The angle is taken from the initial
		// position, not the last one.
		wrapper.rotateAbsolute(value * 0.0174533f);
	}
	
	/**
	 * Rotate the 3D camera around the center of the screen to correspond to the
	 * orientation given in the parameter.
	 * 
	 * @param degreesRelativeToNorth
	 *            the degrees from north direction, for example (north =
	 *            degreesRelativeToNorth = 0 ; east degreesRelativeToNorth = 90
	 *            ; ...
	 */
	public synchronized void rotateToBearing(float degreesRelativeToNorth) {
		// Unlike the rotate methods, the bearing is passed in degrees without conversion.
		wrapper.rotateToBearing(degreesRelativeToNorth);
	}

	/**
	 * Set current view camera zoom (not the camera distance !!!)
	 * 
	 * @param zoom_ratio
	 *            : factor that will be applied to the initial zoom.
	 *            1 = initial zoom
	 */
	public void setZoom(float zoom_ratio) {
		wrapper.setZoom(zoom_ratio);
	}

	/**
	 * @return The current zoom ratio (1 for initial zoom).
	 */
	public float getZoom() {
		return wrapper.getZoom();
	}

	/**
	 * Mode compass
	 */

	/**
	 * Enable the compass mode, making the user be centered and oriented with
	 * respect to North.
	 */
	public void enableCompassMode() {
		wrapper.enableCompassMode();
	}

	/**
	 * Disable the compass mode.
	 */
	public void disableCompassMode() {
		wrapper.disableCompassMode();
	}

	/**
	 * Synchronize the localization and internal data of the SDK with the
	 * TorsaTra web services.
	 */
	public synchronized void update() {
		// No-argument forms run synchronously, and the lock on this is held for the whole
		// synchronization.
		wrapper.update(false);
	}

    /**
     * Synchronize the localization and internal data of the SDK with the
     * TorsaTra web services.
     */
    public synchronized void update(final boolean asynchronous) {
        wrapper.update(asynchronous);
    }
    
	/**
	 * Force a synchronization with the TorsaTra data.
	 */

	public synchronized void forceUpdate() {
		// Same as forceUpdate(false), so it blocks the caller until the synchronization returns.
		wrapper.forceUpdate(false);
	}
	
    /**
     * Force a synchronization with the TorsaTra data.
     * 
     * @param asynchronous
     *            Select synchronous or asynchronous mode.
     */
    public synchronized void forceUpdate(final boolean asynchronous) {
        wrapper.forceUpdate(asynchronous);
    }

    public synchronized void start() {
        // The lock on this is taken first and LockObj second. Other code that needs both must take
        // them in the same order.
        synchronized (LockObj) {
			wrapper.start();
        }
    }
	/**
	 * Set the user's GPS position (WGS84) and a floor Note: The MapView personal
	 * GPS (also called PGPS) position is initialized with (lat:0, lng:0, floorId:0).
	 * If one or more arguments are incorrect, the personal GPS will not be set
	 * and will remain to the old position with an old floor.
	 * 
	 * @param latDegree
	 *            , latitude in degrees
	 * @param longDegree
	 *            , longitude in degrees
	 * @param floorId
	 *            , ID of the floor
	 * @return true if the PGPS location has been successfully set, otherwise
	 *         return false
	 */
	public boolean setCurrentPosition(double latDegree, double longDegree, int floorId) {
		return wrapper.setGPSCoordinatesAsStartPoint(latDegree, longDegree,
				floorId);
	}

	/**
	 * Set the user's local position (X,Y) and a floor Note: The MapView personal
	 * local position (also called PLP) is initialized with (x:0, y:0, floorId:0).
	 * If one or more arguments are incorrect, the personal local position
	 * will not be set and will remain to the old position with an old floor.
	 * 
	 * @param aXcoordinate
	 *            X coordinate representing the X position of the user
	 * @param aYcoordinate
	 *            Y coordinate representing the Y position of the user
	 * @param floorId
	 *            ID of the floor
	 * @return true if the PLP location has been successfully set, otherwise
	 *         return false
	 */
	public boolean setCurrent3DPosition(double aXcoordinate, double aYcoordinate,
			int floorId) {
		return wrapper.setLocalCoordinatesAsStartPoint(aXcoordinate, aYcoordinate,
				floorId);
	}
	
    /**
     * Draw the path from the start point to a place.
     * 
     * @param placeID
     *            ID of the destination place.
     * @return path data computed by the native library
     */
    public synchronized double[] drawPathToPlace(final int placeID) {
        return wrapper.drawPathToPlace(placeID);
    }
	
    /**
     * Draw the path from the start point to a POI.
     * 
     * @param poiID
     *            ID of the destination POI.
     * @return path data computed by the native library
     */
    public synchronized double[] drawPathToPoi(final int poiID) {
        return wrapper.drawPathToPoi(poiID);
    }
	
    /**
     * Allows the users to set a custom origin of his positioning to calculate
     * paths.
     * 
     * @param poiID
     */
    public synchronized void setPoiAsStartPoint(final int poiID) {
			wrapper.setPoiAsStartPoint(poiID);
    }
	
	
	/**
	 * Enable/disable the path move camera feature
	 * @param enable if true enable path to center on camera
	 */
	public synchronized void enablePathCenter(boolean enable)
	{
			wrapper.enablePathCenter(enable);
	}
	
    public synchronized double[] drawPathToMultiplePlaces(final int[] placesVector) {
			return wrapper.drawPathToMultiplePlaces(placesVector);
    }
	
    public synchronized void resetPath() {
			wrapper.resetPath();
    }
	
	public synchronized Path getPathObject()
	{
		return new Path(wrapper);
	}
	
	
	public synchronized Logo[] getAllLogo()
	{	
        // Each native pointer is wrapped in a new Logo, in the order returned. An empty pointer
        // array gives an empty array, not null.
        long[] pointers = adsumNativeLib.getAllLogoObjectPointers();
        
        int nbOfLogoObjects = pointers.length;
        
        Logo[] logos = new Logo[nbOfLogoObjects];
        
        for (int i = 0; i < nbOfLogoObjects; i++) {
			logos[i] = new Logo(pointers[i]);
		}
        
		return logos;
	}

	/**
	 * Retrieve a table of all labels
	 * @return an array of labels
	 */
	public synchronized Label[] getAllLabel()
	{
		// One Label is created per native text pointer. No texts gives an empty array.
		long[] pointers = adsumNativeLib.getAllTextObjectPointers();

		int nbOfTextObjects = pointers.length;

		Label[] labels = new Label[nbOfTextObjects];

		for (int i = 0; i < nbOfTextObjects; i++) {
			labels[i] = new Label(pointers[i]);
		}

		return labels;
	}

	public synchronized Logo[] getLogoByPoiId(int poiId)
	{				
		// A POI with no logos gives an empty array.
		long[] pointers = adsumNativeLib.getLogoObjectPointersByPoiId(poiId);
        
        int nbOfLogoObjects = pointers.length;
        
        Logo[] logos = new Logo[nbOfLogoObjects];
        
        for (int i = 0; i < nbOfLogoObjects; i++) {
			logos[i] = new Logo(pointers[i]);
		}
        
		return logos;
	}

	public synchronized Label[] getLabelByPoiId(int poiId)
	{
		// A POI with no texts gives an empty array.
		long[] pointers = adsumNativeLib.getTextObjectPointersByPoiId(poiId);

		int nbOfTextObjects = pointers.length;

		Label[] labels = new Label[nbOfTextObjects];

		for (int i = 0; i < nbOfTextObjects; i++) {
			labels[i] = new Label(pointers[i]);
		}

		return labels;
	}
	
	public void setMapBackgroundColor(String color) {
		// The channels are passed as red, green, blue, alpha. A malformed colour string throws
		// before anything is sent.
		int intcolor = Color.parseColor(color);
		wrapper.setMapBackgroundColor(Color.red(intcolor), Color.green(intcolor), Color.blue(intcolor), Color.alpha(intcolor));
	}

	public String getVersion() {
		return Version.getVersion();
	}

	/**
	 * Method to add a Custom object by POI ID
	 * 
	 * @param objectFromAdsum
	 *            Object you want to add
	 * @param poiID
	 *            POI ID
	 * @return true if the object was added
	 */
	public synchronized boolean addCustomObjectToPoi(
			com.torsatra.nativeapi.MapObject.CustomObject objectFromAdsum,
			int poiID) {
		// The native call receives only the object's internal pointer. The same CustomObject is
		// then used again for removeCustomObject.
		return wrapper.addCustomObjectToPoi(
				objectFromAdsum.getHiddenCustomObjectPointer(), poiID);
	}
    
	/**
	 * Method to add a CustomObject to a place using its placeID.
	 * 
	 * @param objectFromAdsum
	 *            Object you want to add
	 * @param placeID
	 *            ID of the place where the object is added.
	 * @return true if the object was added
	 */
	public synchronized boolean addCustomObjectToPlace(
			com.torsatra.nativeapi.MapObject.CustomObject objectFromAdsum,
			int placeID) {
		return wrapper.addCustomObjectToPlace(
				objectFromAdsum.getHiddenCustomObjectPointer(), placeID);
	}
    
	/**
	 * Add a CustomObject at a GPS latitude and longitude position.
	 * 
	 * @param objectFromAdsum
	 *            Object you want to add
	 * @param latitude
	 *            latitude of center of the object in span degrees.
	 * @param longitude
	 *            longitude of center of the object in span degrees.
	 * @param floorId
	 *            floor to apply to the object.
	 * @return true if the object was added
	 */
	public synchronized boolean addCustomObjectToGPSCoordinates(
			com.torsatra.nativeapi.MapObject.CustomObject objectFromAdsum,
			double latitude, double longitude, final int floorId) {
		return wrapper.addCustomObjectToGPSCoordinates(
				objectFromAdsum.getHiddenCustomObjectPointer(), latitude,
				longitude, floorId);
	}
    
	/**
	 * Method to add a Custom object by the coordinates of the viewed map.
	 * 
	 * @param objectFromAdsum
	 *            Object you want to add
	 * @param coordinates
	 *            position of the object on the floor
	 * @param floorId
	 *            floor to apply to the object
	 * @return true if the object was added
	 */
	public synchronized boolean addCustomObjectToFloorAtPosition(
			CustomObject objectFromAdsum, Coordinates3D coordinates,
			final int floorId) {
		// The coordinates are split into x, y and z for the native call, so coordinates must not
		// be null.
		return wrapper.addCustomObjectToFloorAtPosition(
				objectFromAdsum.getHiddenCustomObjectPointer(),
				coordinates.x, coordinates.y, coordinates.z, floorId);
	}
    
	/**
	 * Method to remove a Custom object
	 * 
	 * @param objectFromAdsum
	 *            Object you want to remove
	 * @return Boolean
	 */
	public synchronized boolean removeCustomObject(
			com.torsatra.nativeapi.MapObject.CustomObject objectFromAdsum) {
		return wrapper.removeCustomObject(objectFromAdsum
				.getHiddenCustomObjectPointer());
	}

	public synchronized void destroy()
	{
		wrapper.destroy();
	}

	public synchronized String getAllDataSerialized() {
		return wrapper.getAllDataSerialized();
	}
	
	/**
	 * Each asset is copied under its own try, so a missing file only skips that one. Several are
	 * renamed on copy, for example AdsumConfig.xml becomes config.xml.
	 */
	private synchronized void loadAssets() {
		try {
			InputStream str = _context.getAssets().open("AdsumConfig.xml");
			IoUtils.extractResource(str, "config.xml", _context.getFilesDir());
		} catch (IOException e) {
			Log.i(TAG, "Missing AdsumConfig.xml file in your assets");
		}
		try {
			InputStream str = _context.getAssets().open("AdsumFont.ttf");
			IoUtils.extractResource(str, "font.ttf", _context.getFilesDir());
		} catch (IOException e) {
			Log.i(TAG, "Missing AdsumFont.ttf file in your assets");
		}
		try {
			InputStream str = _context.getAssets().open("AdsumCaCert.pem");
			IoUtils.extractResource(str, "AdsumCaCert.pem", _context.getFilesDir());
		} catch (IOException e) {
			Log.i(TAG, "Missing AdsumCaCert.pem file in your assets");
		}
		try {
			InputStream str = _context.getAssets().open("AdsumPath.png");
			IoUtils.extractResource(str, "path.png", _context.getFilesDir());
		} catch (IOException e) {
			Log.i(TAG, "Missing AdsumPath.png file in your assets");
		}
		try {
			InputStream str = _context.getAssets().open("AdsumMarker.png");
			IoUtils.extractResource(str, "marker.png", _context.getFilesDir());
		} catch (IOException e) {
			Log.i(TAG, "Missing AdsumMarker.png file in your assets");
		}
		try {
			// The arrow models are optional, so their absence is not logged. Only finding one is
			// logged.
			InputStream in = _context.getAssets().open("arrowUp.osg");
			IoUtils.extractResource(in, "arrowUp.osg", _context.getFilesDir());
			Log.i(TAG, "Found arrowUp.osg file in your assets");
		} catch (IOException e) {
			//No arrowUp.osg file provided in assets
		}
		try {
			InputStream in = _context.getAssets().open("arrowDown.osg");
			IoUtils.extractResource(in, "arrowDown.osg", _context.getFilesDir());
			Log.i(TAG, "Found arrowDown.osg file in your assets");
		} catch (IOException e) {
			//No arrowDown.osg file provided in assets 
		}
	}
	

	/**
	 * Callbacks invoked by the native library.
	 * 
	 * @param poiIdVector
	 */
	@Override
	public synchronized void onPoiClicked(final int[] poiIdVector, final int altitudeInPercent) {
		firePOIClicked(poiIdVector, altitudeInPercent);
	}
	
	@Override
	public synchronized void onTextClicked(final int[] textIdVector, final int altitudeInPercent) {
		fireTextClicked(textIdVector, altitudeInPercent);
	}
	
	@Override
	public synchronized void onFloorChanged(final int new_floor_id) {
		fireOnFloorChanged(new_floor_id);
	}

	@Override
	public synchronized void onBuildingClicked(final int buildingId) {
		Log.d(TAG, String.valueOf(buildingId));
		fireOnBuildingClicked(buildingId);
	}
	
	@Override
	public synchronized void onFloorClicked(final int floorId) {
		fireOnFloorClicked(floorId);
	}	
	
	/**
	 * This callback is not synchronized. Data is loaded before listeners hear of the start, so a
	 * handler that gets result 1 can read getDataManager() at once.
	 */
	@Override
	public void onStartEvent(int result)
	{
		// 1: the view has started, data can be loaded
		if(result == CheckStartNotice.ADACTIVEVIEW_DID_START)
		{
			dataManager.loadData(getAllDataSerialized());
			
			// The flag is set only after loadData returns, so getDataManager() keeps warning until
			// the data is in place.
			dataManagerLoaded = true;
		}
		
		fireOnStartEvent(result);
	}
	
	@Override
	public synchronized void onSynchronizationEvent(int result)
	{
		fireOnCheckForUpdates(result);
	}

	@Override
	public synchronized void onMapLoaded() {
	    // The camera is reset to home before listeners are told, so handlers see the home view. A
	    // camera move made in a handler is not overridden.
	    wrapper.goHome();
		fireMapLoaded();
	}

	
	@Override
	public synchronized void onFloorIntersectedAtPosition(
			int floorId, double x, double y, double z) {
		// Native code reports the hit as three doubles. They are wrapped here so listeners receive
		// a single Coordinates3D.
		Coordinates3D coord = new Coordinates3D(x, y, z);
		fireOnFloorIntersectedAtPosition(floorId, coord);
	}
	
	private static class FileWriterLock {
	}
}
