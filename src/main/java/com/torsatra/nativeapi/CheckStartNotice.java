/*
 * Integer codes 0 to 2 for a view's start and its result.
 */
package com.torsatra.nativeapi;

public class CheckStartNotice {
    public static final int ADACTIVEVIEW_STARTING = 0;
    public static final int ADACTIVEVIEW_DID_START = 1;
    public static final int ADACTIVEVIEW_DID_START_WITH_ERRORS = 2;
}
