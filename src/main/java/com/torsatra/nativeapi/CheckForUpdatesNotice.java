/*
 * Integer codes 0 to 3 for the start and the outcomes of an update check.
 */
package com.torsatra.nativeapi;

public class CheckForUpdatesNotice {
    public static final int CHECKFORUPDATES_STARTED = 0;
    public static final int CHECKFORUPDATES_UPDATESFOUND = 1;
    public static final int CHECKFORUPDATES_UPDATESNOTFOUND = 2;
    public static final int CHECKFORUPDATES_COMMUNICATIONERROR = 3;
}
