/*
 * A snapshot of the device model and Android system data, attached to position logs and batches.
 */
package com.elderex.indoorlocation.logger;

import android.os.Build;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.obfuscated.NavigationGraph;

@JsonObject
public class DeviceInfo {
    @JsonField
    public String model;
    @JsonField
    public String system_name;
    @JsonField
    public String system_version;
    @JsonField
    public String system_build_number;
    @JsonField
    public int system_api_id;

    /**
     * Every field is filled on construction. The model comes from NavigationGraph.getDeviceName,
     * and the rest come from android.os.Build. For example, an Android 10 device gives
     * system_api_id 29.
     */
    public DeviceInfo() {
        this.model = NavigationGraph.getDeviceName();
        this.system_name = "Android";
        this.system_version = Build.VERSION.RELEASE;
        this.system_build_number = Build.ID;
        this.system_api_id = Build.VERSION.SDK_INT;
    }
}
