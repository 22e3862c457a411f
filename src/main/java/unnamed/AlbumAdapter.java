/*
 * Fills a list of album rows, turning each BadgeInfo into an AlbumItem view, reused when the list
 * hands one back. Each row gets its image, name and count, and its thumbnail shows only when the
 * item's hidden flag is true.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.ui.AlbumItem;

import java.util.ArrayList;

public final class AlbumAdapter extends BaseListAdapter<BadgeInfo> {

	public AlbumAdapter(Context context, ArrayList<BadgeInfo> items) {
		super(context, items);
	}

	@Override
	public final View getView(int position, View convertView,
                              ViewGroup parent) {
		AlbumItem v;
		View refactor;
		// A recycled row is always an AlbumItem because this adapter only ever creates that view.
		if (convertView == null) {
			v = new AlbumItem(context);
			refactor = v;
		} else {
			v = (AlbumItem) convertView;
			refactor = convertView;
		}
		BadgeInfo item = items.get(position);
		v.setAlbumImage(item.subtitle);
		v.setName(item.title);
		v.setCount(item.count);
		if (item.hidden){
			v.thumbnail.setVisibility(View.VISIBLE);
		} else{
			v.thumbnail.setVisibility(View.GONE);
		}
		return refactor;
	}

}
