package unnamed;

import android.location.Location;

public interface LocationCallback {
    void onLocationFound(Location loc);
    void onLocationUnavailable();

    /**
     * Notifies the user if location services are turned off
     */
    void onLocationServicesOff();
}
