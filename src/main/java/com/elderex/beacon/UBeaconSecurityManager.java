package com.elderex.beacon;

/**
 * Reads the identifiers of beacons that rotate their advertisement.
 */
public class UBeaconSecurityManager {

    /**
     * The beacon's major as the advertisement gives it. No decoding scheme for rotating
     * advertisements ships with this SDK, so the advertised major is returned.
     */
    public static int getMajorFromAdvertisement(int major, int minor) {
        return major;
    }
}
