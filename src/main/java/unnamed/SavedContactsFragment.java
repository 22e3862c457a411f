/*
 * Shows the saved contacts from the data manager in a list with an empty-state view. Tapping a row
 * opens the contact's detail screen, deleting a row asks for confirmation first, and the add
 * button opens a contact picker. Every screen is placed into MainActivity's child_frame_container
 * through its support fragment manager, so onAttach must have stored the activity before
 * onCreateView runs. The items list is loaded once per view creation and shared with
 * ItemListAdapter, whose row callbacks reach itemListener with a list position.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ContactDetailFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public class SavedContactsFragment extends BaseFragment {

	public static final String TAG = "ze";
	MainActivity activity;

	ListView listView;
	LinearLayout emptyView;
	List<RangePosition> items;

	public static SavedContactsFragment newInstance() {
		return new SavedContactsFragment();
	}

	ItemListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.c_contact_list, container, false);
		TextView headerTitle = (TextView) view.findViewById(R.id.header_title);
		View headerCancel = view.findViewById(R.id.header_back);
		headerTitle.setText(getString(R.string.c_saved_contacts));
		headerCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.getSupportFragmentManager().popBackStack();
			}
		});
		emptyView = (LinearLayout) view.findViewById(R.id.list_empty_view);
		listView = (ListView) view.findViewById(R.id.list);
		// Loaded once here. The empty view is only switched on by this check and by the last
		// deletion, never back off.
		items = SmsApp.dataManager.getSavedContacts();
		adapter = new ItemListAdapter(activity, items, itemListener);
		listView.setAdapter(adapter);

		if (items.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		ImageView add = (ImageView) view.findViewById(R.id.header_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Fragment contactSelectFragment =ContactSelectFragment.newInstance();
				// Registers this fragment as the picker's target, with request code 14.
				contactSelectFragment.setTargetFragment(SavedContactsFragment.this,14);
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.add_hold,
								R.anim.kill,
								R.anim.add_show,
								R.anim.remove_show)
						.replace(R.id.child_frame_container,contactSelectFragment, ContactSelectFragment.class.getSimpleName())
						.addToBackStack(ContactSelectFragment.class.getSimpleName())
						.commitAllowingStateLoss();
			}
		});

		return view;
	}

	private IntObjectListener itemListener = new IntObjectListener() {
		@Override
		public void onUpdate(Object holder, final int position) {
			ListItemViewHolder viewHolder = (ListItemViewHolder) holder;
			final RangePosition item = items.get(position);

			// The item's length field serves as the key into contactsById. If that id is not
			// present, the tap does nothing.
			if (SmsApp.contactsById.containsKey(item.length)) {
				ChatInfo info = SmsApp.contactsById.get(item.length);
				Bundle bundle = new Bundle();
				bundle.putLong("raw_contact_id", info.rawContactId);
				bundle.putInt("identifier", info.id);

				Fragment contactFrag = ContactDetailFragment.newInstance(bundle);


				// The row's avatar is shared with the detail screen under the transition name
				// "CONTACT_Image2".
				activity.getSupportFragmentManager().beginTransaction()
						.addSharedElement(viewHolder.avatar, "CONTACT_Image2")
						.replace(R.id.child_frame_container, contactFrag)
						.addToBackStack("CONTACT_DETAIL_TAG")
						.commitAllowingStateLoss();
			}
		}

		@Override
		public void onDelete(final int position) {
			AppUtils.dialogBuilder((Context) activity)
					.title(R.string.remove_contact)
					.content(R.string.remove_content)
					.positiveText(R.string.yes)
					.negativeText(R.string.no)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Deletes by the same length key, then reloads activeIds from the data
							// manager so they reflect the removal before the row leaves the list.
							SmsApp.dataManager.deleteSavedContact(items.get(position).length);
							SmsApp.activeIds = SmsApp.dataManager.getActiveIds();
							items.remove(position);
							// Removing the last row switches to the empty view without notifying
							// the adapter. Otherwise the adapter is refreshed so the list shows
							// one fewer row.
							if (items.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}).show();
		}
	};


	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Any Activity context is cast to MainActivity, so a different host activity fails the
		// cast here.
		if (context instanceof Activity)
			activity = (MainActivity) context;
	}
}
