/*
 * Reads latitude, longitude and label from the arguments, builds its view tree in code, then fills
 * it through showLocation. With location permission it asks LocationHelper for a fix.
 * onLocationFound stores that fix as current, adopts it as the chosen point in pick mode when none
 * was given, and refreshes the view. Pick mode simply means having a target fragment: it shows the
 * select button, and deliver hands the point back through the target's onActivityResult after
 * popping this screen. A point at exactly 0, 0 counts as none throughout.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Locale;

/**
 * A location screen: shows a shared location (its label, coordinates and distance from the
 * device) and opens it in a maps app; opened with a target fragment it also picks the device's
 * current location and returns it ("lat", "long", "label" extras).
 */
public class LocationFragment extends BaseFragment implements LocationCallback {
    /**
     * Zero means unset; hasLocation needs at least one of the two coordinates to be nonzero.
     */
    double latitude;
    double longitude;
    String label;
    /**
     * The last fix from LocationHelper; it stays null until onLocationFound runs, and while it is
     * null no distance is shown.
     */
    Location current;

    TextView labelView;
    TextView coordinatesView;
    TextView distanceView;
    Button selectButton;

    /**
     * The label arrives as any object and is stored as its toString; a null label leaves the key
     * out, so onCreate reads null.
     */
    public static Fragment newInstance(double latitude, double longitude, Object label) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putDouble("lat", latitude);
        args.putDouble("long", longitude);
        if (label != null)
            args.putString("label", label.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            latitude = getArguments().getDouble("lat");
            longitude = getArguments().getDouble("long");
            label = getArguments().getString("label");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so taps on empty areas don't reach views beneath this
        // screen.
        root.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(AppUtils.getThemeColors(context)[0]);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.ic_arrow_back);
        int pad = AppUtils.dp(12);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        header.addView(back, new LinearLayout.LayoutParams(AppUtils.dp(48), AppUtils.dp(48)));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setTypeface(SmsApp.mediumTypeface);
        title.setText(R.string.location);
        header.addView(title);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(56)));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(AppUtils.dp(16), AppUtils.dp(16), AppUtils.dp(16), AppUtils.dp(16));
        labelView = addText(body, 18);
        coordinatesView = addText(body, 15);
        distanceView = addText(body, 14);

        Button openButton = new Button(context);
        openButton.setTypeface(SmsApp.primaryTypeface);
        openButton.setText(getString(R.string.openLink, getString(R.string.location)));
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInMaps();
            }
        });
        body.addView(openButton);

        selectButton = new Button(context);
        selectButton.setTypeface(SmsApp.boldTypeface);
        selectButton.setText(R.string.select);
        // Shown only in pick mode; showLocation then enables it only once a point exists.
        selectButton.setVisibility(getTargetFragment() != null ? View.VISIBLE : View.GONE);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        body.addView(selectButton);
        root.addView(body);

        // Runs before the location request, so the label, any given coordinates and the select
        // state show at once.
        showLocation();
        // Without permission no fix is ever requested, so the distance stays empty and a pick
        // started with no given point can never be selected.
        if (PermissionManager.getInstance().hasLocationPermission(getActivity()))
            new LocationHelper(getActivity(), true).requestLocation(LocationProvider.DEFAULT, this);
        return root;
    }

    /**
     * Adds a text row with the given size in sp and 8 dp of bottom spacing, and returns it for
     * later updates.
     */
    TextView addText(LinearLayout parent, int size) {
        TextView text = new TextView(getActivity());
        text.setTextSize(size);
        text.setTypeface(SmsApp.primaryTypeface);
        text.setPadding(0, 0, 0, AppUtils.dp(8));
        parent.addView(text);
        return text;
    }

    boolean hasLocation() {
        return latitude != 0 || longitude != 0;
    }

    void showLocation() {
        labelView.setText(!TextUtils.isEmpty(label) ? label : getString(R.string.msgLocation));
        // Locale.US keeps a dot as the decimal separator, for example 35.123456, 51.654321.
        coordinatesView.setText(hasLocation() ? String.format(Locale.US, "%.6f, %.6f", latitude, longitude) : "");
        if (current != null && hasLocation()) {
            float[] distance = new float[1];
            Location.distanceBetween(current.getLatitude(), current.getLongitude(), latitude, longitude, distance);
            // Examples: 1534.2 m shows "1.5 km" and 87.4 m shows "87 m"; the threshold is checked
            // on the raw value, so 999.6 m rounds to "1000 m".
            distanceView.setText(distance[0] >= 1000
                    ? String.format(Locale.US, "%.1f km", distance[0] / 1000f)
                    : String.format(Locale.US, "%d m", Math.round(distance[0])));
        } else
            distanceView.setText("");
        selectButton.setEnabled(hasLocation());
    }

    @Override
    public void onLocationFound(Location location) {
        current = location;
        // In pick mode without a location of its own, the device's location is the one offered.
        if (getTargetFragment() != null && !hasLocation()) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // The fix can arrive after the fragment has detached, so isAdded guards showLocation,
        // whose getString calls need an attached fragment.
        if (isAdded())
            showLocation();
    }

    /**
     * A failed lookup changes nothing, and the screen keeps whatever it already shows.
     */
    @Override
    public void onLocationUnavailable() {
    }

    @Override
    public void onLocationServicesOff() {
        if (isAdded())
            AppUtils.showToast(getString(R.string.location_disabled));
    }

    void openInMaps() {
        if (!hasLocation())
            return;
        // Example: latitude 1.5, longitude 2.5 and label Home give geo:1.5,2.5?q=1.5,2.5(Home);
        // the label is URI-encoded, and without a label the parentheses are left out.
        String query = latitude + "," + longitude + (TextUtils.isEmpty(label) ? "" : "(" + Uri.encode(label) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + query));
        // startActivity throws ActivityNotFoundException when no app handles the intent; every
        // exception is turned into a toast instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            AppUtils.showToast(getString(R.string.no_default_app));
        }
    }

    void deliver() {
        Fragment target = getTargetFragment();
        if (target == null || !hasLocation())
            return;
        Intent data = new Intent();
        // The coordinates travel as strings built by String.valueOf, such as "1.5", and the label
        // may be null.
        data.putExtra("lat", String.valueOf(latitude));
        data.putExtra("long", String.valueOf(longitude));
        data.putExtra("label", label);
        // The screen is popped first; the target then gets RESULT_OK with the request code set on
        // this fragment, through a direct call rather than through the activity.
        close();
        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    void close() {
        // getFragmentManager returns null once the fragment is detached, and in that case nothing
        // is popped.
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }
}
