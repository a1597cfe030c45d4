/*
 * Permission kinds whose names toJson sends verbatim as the permission value.
 */
package com.elderex.sdk.log;

public enum LogPermissionTypeEnum {
    permission_notifications, permission_location
}
