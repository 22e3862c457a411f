/*
 * Supplies the rows of a theme color list, each showing an item's name beside an icon tinted with
 * the app's primary color on the first row and with a cycling palette color after it. A row is
 * inflated once, its views are cached in a ColorListHolder set as the row's tag, and the row is
 * rebound whenever the list hands it back for reuse.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

public final class ColorListAdapter extends BaseAdapter {
	private MainActivity activity;
	private ArrayList<ThemeItem> items;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes show up on the next
	 * bind.
	 */
	public ColorListAdapter(MainActivity activity, ArrayList<ThemeItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final int getCount() {
		if (items == null)
			return 0;
		else
			return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ColorListHolder holder;
		try {
			if (convertView != null) {
				holder = (ColorListHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_change_theme_color, null);
				holder = new ColorListHolder(this);

				holder.title = (TextView) convertView
						.findViewById(R.id.theme_text);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.icon_image);

				// The typeface is set only at inflation, because a recycled row keeps it.
				holder.title.setTypeface(SmsApp.regularTypeface);

				convertView.setTag(holder);
			}
			holder.title.setText(items.get(position).name);

			// the first row uses the primary color, the others cycle through the theme colors
			PorterDuffColorFilter colorFilter = (position > 0) ? new PorterDuffColorFilter(
					Color.parseColor("#"
							+ AppUtils.themeColors[(position - 1)
							% AppUtils.themeColors.length]), PorterDuff.Mode.SRC_IN)
			: new PorterDuffColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
			// Palette entries are hex strings stored without the leading #. Position p > 0 uses
			// entry (p - 1) mod length, so with 10 entries position 1 gets entry 0 and position 11
			// wraps back to entry 0. SRC_IN paints the icon's opaque pixels in that color.
			holder.icon.setColorFilter(colorFilter);

		} catch (Exception e) {
			// Any failure, such as a palette entry that Color.parseColor rejects, is reported, and
			// the row is returned as far as it got.
			AppUtils.reportError();
		}
		return convertView;
	}

}
