/*
 * Holds the thresholds and timing values for one positioning mode. Instances come from
 * getConfigurationForMode, which picks one of two presets. There are no setters, so a
 * configuration does not change after the factory returns it. The stable preset is the looser one:
 * it doubles the timeout, hold-off count and jump limit and raises the distance limit from 20 to
 * 30. Both presets use the same GPS error bound.
 */
package com.elderex.indoorlocation;

public class Configuration {
	
	public static final int	MODE_STABLE = 0;
	public static final int MODE_BLE_CORRECTIVE = 1;
		
	/**
	 * These defaults equal the MODE_BLE_CORRECTIVE preset, so a plain new Configuration() behaves
	 * like that mode.
	 */
	private int modeId = MODE_BLE_CORRECTIVE;
        private long beaconTimeout = 6000l;
	private int holdOffCounterMax = 5;

	private double improbableDistanceBetweenFilteredUpdateAndBleUpdate = 20.0;
	private double improbableJump = 5.0;
        // max position error for GPS location
        private double maxGpsError = 10.0;
	
	public int getModeId() {
		return modeId;
	}

        public long getBeaconTimeout() {
                return beaconTimeout;
        }

	public int getHoldOffCounterMax() {
		return holdOffCounterMax;
	}

	public double getImprobableDistanceBetweenFilteredUpdateAndBleUpdate()
	{
		return improbableDistanceBetweenFilteredUpdateAndBleUpdate;
	}

	public double getImprobableJump()
	{
		return improbableJump;
	}
        
        public double getMaxGpsError()
        {
                return maxGpsError;
        }
	
	public static Configuration getConfigurationForMode(int modeId)
	{
		Configuration config = new Configuration();
			
		// The switch has no default branch, so an unknown id keeps the field defaults; for
		// example, getConfigurationForMode(7).getModeId() returns 1.
		switch(modeId)
		{
			case MODE_STABLE:
					config.modeId = MODE_STABLE;
                                        config.beaconTimeout = 10000;
                                        config.holdOffCounterMax=10;
					config.improbableDistanceBetweenFilteredUpdateAndBleUpdate = 30.0;
					config.improbableJump = 10.0;
                                        config.maxGpsError = 10.0;
				break;
					
			case MODE_BLE_CORRECTIVE:
					config.modeId = MODE_BLE_CORRECTIVE;
                                        config.beaconTimeout = 6000;
                                        config.holdOffCounterMax=5;
					config.improbableDistanceBetweenFilteredUpdateAndBleUpdate = 20.0;
					config.improbableJump = 5.0;
                                        config.maxGpsError = 10.0;
				break;
		}
		
		return config;
	}
}
