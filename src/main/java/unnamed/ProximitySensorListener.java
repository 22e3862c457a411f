/*
 * Converts proximity sensor readings into near/far flags for a ProximityListener; the listener and
 * sensor fields are not set in this class.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener implements SensorEventListener {
    ProximityListener listener;
    Sensor proximitySensor;
    final Context context;

    ProximitySensorListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // Only values[0], the measured distance, is read. With no listener set, the event is
        // ignored. Example: a reading of 0 with a maximum range of 5 reports near.
        float f = sensorEvent.values[0];
        if (listener != null) {
            // Readings below the sensor's maximum range count as near; the maximum range means far.
            if (f < sensorEvent.sensor.getMaximumRange()) {
                listener.onProximityChanged(true);
            } else {
                listener.onProximityChanged(false);
            }
        }
    }

    /**
     * Accuracy changes have no effect on near/far reporting.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }
}
