package com.elderex.beacon;

/**
 * How long each ranging scan lasts and how long the scanner rests between scans, in the foreground
 * and in the background, and the weakest RSSI that is still reported.
 */
public class ScanningStrategy {

    long foregroundRangingScanPeriod = 1100;
    long backgroundRangingScanPeriod = 10000;
    long foregroundRangingBetweenScanPeriod = 0;
    long backgroundRangingBetweenScanPeriod = 5 * 60 * 1000;
    int rssiThreshold = -100;

    public ScanningStrategy setForegroundRangingScanPeriod(long period) {
        foregroundRangingScanPeriod = period;
        return this;
    }

    public ScanningStrategy setBackgroundRangingScanPeriod(long period) {
        backgroundRangingScanPeriod = period;
        return this;
    }

    public ScanningStrategy setForegroundRangingBetweenScanPeriod(long period) {
        foregroundRangingBetweenScanPeriod = period;
        return this;
    }

    public ScanningStrategy setBackgroundRangingBetweenScanPeriod(long period) {
        backgroundRangingBetweenScanPeriod = period;
        return this;
    }

    public ScanningStrategy setRssiThreshold(int rssiThreshold) {
        this.rssiThreshold = rssiThreshold;
        return this;
    }
}
