/*
 * Two plain values naming kinds of log entry, with no fields or behaviour.
 */
package com.elderex.sdk.log;

public enum LogTypeEnum {
    bluetooth_state, permission
}
