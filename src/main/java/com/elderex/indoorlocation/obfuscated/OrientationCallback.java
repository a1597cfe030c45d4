package com.elderex.indoorlocation.obfuscated;

/**
 * Callback interface for orientation data.
 */
public interface OrientationCallback {
  /**
   * Gets called when new orientation data is available.
   *
   * @param orientationData Orientation data from sensors
   */

  public void onOrientationData(SensorReading orientationData);
}
