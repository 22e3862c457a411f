/*
 * Toggles an audio row's check when the row is tapped. It keeps the adapter's selectedIds and the
 * playback manager's uriList in step, then posts an Index carrying the selected count.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class CheckClickListener implements View.OnClickListener {

	final AudioListAdapter adapter;
	final AudioViewHolder holder;
	final int position;

	CheckClickListener(AudioListAdapter adapter, AudioViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (!holder.checkBox.checked) {
			holder.checkBox.setChecked(true);
			adapter.selectedIds.add(Long.valueOf(adapter.items.get(position).id));
			AudioPlaybackManager.getInstance().uriList.add(
					adapter.items.get(position).path
							.replace("file://", ""));
		} else {
			holder.checkBox.setChecked(false);
			// Long.valueOf makes this call List.remove(Object), which removes the id by value
			// instead of treating it as an index.
			adapter.selectedIds.remove(Long.valueOf(adapter.items.get(position).id));
			AudioPlaybackManager.getInstance().uriList.remove(
					adapter.items.get(position).path
							.replace("file://", ""));
		}
		SmsApp.getClientConfig().post(
				new Index(adapter.selectedIds.size()));
	}

}
