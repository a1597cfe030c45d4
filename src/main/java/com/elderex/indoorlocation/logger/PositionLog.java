/*
 * One position record stamped with the app namespace, the user and map ids, the SDK version
 * string, device data and a UTC creation time. toString renders it as JSON through LoganSquare.
 */
package com.elderex.indoorlocation.logger;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.ElderexIndoorLocationSDK;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@JsonObject
public class PositionLog {
    @JsonField
    public String app_namespace;
    @JsonField
    public String user_uuid;
    @JsonField
    public String il_sdk_ver;
    @JsonField
    public String map_uuid;
    @JsonField
    public String timestamp;
    @JsonField
    public double lat;
    @JsonField
    public double lon;
    @JsonField
    public int origin;
    @JsonField
    public DeviceInfo device_info;

    /**
     * The pattern writes a literal Z, so it only marks UTC once the zone is set to UTC, which the
     * constructor does before each use.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public static final String TIMEZONE = "UTC";

    public PositionLog(){};

    public PositionLog(String app_ns, String user_uuid, String map_uuid, double lat, double lon, int origin) {
        this.app_namespace = app_ns;
        this.user_uuid = user_uuid;
        // The version and code are joined as "version (code)", so version 1.2.0 with code 12 gives
        // "1.2.0 (12)".
        this.il_sdk_ver = ElderexIndoorLocationSDK.getVersion() + " ("+ElderexIndoorLocationSDK.getVersionCode()+")";
        this.device_info = new DeviceInfo();
        this.map_uuid = map_uuid;
        // The formatter is a shared static, so the zone is set here each time before formatting.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone(TIMEZONE));
        this.timestamp = DATE_FORMAT.format(new Date());
        this.lat = lat;
        this.lon = lon;
        this.origin = origin;
    }

    @Override
    public String toString(){
        // If serialization throws IOException, the Object.toString form of class name and hash is
        // returned.
        String log = super.toString();
        try {
            log = LoganSquare.serialize(this);
        } catch (IOException e) { }
        return log;
    }
}
