package fr.solrivo.smartguide.map.elderex;

/**
 * Receives the indoor position and compass heading forwarded by ElderexManager.
 */
public interface ElderexListener {

    void positionChanged(double latitude, double longitude, int level);
    void azimuthUpdated(float azimuth);
}
