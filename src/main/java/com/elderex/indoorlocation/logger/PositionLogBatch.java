/*
 * Groups many SinglePosition samples under one header, so they can be sent as a single JSON
 * object. The header holds the app namespace, user and map ids, SDK version, device data and a UTC
 * creation time. Samples are appended with addPositionToHistory. Each sample holds its own
 * coordinates and origin, plus a time offset that setOffset sets after construction.
 */
package com.elderex.indoorlocation.logger;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.ElderexIndoorLocationSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@JsonObject
public class PositionLogBatch {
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
    public DeviceInfo device_info;
    @JsonField
    public List<SinglePosition> position_history;

    /**
     * This formatter is shared with every batch. Its literal Z is only accurate because the zone
     * is set to UTC before each format call.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public static final String TIMEZONE = "UTC";

    public PositionLogBatch(){};

    public PositionLogBatch(String app_ns, String user_uuid, String map_uuid) {
        this.app_namespace = app_ns;
        this.user_uuid = user_uuid;
        // Built as "version (code)", so version 1.2.0 with code 12 gives "1.2.0 (12)".
        this.il_sdk_ver = ElderexIndoorLocationSDK.getVersion() + " ("+ElderexIndoorLocationSDK.getVersionCode()+")";
        this.device_info = new DeviceInfo();
        this.map_uuid = map_uuid;
        // SimpleDateFormat keeps mutable state. Locking on it keeps the zone change and the format
        // call of concurrent batch constructors from interleaving.
        synchronized (DATE_FORMAT) {
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone(TIMEZONE));
            this.timestamp = DATE_FORMAT.format(new Date());
        }
        // Starting with an empty list means a new batch serializes "position_history": [] even
        // before any position is added.
        this.position_history = new ArrayList<SinglePosition>();
    }

    public void addPositionToHistory(SinglePosition p){
        // The list can be null after the no-argument constructor or after parsing a non-array
        // value, so it is created on first add.
        if (this.position_history == null) this.position_history = new ArrayList<SinglePosition>();
        this.position_history.add(p);
    }

    @JsonObject
    public static class SinglePosition {
        @JsonField
        public double lat;
        @JsonField
        public double lng;
        @JsonField
        public int origin;
        @JsonField
        public long time_offset;

        /**
         * The parser needs this constructor; fields start at 0 and are then set from JSON keys.
         */
        public SinglePosition(){}

        /**
         * time_offset stays 0 until setOffset is called.
         */
        public SinglePosition(double lat, double lng, int origin) {
            this.lat = lat;
            this.lng = lng;
            this.origin = origin;
        }

        public void setOffset(long off) {
            this.time_offset = off;
        }
    }

}
