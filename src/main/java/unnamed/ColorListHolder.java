/*
 * Caches a color row's title and icon views, along with the adapter that created it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class ColorListHolder {
	final ColorListAdapter adapter;
	TextView title;
	ImageView icon;

	ColorListHolder(ColorListAdapter adapter) {
		this.adapter = adapter;
	}
}
