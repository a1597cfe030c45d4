/*
 * Callbacks a host implements to follow a map view. Update-check and start notices arrive as int
 * codes, and the host also hears of map load and of clicks on buildings, floors, points of
 * interest and texts. The POI and text click handlers get an index array together with its count.
 */
package com.torsatra.nativeapi;

public interface TorsaTraEventListener {

    public void OnCheckForUpdatesHandler(int nCheckForUpdatesNotice);

    public void OnTorsaTraViewStartHandler(int TorsaTraViewstartNotice);

    public void OnMapLoadedHandler();

    public void OnBuildingClickedHandler(int nButtonIndex);

    public void OnFloorClickedHandler(int nButtonIndex);

    public void OnPOIClickedHandler(int[] pPOIsindexes, int nnbIndexes);

    public void OnTextClickedHandler(int[] pTextsindexes, int nbTextsIndexes);

    public void OnFloorChangedHandler(int nNewFloorIndex);

    public void OnFloorIntersectedAtPositionHandler(int nNewFloorIndex, Coordinates3D position);
}
