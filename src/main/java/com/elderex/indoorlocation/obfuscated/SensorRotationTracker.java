/*
 * Base listener for rotation sensors: a subclass fills sensors and updates rotation while holding
 * lock, and other threads read consistent copies through copyRotationTo and getOrientation.
 * startListening and stopListening register and unregister this listener for each listed sensor,
 * so sensors added after startListening are not registered until it is called again.
 */
package com.elderex.indoorlocation.obfuscated;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class SensorRotationTracker implements SensorEventListener {

    protected final Object lock = new Object();

    protected final RotationMatrix rotation;
    protected final MotionFilter filter;

    protected ArrayList sensors = new ArrayList();
    private SensorManager sensorManager;

    public SensorRotationTracker(SensorManager sensorManager) {
        super();
        this.sensorManager = sensorManager;
        this.rotation = new RotationMatrix();
        this.filter = new MotionFilter();
    }

    public final void startListening() {
        for (Iterator it = this.sensors.iterator(); it.hasNext();) {
            Sensor sensor = (Sensor) it.next();
            // Delay 1 is SensorManager.SENSOR_DELAY_GAME.
            this.sensorManager.registerListener(this, sensor, 1);
        }
    }

    public final void stopListening() {
        for (Iterator it = this.sensors.iterator(); it.hasNext();) {
            Sensor sensor = (Sensor) it.next();
            this.sensorManager.unregisterListener(this, sensor);
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void copyRotationTo(RotationMatrix destination) {
        synchronized (this.lock) {
            // Copies destination.matrix.length floats, so the destination sets the count and must
            // not be longer than the source.
            System.arraycopy(this.rotation.matrix, 0, destination.matrix, 0, destination.matrix.length);
        }
    }

    public final void getOrientation(float[] destination) {
        synchronized (this.lock) {
            // Fills destination with azimuth, pitch and roll in radians from the current matrix,
            // read under the lock.
            SensorManager.getOrientation(this.rotation.matrix, destination);
        }
    }
}
