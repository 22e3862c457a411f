/*
 * Screen for creating a group from a list of member ids. It builds the form and attaches helper
 * listeners that read and write its package-visible fields, then reacts to the server result.
 * Control runs from onCreateView, which attaches the listeners, to CreateGroupClickListener, which
 * sends the request and stores its id in pendingRequestId. From there it reaches
 * onEventMainThread, which receives the result over the event bus registered in onAttach. The
 * avatar path travels from onActivityResult through the avatarView tag into imagePath, and the
 * static progressDialog is shared by the click listener, the request callback and the result
 * handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.CropImageActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.view.RoundedImageView;
import com.rey.material.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupCreateFragment extends BaseFragment{
	EditText titleInput;
	EditText descriptionInput;
	/**
	 * Member ids read from the "members" argument in onAttach; this stays null if no arguments
	 * were set.
	 */
	List<Integer> memberIds;
	TextView titleError;
	TextView identifierPreview;
	TextView identifierHint;
	/**
	 * A platform EditText, unlike the title and description fields, which use the rey material
	 * widget.
	 */
	android.widget.EditText identifierInput;
	/**
	 * Its tag holds the cropped avatar file path, or null while the default image is shown.
	 */
	RoundedImageView avatarView;
	RadioButton privateRadio;
	KeyboardHelper keyboardHelper;
	Button createButton;
	/**
	 * Static, so one dialog is shared by all instances and reached by class name from the
	 * listeners and callbacks.
	 */
	static MaterialDialog progressDialog;
	/**
	 * Path returned by AppUtils.takePhoto, read back when the camera result arrives.
	 */
	String photoUri;
	MainActivity activity;
	private final int pickRequestCode=101;
	/**
	 * 102 is the request code MediaOptionsListener passes to AppUtils.takePhoto; the crop activity
	 * itself is started with 103.
	 */
	private final int cropRequestCode=102;
	/**
	 * Set from the result event; a positive value means the group was created.
	 */
	long groupId;
	String groupName;
	String imagePath;
	/**
	 * Id of the outstanding create request. It is "-1" until a request is sent and is compared
	 * case-insensitively with the event path.
	 */
	String pendingRequestId="-1";
	/**
	 * While false, IdentifierWatcher stops updating the link preview; PrivacyRadioListener sets it
	 * from the selected radio.
	 */
	boolean showPrefix=true;
	/**
	 * Removed from the main handler whenever a result event arrives.
	 */
	static Runnable enableCancelTask=new EnableCancelRunnable();

	public GroupCreateFragment(){
	}

	/**
	 * Passes the member ids through the fragment arguments, which onAttach reads back.
	 */
	public static GroupCreateFragment newInstance(ArrayList<Integer> memberIds){
		GroupCreateFragment fragment=new GroupCreateFragment();
		Bundle args=new Bundle();
		args.putIntegerArrayList("members",memberIds);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		// Any Activity host is cast to MainActivity; a context that is not an Activity leaves
		// activity null.
		if(context instanceof Activity) activity=(MainActivity)context;
		// Registers with the event bus only once so onEventMainThread receives results; onDetach
		// unregisters.
		if(!SmsApp.getClientConfig().isRegistered(this)) SmsApp.getClientConfig().register(this);
		if(getArguments()!=null) memberIds=getArguments().getIntegerArrayList("members");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Resize mode shrinks the window when the keyboard opens, so the form stays above it.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View rootView=inflater.inflate(R.layout.fragment_group_create,container,false);
		final ActionBar actionBar=new ActionBar(activity);
		actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
		actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP);
		actionBar.setItemsBackgroundColor(0x40ffffff,false);
		actionBar.setBackButtonImage(R.drawable.ic_ab_back);
		actionBar.setTitle(activity.getString(R.string.group_new));
		// Swaps the placeholder view from the layout for the ActionBar built here, at the same
		// child index, so the layout order is kept.
		final View oldView=rootView.findViewById(R.id.action_bar);
		final ViewGroup parent=(ViewGroup)oldView.getParent();
		int index=parent.indexOfChild(oldView);
		parent.removeView(oldView);
		parent.addView(actionBar,index);
		// The back item (id -1) calls closeFragment.
		actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener(this));

		keyboardHelper=new KeyboardHelper(activity);
		titleInput=(EditText)rootView.findViewById(R.id.input_title);
		descriptionInput=(EditText)rootView.findViewById(R.id.input_description);
		createButton=(Button)rootView.findViewById(R.id.btn_create);
		titleError=(TextView)rootView.findViewById(R.id.txt_error);
		avatarView=(RoundedImageView)rootView.findViewById(R.id.img_avatar);
		identifierPreview=(TextView)rootView.findViewById(R.id.txt_identifier_preview);
		identifierHint=(TextView)rootView.findViewById(R.id.txt_identifier_hint);
		identifierInput=(android.widget.EditText)rootView.findViewById(R.id.input_identifier);
		privateRadio=(RadioButton)rootView.findViewById(R.id.radio_private);
		RadioGroup radio=(RadioGroup)rootView.findViewById(R.id.radioGroup);
		View privacySection=rootView.findViewById(R.id.section_privacy);
		descriptionInput.setTypeface(SmsApp.primaryTypeface);
		titleInput.setOnKeyListener(new KeyListener(this));
		titleInput.setOnFocusChangeListener(new FocusClearListener(this));
		titleInput.addTextChangedListener(new TitleWatcher(this));

		avatarView.setImageResource(R.drawable.default_channel);
		titleInput.setTypeface(SmsApp.primaryTypeface);
		createButton.setTypeface(SmsApp.boldTypeface);
		identifierPreview.setText(ApiConfig.LINK_PREFIX);
		// The listener is attached before private is checked, so a change caused by that check
		// runs it and sets up the private state.
		radio.setOnCheckedChangeListener(new PrivacyRadioListener(this,privacySection));
		privateRadio.setChecked(true);
		identifierPreview.setOnClickListener(new CopyLinkClickListener(this));
		identifierInput.addTextChangedListener(new IdentifierWatcher(this));
		avatarView.setOnClickListener(new MediaOptionsClickListener(this));
		createButton.setOnClickListener(new CreateGroupClickListener(this));
		// Focuses the title and shows the keyboard so typing can start at once.
		titleInput.requestFocus();
		keyboardHelper.setImeVisibility(titleInput,true);
		return rootView;
	}

	@Override
	public void onPause(){
		// Hides the keyboard before pausing, so it does not stay open over the next screen.
		keyboardHelper.setImeVisibility(titleInput,false);
		super.onPause();
	}

	/**
	 * If the child back stack has entries, only a child MediaPickerFragment is closed and any
	 * other child is left in place; otherwise this fragment is popped from the activity back
	 * stack.
	 */
	public final void closeFragment(){
		keyboardHelper.setImeVisibility(titleInput,false);
		if(getChildFragmentManager().getBackStackEntryCount()>0){
			if(getChildFragmentManager().findFragmentById(R.id.group_create_container) instanceof MediaPickerFragment)
				((MediaPickerFragment)getChildFragmentManager().findFragmentById(R.id.group_create_container)).close();
		}else
			activity.getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only successful results are handled; a cancelled pick leaves the avatar unchanged.
		if(resultCode==Activity.RESULT_OK){
			try{
				// Gallery pick (101): the first selected item's path is sent to CropImageActivity
				// with request 103.
				if(requestCode==pickRequestCode){
					Intent cropIntent=new Intent(activity,CropImageActivity.class);
					List<MediaItem> items=(List<MediaItem>)data.getSerializableExtra("MEDIA");
					cropIntent.putExtra("uri_",items.get(0).path);
					startActivityForResult(cropIntent,103);
				}else if(requestCode==cropRequestCode){
					AppUtils.scanFile(photoUri);
					Intent cropIntent=new Intent(activity,CropImageActivity.class);
					cropIntent.putExtra("uri_",photoUri);
					startActivityForResult(cropIntent,103);
				}else if(requestCode==103){
					String path=activity.getFilesDir()+ File.separator+data.getStringExtra("bitmap");
					FileInputStream fis=activity.openFileInput(data.getStringExtra("bitmap"));
					Bitmap bitmap=BitmapFactory.decodeStream(fis);
					fis.close();
					avatarView.setImageBitmap(bitmap);
					avatarView.setTag(path);
				}
			}catch(Exception e){
				// Any failure, such as a null result intent, is reported and the avatar stays as
				// it was.
				AppUtils.reportError();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MediaItem2 item){
		try{
			SmsApp.mainHandler.removeCallbacks(enableCancelTask);
			groupId=item.size;
			// A positive id means success. The event is acted on only when its path matches
			// pendingRequestId, but the progress dialog is still dismissed below either way.
			if(groupId>0){
				if(pendingRequestId.equalsIgnoreCase(item.path)){
					// The avatar upload starts only once the group exists, because it is keyed by
					// the new group id.
					if(!TextUtils.isEmpty(imagePath)){
						new GroupEditor(GroupAction.UPLOAD_AVATAR,String.valueOf(item.size),imagePath);
					}
					// Removes the contact selection screen and closes this screen, both found by
					// class-name tags, then opens the new group's chat with its unread count set
					// to zero.
					Fragment fragment=activity.getSupportFragmentManager().findFragmentByTag(ContactSelectFragment.class.getSimpleName());
					if(fragment!=null) activity.removeFragment(fragment);
					fragment=activity.getSupportFragmentManager().findFragmentByTag(GroupCreateFragment.class.getSimpleName());
					if(fragment!=null) ((GroupCreateFragment)fragment).closeFragment();
					ChatroomCache.getChatroom(groupId).setUnreadCount(0);
					activity.openComposeDelayed(new MessageState(groupId,0,false,0L));
				}
			}else{
				// A zero or negative id is a failure: the button is re-enabled and mime picks the
				// toast, with operation_failed and unknown codes sharing the generic message.
				createButton.setClickable(true);
				switch(item.mime){
					case "duplicate_identifier":
						AppUtils.showToast(SmsApp.appContext.getString(R.string.channel_error_duplicate_link));
						break;
					case "invalid_identifier":
						AppUtils.showToast(SmsApp.appContext.getString(R.string.channel_error_invalid_link));
						break;
					case "same_identifier":
						AppUtils.showToast(SmsApp.appContext.getString(R.string.msg_waiting_for_approval));
						break;
					case "operation_failed":
						AppUtils.showToast(SmsApp.appContext.getString(R.string.error_message));
						break;
					default:
						AppUtils.showToast(SmsApp.appContext.getString(R.string.error_message));
						break;
				}
			}
			// Reached after both success and failure, so the dialog closes whenever the event is
			// handled without an exception.
			if(progressDialog!=null&&progressDialog.isShowing()) progressDialog.dismiss();
		}catch(Exception e){
			AppUtils.reportError();
		}
	}

	@Override
	public void onDetach(){
		// Unregisters so the bus stops delivering results once the fragment is detached.
		if(SmsApp.getClientConfig().isRegistered(this)) SmsApp.getClientConfig().unregister(this);
		super.onDetach();
	}
}
