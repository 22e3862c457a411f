/*
 * Feeds image message rows into a list. Each picture loads from the message's local file while
 * that file exists, and from the address in reason otherwise. A missing local file also clears the
 * content URI both in memory and through the data manager, so later binds go straight to reason.
 * Every row uses the one left image layout, cached in an ImageHolder tag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.List;

public final class ImageMessageAdapter extends BaseAdapter {

	private List<Message2> items = null;
	private Context context;

	public ImageMessageAdapter(Context context, List<Message2> items) {
		this.context = context;

		this.items = items;
	}

	@Override
	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public final Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		Message2 message;
		try {
			if (convertView != null) {
				holder = (ImageHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(R.layout.row_left_layout_image, null);
				holder = new ImageHolder();

				holder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.image_message);

				convertView.setTag(holder);
			}
			SimpleDraweeView file = holder.image;
			
			message = items.get(position);
			
			if (!TextUtils.isEmpty(message.contentUri)) {
				File f = new File(message.contentUri.replace("file://", ""));
				if (f.exists()) {
					// The local URI is shown, and reason is passed as the controller URI. All
					// three requests share the placeholder and pass the message's retryCount and
					// priority as resize options.
					ImageRequest request = new ImageRequest()
							.setUri(message.contentUri)
							.setControllerUri(message.reason)
							.setHierarchyBuilder(
									new ImageOptions()
											.setPlaceholderRes(R.drawable.placeholder))
							.setResizeOptions(message.retryCount, message.priority);
					request.into(file);
				} else {
					// the local file is gone, fall back to the remote image
					message.contentUri = null;
					// Clears the stored URI for this localId as well, matching the in-memory reset
					// above.
					SmsApp.dataManager.clearContentUri(message.localId);
					ImageRequest request = new ImageRequest()
							.setUri(message.reason)
							.setHierarchyBuilder(
									new ImageOptions()
											.setPlaceholderRes(R.drawable.placeholder))
							.setResizeOptions(message.retryCount, message.priority);
					request.into(file);
				}
			} else {
				ImageRequest request = new ImageRequest()
						.setUri(message.reason)
						.setHierarchyBuilder(
								new ImageOptions()
										.setPlaceholderRes(R.drawable.placeholder))
						.setResizeOptions(message.retryCount, message.priority);
				request.into(file);
			}

		} catch (Exception e) {
			// Any failure is reported, and the view is returned as far as binding got.
			AppUtils.reportError();
		}

		return convertView;
	}
}
