/*
 * Holds one radio-style choice row for WalletChoiceAdapter. Tapping the row or its radio button
 * records this position as the adapter's selection and rebinds every row, then reports the change
 * through WalletChoiceAdapter.onSelectionChanged.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

final class SelectableViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener {

	TextView title;
	RadioButton radioButton;
	private WalletChoiceAdapter adapter;
	final WalletChoiceAdapter owner;

	public SelectableViewHolder(WalletChoiceAdapter owner, View itemView,
                                WalletChoiceAdapter adapter) {
		super(itemView);
		this.owner = owner;
		this.adapter = adapter;
		title = (TextView) findView(android.R.id.text1);
		radioButton = (RadioButton) findView(R.id.radioButton);
		title.setTypeface(SmsApp.secondaryTypeface);
		itemView.setOnClickListener(this);
		radioButton.setOnClickListener(this);
	}

	private View findView(int id) {
		return itemView.findViewById(id);
	}

	@Override
	public final void onClick(View view) {
		owner.selectedPosition = getAdapterPosition();
		// The whole range is refreshed so that the previously selected row is redrawn too.
		owner.notifyItemRangeChanged(0, owner.items.size());

		WalletChoiceAdapter.onSelectionChanged(adapter, this);
	}
}
