/*
 * Shows a location message as a static map image with its coordinates beneath. bind adds a map
 * view and a text view to the cell's bubble layout once and routes gestures on the map to the
 * cell's action listener. It reads latitude and longitude from the message's media data, which may
 * be JSON with lat and long keys or plain comma-separated text. The coordinates become both a
 * static-map URL, loaded into the map view with the cell's rounded corners, and a label with six
 * decimals.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import java.util.Locale;

import org.json.JSONObject;

public final class LocationMessageHolder {
    BaseCell cell;
    SimpleDraweeView mapView;
    TextView placeView;

    public LocationMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final LocationMessageHolder bind() {
        if (!cell.messageObject.infoLoaded) {
            AppUtils.loadMediaInfo(cell.messageObject);
        }
        new StringBuilder("msgLocationView width=").append(cell.messageObject.mediaWidth).append("  height=").append(cell.messageObject.mediaHeight);
        if (mapView == null) {
            // The map view is made at a fixed 200 by 100 dp, matching the size parameter in the
            // map URL.
            mapView = new CustomImageView(cell.getContext(), AppUtils.dp(200), AppUtils.dp(100));
        }
        if (cell.bubbleLayout.indexOfChild(mapView) == -1)
            cell.bubbleLayout.addView(mapView, LayoutParamsFactory.create(200, 100, Gravity.CENTER, 3, 3, 3, 3));
        mapView.setOnTouchListener(new GestureListener(cell.getContext(), cell.adapter.host.touchOptions, new GestureCallback() {
            @Override
            public void onSingleTap() {
                cell.actionListener.onLocationClick(cell);
            }

            @Override
            public void onLongPress() {
                cell.actionListener.onCellLongPress(cell);
            }

            @Override
            public void onDoubleTap() {
                cell.actionListener.onCellDoubleTap(cell);
            }
        }));
        String address;
        String place;
        try {
            JSONObject object = new JSONObject(cell.messageObject.mediaJson);
            // The scale is the ceiling of screen density, capped at 2: density 1.0 gives 1, while
            // 1.5 and 3.0 both give 2. Locale.US keeps the decimal separator a dot.
            address = String.format(Locale.US, "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false", Float.parseFloat(object.getString("lat")), Float.parseFloat(object.getString("long")), Math.min(2, (int) Math.ceil(AppUtils.density)), Float.parseFloat(object.getString("lat")), Float.parseFloat(object.getString("long")));
            place = String.format(Locale.US, "%.6f, %.6f", Double.parseDouble(object.getString("lat")), Double.parseDouble(object.getString("long")));
        } catch (Exception e) {
            // plain "lat,long" text instead of JSON
            address = String.format(Locale.US, "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false", Float.parseFloat(cell.messageObject.mediaJson.split(",")[0]), Float.parseFloat(cell.messageObject.mediaJson.split(",")[1]), Math.min(2, (int) Math.ceil(AppUtils.density)), Float.parseFloat(cell.messageObject.mediaJson.split(",")[0]), Float.parseFloat(cell.messageObject.mediaJson.split(",")[1]));
            // Parsing here has no catch of its own, so text without a comma, or without a number
            // on each side, throws out of bind. For example, "35.7,51.4" gives the label
            // "35.700000, 51.400000".
            place = String.format(Locale.US, "%.6f, %.6f", Double.parseDouble(cell.messageObject.mediaJson.split(",")[0]), Double.parseDouble(cell.messageObject.mediaJson.split(",")[1]));
        }
        // The map image comes from an outside service; the place's coordinates show under it either way.
        if (placeView == null) {
            placeView = new TextView(cell.getContext());
        }
        if (cell.bubbleLayout.indexOfChild(placeView) == -1)
            cell.bubbleLayout.addView(placeView, LayoutParamsFactory.create(200, -2, Gravity.CENTER, 3, 0, 3, 3));
        placeView.setText(place);
        if (!TextUtils.isEmpty(address)) {
            // The size computed here is stored only on the message; the map view keeps its fixed
            // 200 by 100 size.
            if (cell.messageObject.mediaWidth == 0 || cell.messageObject.mediaHeight == 0) {
                int[] data = AppUtils.computeMediaSize(cell.messageObject, (int) (AppUtils.screenSize.x * 0.6), (int) (AppUtils.screenSize.x * 0.8), (int) (AppUtils.screenSize.y * 0.2), (int) (AppUtils.screenSize.y * 0.7));
                cell.messageObject.mediaWidth = data[0];
                cell.messageObject.mediaHeight = data[1];
            }
            new ImageRequest().load(address).apply(new ImageOptions().transform(cell.roundedCorners)).into(mapView);
        }
        return this;
    }

    public final LocationMessageHolder build() {
        return bind();
    }
}
