/*
 * List adapter that shows location messages as chat bubbles with a static map image. Rows whose
 * flags is 1 use the left layout with the sender's name. Rows whose flags is 2 use the right
 * layout, tinted with the theme color. Each row holds a holder in its tag so a recycled view skips
 * inflation. The map URL takes its coordinates from the message path, read as JSON or as
 * "lat,long".
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ImageRequestBuilder;
import unnamed.Message2;

public final class FavoriteLocAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports 0 rows, so getView is never called.
     */
    private List<Message2> items = null;

    public FavoriteLocAdapter(Context context, List<Message2> lstMsgs) {
        this.context = context;
        this.items = lstMsgs;
    }

    @Override
    public final int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is only the row index, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Gives view type 0 for flags 1 and 1 for anything else. This matches getViewTypeCount of
        // 2 and keeps recycled left and right rows apart.
        return items.get(position).flags == 1 ? 0 : 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View v = view;
        // For a flags value other than 1 or 2 neither case runs, and the passed-in view is
        // returned unchanged.
        switch (items.get(position).flags) {
            case 1:
                FavoriteLocAdapter$Holder_left holder = new FavoriteLocAdapter$Holder_left();
                try {
                    if (view != null) {
                        // A recycled view comes from the same branch, since each flag type has its
                        // own view type.
                        holder = (FavoriteLocAdapter$Holder_left) v.getTag();
                    } else {
                        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // Inflating with a null parent leaves the layout params of the root empty
                        // until the list sets them.
                        v = vi.inflate(R.layout.item_location_left, null);

                        holder.image = (SimpleDraweeView) v.findViewById(R.id.image);
                        holder.name = (TextView) v.findViewById(R.id.senderName);
                        holder.lnBody = (LinearLayout) v.findViewById(R.id.lnBody);
                        holder.lnRoot = (RelativeLayout) v.findViewById(R.id.lnRoot);

                        v.setTag(holder);
                    }

                    // The left bubble is reset on every bind, since a recycled row may still carry
                    // old state.
                    Drawable bg = AppUtils.getDrawable(R.drawable.message_bubble);
                    holder.lnBody.setBackgroundDrawable(bg);

                    holder.name.setText(items.get(position).sender);
                    String addr;
                    try {
                        // The path is first read as JSON with string fields "lat" and "long". Any
                        // failure here, such as plain "lat,long" text, falls back to the split
                        // parsing below.
                        JSONObject location = new JSONObject(items.get(position).path);
                        // Locale.US keeps "." as the decimal point. The coordinates appear twice,
                        // as the map center and as the marker. The scale is min(2, ceil(density)):
                        // density 1.5 gives 2, 3.0 gives 2 and 0.75 gives 1. For path
                        // "12.5,30.25", the center becomes 12.500000,30.250000.
                        addr = String.format(Locale.US,
                                "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false",
                                Float.parseFloat(location.getString("lat")),
                                Float.parseFloat(location.getString("long")),
                                Math.min(2, (int) Math.ceil(AppUtils.density)),
                                Float.parseFloat(location.getString("lat")),
                                Float.parseFloat(location.getString("long")));
                    } catch (Exception e) {
                        // The fallback needs a path with at least two comma-separated numbers. If
                        // it throws as well, the outer catch reports the error and the row keeps
                        // whatever image it had.
                        addr = String.format(Locale.US,
                                "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false",
                                Float.parseFloat(items.get(position).path.split(",")[0]),
                                Float.parseFloat(items.get(position).path.split(",")[1]),
                                Math.min(2, (int) Math.ceil(AppUtils.density)),
                                Float.parseFloat(items.get(position).path.split(",")[0]),
                                Float.parseFloat(items.get(position).path.split(",")[1]));

                    }
                    loadMapImage(holder.image, addr);
                } catch (Exception e) {
                    // Any failure while binding is reported, and the row is still returned.
                    AppUtils.reportError();
                }
                break;

            case 2:
                FavoriteLocAdapter$Holder_right holderRight = new FavoriteLocAdapter$Holder_right();
                try {
                    if (view != null) {
                        // Recycled right rows come only from flags-2 positions, since they have
                        // their own view type, so the tag is a right holder.
                        holderRight = (FavoriteLocAdapter$Holder_right) v.getTag();
                    } else {
                        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        v = vi.inflate(R.layout.item_location_right, null);

                        holderRight.image = (SimpleDraweeView) v.findViewById(R.id.image);
                        holderRight.lnBody = (LinearLayout) v.findViewById(R.id.lnBody);
                        holderRight.lnRoot = (RelativeLayout) v.findViewById(R.id.lnRoot);

                        v.setTag(holderRight);
                    }

                    LinearLayout body = holderRight.lnBody;
                    int drawable;
                    // A right bubble that follows a row whose flags is not 1 gets the shadow
                    // variant. The first row, or one right after a left row, gets the plain right
                    // bubble.
                    if (position != 0
                            && items.get(position - 1).flags != 1) {
                        drawable = R.drawable.message_bubble_right_shadow;
                    } else {
                        drawable = R.drawable.message_bubble_right;
                    }
                    Drawable bg = AppUtils.getDrawable(drawable);
                    body.setBackgroundDrawable(bg);

                    // The bubble is tinted with the first theme color blended with 0xE0FFFFFF at
                    // ratio 0.46f. SRC_IN keeps the shape of the bubble and replaces its color.
                    PorterDuffColorFilter colorFilter =
                            new PorterDuffColorFilter(AppUtils.blendColor(AppUtils
                                            .getThemeColors(context)[0],
                                    0xE0FFFFFF,
                                    0.46f),
                                    PorterDuff.Mode.SRC_IN);
                    holderRight.lnBody.getBackground().setColorFilter(
                            colorFilter);

                    int backgroundTextColor;
                    // A consumed message gets a root background of the theme color's RGB with the
                    // alpha taken from 0x33000000. Otherwise the background is fully transparent,
                    // which clears a highlight left on a recycled row.
                    if (items.get(position).consumed) {
                        backgroundTextColor = Color.argb(
                                Color.alpha(0x33000000),
                                Color.red(AppUtils.getThemeColors(context)[0]),
                                Color.green(AppUtils.getThemeColors(context)[0]),
                                Color.blue(AppUtils.getThemeColors(context)[0]));
                    } else {
                        backgroundTextColor = Color.parseColor("#00000000");
                    }

                    holderRight.lnRoot.setBackgroundColor(backgroundTextColor);
                    // The row root is tagged with the message's serverId, so code holding only the
                    // view can find its message.
                    holderRight.lnRoot.setTag(items.get(position).serverId);

                    String addr;
                    try {
                        // The coordinates are parsed the same way as for left rows: JSON first,
                        // then the "lat,long" split.
                        JSONObject location = new JSONObject(items.get(position).path);
                        addr = String.format(Locale.US,
                                "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false",
                                Float.parseFloat(location.getString("lat")),
                                Float.parseFloat(location.getString("long")),
                                Math.min(2, (int) Math.ceil(AppUtils.density)),
                                Float.parseFloat(location.getString("lat")),
                                Float.parseFloat(location.getString("long")));
                    } catch (Exception e) {
                        addr = String.format(Locale.US,
                                "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false",
                                Float.parseFloat(items.get(position).path.split(",")[0]),
                                Float.parseFloat(items.get(position).path.split(",")[1]),
                                Math.min(2, (int) Math.ceil(AppUtils.density)),
                                Float.parseFloat(items.get(position).path.split(",")[0]),
                                Float.parseFloat(items.get(position).path.split(",")[1]));

                    }
                    loadMapImage(holderRight.image, addr);
                } catch (Exception e) {
                    AppUtils.reportError();
                }
                break;
        }

        return v;
    }

    private static void loadMapImage(SimpleDraweeView image, String url) {
        // An empty or null URL leaves the image view unchanged.
        if (!TextUtils.isEmpty(url)) {
            new ImageRequestBuilder().with(url).into(image);
        }
    }
}
