/*
 * Owns the registration of one internal listener object with the sensor manager. The caller's
 * listener is wrapped so that any reading first clears active under the controller's lock and is
 * then forwarded. start and release are synchronized, and registered keeps a second start from
 * registering twice. release may be called any number of times.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor for a listener. After start it waits two seconds for a first
 * reading and releases the sensor when none came.
 */
public class ProximityController {
    private final SensorManager sensorManager;
    private final ProximitySensorListener sensorListener;
    /** True from start until the first reading or the release. */
    public boolean active;
    private boolean registered;

    public ProximityController(Context context, final ProximityListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorListener = new ProximitySensorListener(context);
        this.sensorListener.listener = new ProximityListener() {
            @Override
            public void onProximityChanged(boolean near) {
                synchronized (ProximityController.this) {
                    active = false;
                }
                // Called outside the synchronized block, so the caller's code never runs while the
                // controller's monitor is held.
                listener.onProximityChanged(near);
            }
        };
    }

    /** Returns false when the device has no proximity sensor. */
    public synchronized boolean start() {
        if (registered || sensorManager == null) {
            // An existing registration returns true at once; with no sensor service the result is
            // false.
            return registered;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor == null) {
            return false;
        }
        sensorListener.proximitySensor = sensor;
        registered = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (registered) {
            // active is set only when registration succeeded; a failed registerListener leaves
            // both flags false.
            active = true;
            new DelayedProximityTask(this, (byte) 0).execute();
        }
        return registered;
    }

    public synchronized void release() {
        active = false;
        if (registered) {
            sensorManager.unregisterListener(sensorListener);
            registered = false;
        }
    }
}
