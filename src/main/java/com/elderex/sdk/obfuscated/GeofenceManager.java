/*
 * Geofence variant of the area manager: it names the geofence rules path and builds each area as
 * an empty area, reading nothing from its JSON, so events load but nothing here reports entries or
 * exits. create restarts monitoring when the saved flags allow.
 */
package com.elderex.sdk.obfuscated;

import android.content.Context;

import com.elderex.sdk.ElderexArea;
import com.elderex.sdk.implementation.ElderexSDK;

import org.json.JSONObject;

/**
 * The geofence areas of the application (u_applications/geofence_rules.json) and their events.
 */
public class GeofenceManager extends ElderexAreaManagerImpl {

    private GeofenceManager(Context context, ElderexSDK sdk) {
        super(context, sdk);
    }

    public static GeofenceManager create(Context context, ElderexSDK sdk) {
        GeofenceManager manager = new GeofenceManager(context, sdk);
        manager.restartIfEnabled();
        return manager;
    }

    @Override
    protected String rulesPath() {
        return "/u_applications/geofence_rules.json?";
    }

    @Override
    protected ElderexArea parseArea(JSONObject json) {
        return new ElderexArea();
    }
}
