/*
 * Shows attachment images in a pager over the compose screen and lets the user crop, draw on or
 * edit the current image in child fragments, type a caption per image, and confirm a selection
 * that is sent to the parent fragment. The parent is used both as a SelectionListener, in
 * onAttach, and as a ComposeFragment, in back(), so it must be both. back() first unwinds whatever
 * editor sits on this fragment's own child back stack, and only when that stack is empty does it
 * close the preview. Closing pops the parent's stack and tells ComposeFragment whether the
 * selection was confirmed. The items list is shared with the pager adapter, and each editor
 * fragment is constructed with it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PhotoPreviewFragment extends BaseFragment {

	/**
	 * Used as both the width and the height bound when the cached file is decoded in the discard
	 * dialog.
	 */
	public static int maxImageSize = 1000;
	/**
	 * Static, so one flag is shared by every instance. When it is set and no child editor is open,
	 * back() clears it and shows the discard dialog once. Confirming a selection clears it without
	 * a dialog.
	 */
	public static boolean discardPending;

	File outputDir;

	ImageView cropButton;
	ImageView drawButton;
	ImageView editButton;

	ViewPager pager;
	TextView countText;
	TextView positionText;
	TextView selectText;

	boolean selectionConfirmed = false;
	boolean showControls;
	public int currentIndex = 0;
	ImagePagerAdapter adapter;

	SelectionListener listener;

	List<AttachmentItem> items = new ArrayList<>();
	long chatRoomId;


	/**
	 * Leaves items empty, so onCreateView shows the no-photos toast and closes at once.
	 */
	public PhotoPreviewFragment() { }


	@SuppressLint("ValidFragment")
	public PhotoPreviewFragment(List<AttachmentItem> items) {
		this.items.clear();
		this.items.addAll(items);
		// Drops the first item when it is expanded. For example, [expanded A, B, C] becomes [B,
		// C].
		if (!items.isEmpty() && items.get(0).expanded) {
			this.items.remove(0);
		}
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// If the parent is not a SelectionListener, the cast error is reported and listener
			// stays null.
			listener = (SelectionListener) getParentFragment();
		} catch (Exception e) {
			AppUtils.reportError();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		if(items == null || items.isEmpty()) {
			AppUtils.showToast(getString(R.string.no_photos));
			back(false);
			return null;
		}

		View view = inflater.inflate(R.layout.photo_pager, container, false);
		// This Pictures subfolder is only created later, when the discard dialog writes a file.
		outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),getString(R.string.app_folder_name));
		currentIndex = 0;
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setHasOptionsMenu(true);

		Bundle arguments = getArguments();

		// getArguments() must not be null here. The id defaults to 0 and is handed back to
		// ChatroomCache when the preview closes.
		chatRoomId = arguments.getLong("chatRoomId", 0);
	

		countText = (TextView) view.findViewById(R.id.count_selected);
		positionText = (TextView) view.findViewById(R.id.current_image);
		selectText = (TextView) view.findViewById(R.id.header_select);

		selectText.setTypeface(SmsApp.boldTypeface);
		positionText.setTypeface(SmsApp.secondaryTypeface);
		countText.setTypeface(SmsApp.secondaryTypeface);
		pager = (ViewPager) view.findViewById(R.id.pager);
		editButton = (ImageView) view.findViewById(R.id.header_edit);
		drawButton = (ImageView) view.findViewById(R.id.header_draw);
		cropButton = (ImageView) view.findViewById(R.id.header_crop);
		if (Build.VERSION.SDK_INT<=17)
			drawButton.setVisibility(View.GONE);
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// imageUri is treated as a file path. When nothing exists there and thumbUri is
				// not empty, the shared item's imageUri is replaced by thumbUri, so the editor and
				// the pager both see the thumbnail from then on.
				File f = new File(items.get(pager.getCurrentItem()).imageUri.toString());
				if (!f.exists() &&
					items.get(pager.getCurrentItem()).thumbUri != null &&
						items.get(pager.getCurrentItem()).thumbUri.toString().length() > 0) {
					items.get(pager.getCurrentItem()).imageUri = items.get(pager.getCurrentItem()).thumbUri;
				}
				Bundle bundle = new Bundle();
				bundle.putString("ImagePath", items.get(pager.getCurrentItem()).imageUri.toString());
				bundle.putInt("ImageIndex", pager.getCurrentItem());
				bundle.putString("from", "attach");

				ImageCropFragment imageCropFragment = new ImageCropFragment(items);
				imageCropFragment.setArguments(bundle);
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				// Crop and draw go into sub_frame_container, while the editor below uses
				// editor_frame_container. back() inspects those containers to decide how to close
				// the open one.
				transaction.addToBackStack("imageEditor");
				transaction.replace(R.id.sub_frame_container, imageCropFragment, "ImageCrop_TAG").commit();
			}
		});
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Same thumbnail fallback as the crop button, applied before opening the draw
				// fragment.
				File f = new File(items.get(pager.getCurrentItem()).imageUri.toString());
				if (!f.exists() &&
					items.get(pager.getCurrentItem()).thumbUri != null &&
						items.get(pager.getCurrentItem()).thumbUri.toString().length() > 0) {
					items.get(pager.getCurrentItem()).imageUri = items.get(pager.getCurrentItem()).thumbUri;
				}
				Bundle bundle = new Bundle();
				bundle.putString("ImagePath", items.get(pager.getCurrentItem()).imageUri.toString());
				bundle.putInt("ImageIndex", pager.getCurrentItem());
				bundle.putString("from", "attach");
				
				ImageDrawFragment imageDrawFragment = new ImageDrawFragment(items);
				imageDrawFragment.setArguments(bundle);
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.addToBackStack("imageEditor");
				transaction.replace(R.id.sub_frame_container, imageDrawFragment, ImageDrawFragment.TAG).commit();
			}
		});
		drawButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Same fallback again, for the full image editor.
				File f = new File(items.get(pager.getCurrentItem()).imageUri.toString());
				if (!f.exists() &&
					items.get(pager.getCurrentItem()).thumbUri != null &&
						items.get(pager.getCurrentItem()).thumbUri.toString().length() > 0) {
					items.get(pager.getCurrentItem()).imageUri = items.get(pager.getCurrentItem()).thumbUri;
				}

				Bundle bundle = new Bundle();
				bundle.putString("ImagePath", items.get(pager.getCurrentItem()).imageUri.toString());
				bundle.putInt("ImageIndex", pager.getCurrentItem());
				bundle.putString("from", "attach");

				ImageEditorFragment imageEditorFragment = new ImageEditorFragment(items);
				imageEditorFragment.setArguments(bundle);
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.replace(R.id.editor_frame_container, imageEditorFragment, ImageEditorFragment.class.getSimpleName()).addToBackStack(ImageEditorFragment.class.getSimpleName()).commit();
			}
		});
		final EditText text = (EditText) view.findViewById(R.id.header_text);
		boolean showCaptionText = arguments.getBoolean("showCaption", false);
		if(showCaptionText) {
			text.setTypeface(SmsApp.defaultTypeface);
			// This runs before the pager's adapter and start position are set.
			text.setText(items.get(pager.getCurrentItem()).caption);
			text.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each keystroke stores the trimmed text on the item shown now. Because of
					// this, when setText on a page change replaces the text, the new page's
					// caption is written back to that page.
					items.get(pager.getCurrentItem()).caption = s.toString().trim();
				}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		} else {
			text.setVisibility(View.GONE);
		}





		int currentItem = arguments.getInt("current");
		boolean hasCamera = arguments.getBoolean("hasCameraPermission");
		// The string comparison is always false, so only the camera flag matters. With it, and
		// more than one item, the requested index is shifted down by one, for example 3 becomes 2.
		if(!"ring".equals("messenger4b") && hasCamera)
			if(items.size() > 1)
				currentItem--;

		showControls = arguments.getBoolean("show", false);
		// Clamps the index to the last item. For example, current 5 with 3 items gives 2.
		if(currentItem >= items.size())
			currentItem = items.size() - 1;

		adapter = new ImagePagerAdapter(getActivity(), items);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) { }
			@Override public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) { 
				

				// A new handler is posted on every scroll callback. The counters read the pager
				// 100 ms later and show a 1-based position, so page index 0 shows "1".
				new Handler().postDelayed(new Runnable() {
					public void run() {
						countText.setText(String.valueOf(items.size()));
						positionText.setText(String.valueOf(pager.getCurrentItem() + 1));
					}
				}, 100);
				
				// Swaps the caption box to the current page's caption on every scroll callback.
				text.setText(items.get(pager.getCurrentItem()).caption);


			}
			public void onPageSelected(final int position) { }
		});


		view.findViewById(R.id.header_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back(false);
			}
		});



		view.findViewById(R.id.header_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int count = items.size();

				int selected = 0;

				// Counts leading unselected items and stops at the first selected one. So selected
				// equals count only when no item is selected.
				for(int i = 0; i < count; i++) {
					if (!items.get(i).selected) {
						selected++;
					} else {
						break;
					}
				}

				if (selected == count) {
					// With nothing selected, the visible image is selected so the result is never
					// empty. For example, 3 unselected items while viewing index 1 gives [item 1].
					items.get(pager.getCurrentItem()).selected = true;
				}

				// Cleared before back() so confirming never triggers the discard dialog.
				discardPending = false;

				List<AttachmentItem> selectedItems = new ArrayList<>();
				for (AttachmentItem item : items) {
					if (item.selected) {
						selectedItems.add(item);
					}
				}

				listener.onItemsSelected(selectedItems);
				// Set before back(true) so back() clears the parent's pendingSelection instead of
				// discarding it.
				selectionConfirmed = true;

				back(true);
			}
		});

		return view;
	}

	/**
	 * Passed true after a confirmed selection and false on cancel. Together with
	 * selectionConfirmed, it decides how the parent is unwound.
	 */
	public void back(boolean onlySelected) {
		try{
			AppUtils.hideKeyboard(getView());

			// While any child editor is on this fragment's stack, each container is checked in
			// turn. Every path inside returns without closing the preview.
			if (getChildFragmentManager().getBackStackEntryCount() > 0) {

				if (getChildFragmentManager().findFragmentById(R.id.editor_frame_container) instanceof ImageEditorFragment) {
					ImageEditorFragment imageEditorFragment = (ImageEditorFragment) getChildFragmentManager().findFragmentById(R.id.editor_frame_container);
					// The editor's own nested screens are unwound first. Only when they are gone
					// are unsaved stickers offered for saving, or else the editor is popped
					// directly.
					if (imageEditorFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
						imageEditorFragment.back();
					} else {
						if (imageEditorFragment.stickerCount > 0) {
							if (imageEditorFragment.getActivity() != null) {
								AppUtils.dialogBuilder((Context) imageEditorFragment.getActivity())
										.content(imageEditorFragment.getString(R.string.confirm_save))
										.positiveText(R.string.yes)
										.negativeText(R.string.no)
										.onNegative(new DiscardCallback(imageEditorFragment))
										.onPositive(new SaveImageCallback(imageEditorFragment))
										.show();
							}
						} else {
							adapter.notifyDataSetChanged();
							getChildFragmentManager().popBackStack();
						}
					}
				}
				if (getChildFragmentManager().findFragmentById(R.id.sub_frame_container) instanceof ImageDrawFragment) {
					ImageDrawFragment imageDrawFragment = (ImageDrawFragment) getChildFragmentManager().findFragmentById(R.id.sub_frame_container);
					// Pending drawing edits trigger the same save prompt. Otherwise the draw
					// fragment is popped and the pager is refreshed to show any changed image.
					if (imageDrawFragment.editCount > 0) {
						AppUtils.dialogBuilder((Context) imageDrawFragment.getActivity())
								.content(imageDrawFragment.getString(R.string.confirm_save))
								.positiveText(R.string.yes)
								.negativeText(R.string.no)
								.onPositive(new SaveImageCallback(imageDrawFragment))
								.onNegative(new DiscardCallback(imageDrawFragment))
								.show();

					} else {
						adapter.notifyDataSetChanged();
						getChildFragmentManager().popBackStack();
					}

				}
				// Crop has no unsaved-change check and is always popped directly.
				if (getChildFragmentManager().findFragmentById(R.id.sub_frame_container) instanceof ImageCropFragment){
					adapter.notifyDataSetChanged();
					getChildFragmentManager().popBackStack();
					return;
				}

				adapter.notifyDataSetChanged();
				return;
			} else if (discardPending) {
				discardPending = false;

				AppUtils.dialogBuilder((Context) getActivity())
						.title(R.string.discard_chanegs)
						.content(R.string.discard_content)
						.positiveText(R.string.yes)
						.negativeText(R.string.no)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								try {
									// fileCache is keyed by pager index. The cached file is
									// decoded within maxImageSize on each side, then written as a
									// JPEG at quality 80 under a generated name in outputDir. Any
									// failure is only logged.
									if(SmsApp.fileCache.containsKey(pager.getCurrentItem())) {
										String filename = SmsApp.fileCache.get(pager.getCurrentItem()).getAbsolutePath();
										Bitmap bm = AppUtils.decodeBitmap(filename, null, maxImageSize, maxImageSize,false,false);

										if (!outputDir.exists()) {
											outputDir.mkdirs();
										}

										String outFile = outputDir.getAbsolutePath() + File.separator + AppUtils.generateFileName() + ".jpg";
										FileOutputStream fos = new FileOutputStream(new File(outFile));
										if(bm != null)
											bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);

										fos.close();

										// منح النظام المعلومات بأننا أضفنا صورة للمعرض
										MediaScannerConnection.scanFile(SmsApp.appContext, new String[]{ outFile }, null,
												new MediaScannerConnection.OnScanCompletedListener() {
													public void onScanCompleted(String path, Uri uri) {
													}
												}
										);

										AppUtils.showToast(getResources().getString(R.string.photo_saved));
									}
								} catch (Exception e) {
									ErrorLogger.log(e);
								}
							}
						})
						.show();
			}

			// Restores the parent's options menu.
			getParentFragment().setMenuVisibility(true);
			// Cancel pops a single entry from the parent's stack after notifying ComposeFragment.
			// Confirm pops entries by id, where popping entry 0 inclusive already removes every
			// entry above it.
			if (!onlySelected) {
				ComposeFragment composeFragment = (ComposeFragment) getParentFragment();
				composeFragment.onPreviewCancelled();
				if (composeFragment.attachmentAdapter != null)
					composeFragment.attachmentAdapter.notifyDataSetChanged();
				getParentFragment().getChildFragmentManager().popBackStack();

			} else {
				int backstackCount = getParentFragment().getChildFragmentManager().getBackStackEntryCount();
				for (int i = 0; i < backstackCount; i++) {
					int backStackId = getParentFragment().getChildFragmentManager().getBackStackEntryAt(i).getId();
					getParentFragment().getChildFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
			((ComposeFragment) getParentFragment()).onPreviewClosed();
			
			// An unconfirmed close makes the parent discard its selection. A confirmed close only
			// clears the pending selection list.
			if (!selectionConfirmed)
				((ComposeFragment) getParentFragment()).discardSelection(true);
			else
				((ComposeFragment) getParentFragment()).pendingSelection.clear();


			ChatroomCache.setCurrentChatroomId(chatRoomId);
		}catch (Exception e){
			ErrorLogger.log(e);
		}

	}



	@Override
	public void onDestroyView() {
		// Marks the chatroom cache active again whenever this view is torn down, whichever way the
		// preview was closed.
		ChatroomCache.setActive(true);

		super.onDestroyView();
	}

	public void onResume() {
		super.onResume();
	}

	

}
