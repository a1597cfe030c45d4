/*
 * Starts beacon monitoring for regionUuid under the fixed id IndoorLocationRegion, registers the
 * provider for ranging events, and restarts the 5 s rescanTask timer that decides when GPS should
 * start.
 */
package com.elderex.indoorlocation.implementation;

import com.elderex.beacon.Region;

final class MonitoringStartTask implements Runnable {
    private ElderexPositionProvider provider;
    private String regionUuid;
    private ElderexPositionProvider listener;

    MonitoringStartTask(ElderexPositionProvider positionProvider, String regionUuid, ElderexPositionProvider eventListener) {
        this.provider = positionProvider;
        this.regionUuid = regionUuid;
        this.listener = eventListener;
    }

    @Override
    public final void run() {
        // A stop within the 5 s delay leaves monitoring off.
        if (!this.provider.indoorManager.started) {
            return;
        }
        // The region must be stored before the listener is added, because rangedBeacons compares
        // every batch against monitoringRegion.
        this.provider.monitoringRegion = new Region("IndoorLocationRegion", this.regionUuid, null, null);
        this.provider.beaconMonitor.startMonitoring(this.provider.monitoringRegion);
        this.provider.beaconMonitor.addEventListener(listener);
        // Removing the pending copy first leaves exactly one rescanTask scheduled when monitoring
        // is restarted.
        this.provider.handler.removeCallbacks(this.provider.rescanTask);
        this.provider.handler.postDelayed(this.provider.rescanTask, 5000L);
    }
}
