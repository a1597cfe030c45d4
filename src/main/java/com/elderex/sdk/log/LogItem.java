/*
 * An immutable log record stamped with its creation time in milliseconds. toJson turns it into an
 * object with the enum names as strings and the time in whole seconds.
 */
package com.elderex.sdk.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device state log (Bluetooth state or a permission change) of a device, with its time.
 */
public class LogItem {

    private final LogTypeEnum type;
    private final LogPermissionTypeEnum permission;
    private final LogState state;
    private final String uuid;
    /**
     * Set when the object is built, not when it is encoded or posted.
     */
    private final long time = System.currentTimeMillis();

    public LogItem(LogTypeEnum type, LogState state, String uuid) {
        this(type, null, state, uuid);
    }

    public LogItem(LogTypeEnum type, LogPermissionTypeEnum permission, LogState state, String uuid) {
        this.type = type;
        this.permission = permission;
        this.state = state;
        this.uuid = uuid;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type.name());
        // The permission key is left out for logs built without a permission.
        if (permission != null) json.put("permission", permission.name());
        json.put("state", state.name());
        json.put("udid", uuid);
        // Integer division drops the milliseconds; for example, 5999 ms becomes 5.
        json.put("timestamp", time / 1000);
        return json;
    }
}
