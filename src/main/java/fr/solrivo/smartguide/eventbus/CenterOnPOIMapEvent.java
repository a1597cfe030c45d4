/*
 * Carries the point-of-interest index to center on, a flag for drawing a path, and an optional
 * index list. Neither constructor sets isTour, and the two-argument constructor leaves poiIdxList
 * null.
 */
package fr.solrivo.smartguide.eventbus;

import java.util.List;

public class CenterOnPOIMapEvent {
    public int poiIdx;
    public boolean drawPath = false;
    public boolean isTour   = false;
    public List<Integer> poiIdxList;

    public CenterOnPOIMapEvent(int poiIdx, boolean drawPath) {
        this.poiIdx  = poiIdx;
        this.drawPath = drawPath;
    }

    public CenterOnPOIMapEvent(int poiIdx, boolean drawPath, List<Integer> poiIdxList) {
        this.poiIdx  = poiIdx;
        this.drawPath = drawPath;
        this.poiIdxList = poiIdxList;
    }
}
