package com.elderex.sdk;

/**
 * An area made of the beacons with a proximity UUID and, when given, a major and a minor.
 */
public class ElderexBeaconRegion extends ElderexArea {

    private final String proximityUuid;
    private final Integer major;
    private final Integer minor;

    public ElderexBeaconRegion(String proximityUuid, Integer major, Integer minor) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    public String proximityUuid() {
        return proximityUuid;
    }

    public int minor() {
        return minor == null ? -1 : minor;
    }

    /** Whether a beacon with these identifiers belongs to the region. */
    public boolean contains(String uuid, int beaconMajor, int beaconMinor) {
        return proximityUuid != null && proximityUuid.equalsIgnoreCase(uuid)
                && (major == null || major == beaconMajor)
                && (minor == null || minor == beaconMinor);
    }
}
