/*
 * Bottom sheet that lists a group's members, with a search field that filters them as the user
 * types. onAttach loads the member list for the "CurrentGroupId" argument set by newInstance and
 * registers for the dismiss event. onNotify answers that event by closing the sheet, and onDetach
 * unregisters. onCreateView builds the whole view in code: a header row with back button, search
 * box and button area, above a RecyclerView backed by a MentionAdapter over the loaded members.
 * The search box's text watcher filters through the adapter field that onCreateView assigns.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Components.EditTextBoldCursor;

import java.util.List;

public class MemberPickerSheet extends BottomSheetDialogFragment implements EventObserver
{
	private MainActivity activity;
	private List<ChatInfo> groups;
	MentionAdapter adapter;
	public DialogInterface.OnDismissListener dismissListener;

	/**
	 * Stores the group id under "CurrentGroupId" in the arguments, so onAttach can read it back,
	 * including after the framework recreates the fragment.
	 */
	public static MemberPickerSheet newInstance(long groupId)
	{
		Bundle bundle = new Bundle();
		bundle.putLong("CurrentGroupId", groupId);
		MemberPickerSheet fr = new MemberPickerSheet();
		fr.setArguments(bundle);
		return fr;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// A cancel, such as a back press or a tap outside, is also reported through the dismiss
		// listener, so the caller has to set dismissListener before the sheet can be cancelled.
		dismissListener.onDismiss(dialog);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof Activity)
		{
			// The cast assumes the hosting activity is a MainActivity; any other Activity throws
			// ClassCastException here.
			activity = (MainActivity) context;
		}
		if (getArguments() != null)
		{
			// A missing id falls back to 0; the members are loaded here so that onCreateView can
			// hand them to the adapter.
			long groupId = getArguments().getLong("CurrentGroupId", 0);
			groups = SmsApp.dataManager.getMembers(groupId, false, 0);
		}
		// Paired with removeObserver in onDetach, so the sheet receives dismiss events only while
		// attached.
		EventManager.getInstance().addObserver(this, EventManager.dismissEvent);
	}

	@Override
	public void onDetach()
	{
		EventManager.getInstance().removeObserver(this, EventManager.dismissEvent);
		super.onDetach();
	}

	@Override
	public final void onNotify(int id, Object... args)
	{
		if (id == EventManager.dismissEvent)
		{
			dismiss();
		}
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		LinearLayout linearLayout = new LinearLayout(activity);
		try
		{
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundColor(Color.WHITE);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Touches reaching the root are reported as handled, so they are not passed on to the
			// sheet's parent views.
			linearLayout.setOnTouchListener(ConsumeTouchListener.INSTANCE);
			LinearLayout header = new LinearLayout(activity);
			header.setBackground(AppUtils.getDrawable(R.drawable.edit_bg));
			header.setGravity(Gravity.CENTER_VERTICAL);
			header.setOrientation(LinearLayout.HORIZONTAL);
			RecyclerView mRecyclerView = new RecyclerView(activity);
			((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
			// The adapter is kept in a field because the search box's text watcher filters through
			// it.
			mRecyclerView.setAdapter(adapter = new MentionAdapter(groups));
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setMinimumHeight(AppUtils.displaySize.y / 2);
			// Once the dialog shows, the list's minimum height becomes the larger of half the
			// display and the bottom sheet's height: on a 2000 px display with a 1200 px sheet it
			// becomes 1200 px, so a short filtered list does not collapse the sheet.
			getDialog().setOnShowListener(dialog -> {
				FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(android.support.design.R.id.design_bottom_sheet);
				if (bottomSheet != null)
				{
					mRecyclerView.setMinimumHeight(Math.max(AppUtils.displaySize.y / 2, bottomSheet.getHeight()));
				}
			});
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), mLayoutManager.getOrientation()));
			EditTextBoldCursor searchView = new EditTextBoldCursor(activity);
			searchView.setTypeface(SmsApp.regularTypeface);
			searchView.setHint(activity.getString(R.string.UserSearchHint));
			searchView.setMaxLines(1);
			searchView.setSingleLine(true);
			searchView.setGravity(Gravity.CENTER_VERTICAL);
			searchView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			searchView.setBackgroundDrawable(null);
			searchView.setHintTextColor(ThemeColors.getColor("dialogTextHint"));
			// IME_FLAG_NO_EXTRACT_UI keeps the soft keyboard from switching to its full-screen
			// edit view, for example in landscape.
			searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			searchView.setCursorColor(ThemeColors.getColor("dialogTextBlack"));
			searchView.setCursorSize(DensityUtils.dp(20));
			searchView.setCursorWidth(1.5f);
			searchView.setTextColor(ThemeColors.getColor("dialogTextBlack"));
			searchView.addTextChangedListener(new TextWatcher()
			{
				@Override
				public final void beforeTextChanged(CharSequence s, int i, int i1, int i2)
				{
				}

				@Override
				public final void onTextChanged(CharSequence s, int i, int i1, int i2)
				{
				}

				@Override
				public final void afterTextChanged(final Editable s)
				{
					// Each edit reruns the adapter's filter with the whole current text; the null
					// check covers the case where building the view failed before the adapter was
					// assigned.
					if (adapter != null)
					{
						adapter.filter.filter(s.toString());
					}
				}
			});
			ImageView backButton = new ImageView(activity);
			backButton.setImageResource(R.drawable.ic_ab_back);
			backButton.setColorFilter(new PorterDuffColorFilter(ThemeColors.getColor("dialogIcon"), PorterDuff.Mode.MULTIPLY));
			backButton.setScaleType(ImageView.ScaleType.CENTER);
			backButton.setPadding(0, DensityUtils.dp(2), 0, 0);
			LinearLayout layoutButton = new LinearLayout(activity);
			layoutButton.setOrientation(LinearLayout.HORIZONTAL);
			layoutButton.setGravity(Gravity.CENTER_VERTICAL);
			layoutButton.setBackground(ThemeColors.createRipple(ThemeColors.getColor("dialogButtonSelector"), 0));
			linearLayout.addView(header, LayoutParamsFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
			linearLayout.addView(mRecyclerView, LayoutParamsFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Header order depends on the connected flag: when connected the back button comes
			// first and the button area last, otherwise the order is reversed.
			if (SmsApp.isConnected)
			{
				header.addView(backButton, LayoutParamsFactory.createGravityParams(48, 48, Gravity.CENTER_VERTICAL | Gravity.LEFT));
				header.addView(searchView, LayoutParamsFactory.createWeightParams(0, -1, 1.0f));
				header.addView(layoutButton, LayoutParamsFactory.createMarginParams(-2, -1, AppUtils.dp(5), AppUtils.dp(0), AppUtils.dp(5), AppUtils.dp(0)));
			}
			else
			{
				header.addView(layoutButton, LayoutParamsFactory.createMarginParams(-2, -1, AppUtils.dp(5), AppUtils.dp(0), AppUtils.dp(5), AppUtils.dp(0)));
				header.addView(searchView, LayoutParamsFactory.createWeightParams(0, -1, 1.0f));
				header.addView(backButton, LayoutParamsFactory.createGravityParams(48, 48, Gravity.CENTER_VERTICAL | Gravity.LEFT));
			}
		}
		catch (Exception e)
		{
			// If building fails partway, the partly filled layout is still returned as the sheet's
			// view.
			AppUtils.logError(MessageActionDialog.class, "onViewCreated");
		}
		return linearLayout;
	}

	// touches on the sheet's root are always consumed
	static final boolean shouldConsumeTouch()
	{
		return true;
	}
}
