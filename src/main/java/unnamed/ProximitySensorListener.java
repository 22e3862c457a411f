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
        // values[0] is the distance reading reported by the proximity sensor.
        float f = sensorEvent.values[0];
        if (listener != null) {
            // Readings between 45 and 450 trigger no callback, so the last reported state holds.
            if (f <= 45.0F) {
                listener.onProximityChanged(true);
            } else if (f >= 450.0F) {
                listener.onProximityChanged(false);
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }
}
