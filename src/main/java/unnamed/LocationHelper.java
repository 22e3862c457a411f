/*
 * Fetches one location fix and reports it through a LocationCallback. requestLocation first checks
 * the location services, then returns the provider's last known location at once if there is one,
 * and otherwise subscribes this object to updates. The first onLocationChanged unsubscribes and
 * reports the fix. A disabled or disallowed provider reports unavailability, except that in
 * NETWORK_THEN_GPS mode a network failure falls back to GPS. providerType and callback live in
 * fields because the LocationListener methods read them later, so requestLocation must run first.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/* Util class to abstract the GPS and Network location provider */
public final class LocationHelper implements LocationListener {
    private String TAG = "LocationUtils";
    private int providerType;
    private LocationManager locationManager; // Declaring a Location Manager
    /**
     * Minimum interval in milliseconds and minimum distance in metres passed to
     * requestLocationUpdates.
     */
    private int minTime = 100;
    private int minDistance = 1;
    private LocationCallback callback;
    /**
     * When false, checkLocationEnabled shows no dialog and returns true even with both providers
     * off.
     */
    private boolean showDialog = false;
    private Context context;

    public LocationHelper(Context context, boolean showDialog) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE); // Getting Location Manager
        this.showDialog = showDialog;
    }

    /**
     * Requesting location updates
     *
     * @param providerType Location Managers location provider type
     * @param callback     Location returned object
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(int providerType, LocationCallback callback) {
        // Both fields are set first because onProviderDisabled can read them synchronously,
        // through requestProviderUpdates.
        this.providerType = providerType;
        this.callback = callback;
        // Checking that location services are enabled
        if (checkLocationEnabled(context, showDialog)) {
            // A providerType matching no case invokes no callback at all.
            switch (this.providerType) {
                case LocationProvider.GPS:
                    Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc != null) {
                        StringBuilder str = new StringBuilder("Last known location found for GPS provider : ")
                                .append(loc.toString());
                        this.callback.onLocationFound(loc);
                    } else
                        requestProviderUpdates(LocationManager.GPS_PROVIDER);
                    break;
                case LocationProvider.NETWORK:
                    Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastLocation != null) {
                        StringBuilder str = new StringBuilder("Last known location found for network provider : ")
                                .append(lastLocation.toString());
                        this.callback.onLocationFound(lastLocation);
                    } else
                        requestProviderUpdates(LocationManager.NETWORK_PROVIDER);
                    break;
                // Only the network provider's cached fix is checked here. GPS is tried only later,
                // when network updates cannot be requested.
                case LocationProvider.NETWORK_THEN_GPS:
                    Location lastCached = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastCached != null) {
                        StringBuilder str = new StringBuilder("Last known location found for network provider : ")
                                .append(lastCached.toString());
                        this.callback.onLocationFound(lastCached);
                    } else
                        requestProviderUpdates(LocationManager.NETWORK_PROVIDER);
                    break;
            }
        } else
            this.callback.onLocationServicesOff();
    }

    /**
     * Checks if Location Services is on otherwise shows alert dialog to go to settings
     *
     * @return false only when both providers are off and the dialog was requested
     */
    private boolean checkLocationEnabled(final Context context, boolean showAlertDialog) {
        // All three conditions must hold for the dialog to show and false to be returned. The
        // positive button opens the system location settings; the negative one only closes the
        // dialog.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && showAlertDialog) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(2131691104))
                        .setCancelable(false)
                        .setPositiveButton(context.getString(2131690026), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton(context.getString(2131690537), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                // If building or showing the dialog throws, the error is logged and false is still
                // returned.
                ErrorLogger.log(e);
            }
            return false;
        } else
            return true;
    }

    /**
     * Request location updates on either GPS or Network providers
     *
     * @param providerName
     */
    @SuppressLint("MissingPermission")
    private void requestProviderUpdates(String providerName) {
        // Control falls through to onProviderDisabled when the provider is off, and also when it
        // is the network provider and AppUtils disallows it.
        if (locationManager.isProviderEnabled(providerName)) {
            // Network provider is used only when allowed, GPS always
            if ((providerName.contentEquals(LocationManager.NETWORK_PROVIDER) && AppUtils.isNetworkLocationAllowed()) ||
                    providerName.contentEquals(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(providerName,
                        minTime, minDistance, this);
                return;
            }
        }
        // Calling this directly means a blocked network provider in NETWORK_THEN_GPS mode leads
        // straight to a GPS request, while a blocked GPS ends in onLocationUnavailable.
        onProviderDisabled(providerName);
    }

    @Override
    public void onLocationChanged(Location location) {
        StringBuilder str = new StringBuilder("Location found : ")
                .append(location.getLatitude()).append(", ").append(location.getLongitude())
                .append((location.hasAccuracy() ? " : +- " + location.getAccuracy() + " meters" : ""));
        // Updates are removed before reporting, so each request delivers at most one fix from
        // updates.
        locationManager.removeUpdates(this);
        callback.onLocationFound(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // This also runs when the system disables a provider during an active request. The else
        // branch stops the listener before reporting unavailability.
        if (providerType == LocationProvider.NETWORK_THEN_GPS && provider.contentEquals(LocationManager.NETWORK_PROVIDER)
                ) {
            requestProviderUpdates(LocationManager.GPS_PROVIDER);
        } else {
            locationManager.removeUpdates(this);
            callback.onLocationUnavailable();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        StringBuilder str = new StringBuilder("Provided status changed : ").append(provider).append(" : status : ").append(status);
    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

}
