/*
 * Four plain values in two pairs, on/off and granted/denied, with no fields or behaviour.
 */
package com.elderex.sdk.log;

public enum LogState {
    on, off, granted, denied
}
