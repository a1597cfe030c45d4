/*
 * Exposes a fixed version string through one static getter, without creating an instance.
 */
package com.torsatra.nativeapi;

public class Version {
    private static final String version = "3.31.0";

    public static String getVersion() {
        return version;
    }
}
