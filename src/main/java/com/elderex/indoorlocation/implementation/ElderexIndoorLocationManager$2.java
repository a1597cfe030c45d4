package com.elderex.indoorlocation.implementation;

import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;
import com.elderex.indoorlocation.implementation.map.ElderexMap;
import com.elderex.indoorlocation.obfuscated.MapFileLocator;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rebuilds the manager's map list from every map of every venue in the application, skipping maps
 * that fail to load. With no application, the existing list is left unchanged.
 */
final class ElderexIndoorLocationManager$2 implements Runnable {
    private ElderexIndoorLocationManager manager;

    ElderexIndoorLocationManager$2(ElderexIndoorLocationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        final Application app = ElderexIndoorLocationSDK.getApplication();

        if (app != null) {

            // The new list is assigned before it is filled, so concurrent readers may see it
            // partly filled.
            this.manager.maps = new CopyOnWriteArrayList<ElderexMap>();

            for (final Venue venue : app.u_venues) {

                if (venue.u_maps == null) continue;
                for (final Map map : venue.u_maps) {

                    final ElderexMap m = MapFileLocator.loadMap(this.manager.context, map.uuid);

                    if (m != null) {
                        this.manager.maps.add(m);
                    }
                }
            }
        }
    }
}
