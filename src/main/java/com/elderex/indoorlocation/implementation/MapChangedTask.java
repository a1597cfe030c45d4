/*
 * Delivers a map change to the delegate on the handler thread; a null uuid with level 0 reports
 * that no indoor map is active.
 */
package com.elderex.indoorlocation.implementation;

final class MapChangedTask implements Runnable {
    private ElderexPositionProvider provider;
    private String mapUuid;
    private int level;

    MapChangedTask(ElderexPositionProvider provider, String mapUuid, int level) {
        this.provider = provider;
        this.mapUuid = mapUuid;
        this.level = level;
    }

    @Override
    public final void run() {
        if(this.provider.indoorManager.indoorLocationDelegate != null) {
            this.provider.indoorManager.indoorLocationDelegate.mapChanged(this.mapUuid, this.level);
        }

    }
}
