/*
 * Runs the form for creating a channel, with a title, an identifier, a username that builds a
 * share link, a public or private choice and an avatar. The fragment attaches to a MainActivity
 * and registers with the event bus from SmsApp.getClientConfig() while attached. Separate listener
 * classes hold the fragment and read and write its package-private fields, such as identifier,
 * errorView, submitButton and avatarView. The avatar comes from a chain of activity results:
 * gallery or camera, then CropImageActivity, then a decoded file shown in avatarView. Create
 * results arrive as bus events; a success opens the new chat and a failure shows a toast.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelFormFragment extends BaseFragment {

    /**
     * A success event is acted on only when its identifier equals this value, compared ignoring
     * case.
     */
    static String NO_ID = "-1";

    /**
     * Its tag holds the file path of the cropped image, and a null tag means no avatar has been
     * chosen, which decides whether the photo menu offers removal.
     */
    RoundedImageView avatarView;
    EditText titleInput;
    android.widget.EditText usernameInput;
    TextView linkView, errorView, hintView;
    Button submitButton;
    EditText identifierInput;
    RadioButton privateRadio;
    KeyboardHelper keyboardHelper;
    MainActivity activity;
    /**
     * May stay null, which is why dismissProgress checks it before use.
     */
    MaterialDialog progressDialog;

    /**
     * identifier is written by IdentifierKeyListener when Enter is pressed; after a successful
     * create, a ChannelUpdateTask is built with originalIdentifier only if it is non-empty.
     */
    String identifier, originalIdentifier;
    /**
     * While true, every username edit rewrites linkView.
     */
    boolean linkAutoUpdate = true;
    /**
     * Passed to the crop screen when the camera request returns.
     */
    String photoUri;

    /**
     * The crop screen uses request code 103, which is written inline in onActivityResult.
     */
    private final int galleryRequestCode = 101;
    private final int cameraRequestCode = 102;


    public static ChannelFormFragment newInstance() {
        return new ChannelFormFragment();
    }


    /**
     * The cast throws ClassCastException if the host Activity is not a MainActivity. The
     * isRegistered check avoids registering twice, which the greenrobot bus rejects.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
    }

    /**
     * Unregisters before detaching so that no event handler runs against a detached fragment.
     */
    @Override
    public void onDetach() {
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        AppUtils.hideKeyboard(activity);
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_channel_form, container, false);

        ActionBar actionBar = new ActionBar(activity);
        actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
        // The bar draws under the status bar only on API 21 and above.
        actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= 21);
        actionBar.setItemsBackgroundColor(0x40ffffff, false);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        actionBar.setTitle(activity.getString(R.string.create_channel));

        // The ActionBar is put at the placeholder's index so it keeps the placeholder's spot among
        // its siblings.
        View actionbarPlaceholder = view.findViewById(R.id.actionbarPlaceholder);
        ViewGroup parent = (ViewGroup) actionbarPlaceholder.getParent();
        int index = parent.indexOfChild(actionbarPlaceholder);
        parent.removeView(actionbarPlaceholder);
        parent.addView(actionBar, index);

        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled; it hides the keyboard before going back.
                if (id == -1) {
                    keyboardHelper.setImeVisibility(identifierInput, false);
                    handleBack();
                }
            }
        });

        keyboardHelper = new KeyboardHelper(activity);

        RadioButton publicRadio = (RadioButton) view.findViewById(R.id.publicRadio);
        identifierInput = (EditText) view.findViewById(R.id.identifierInput);
        titleInput = (EditText) view.findViewById(R.id.titleInput);
        errorView = (TextView) view.findViewById(R.id.errorView);
        linkView = (TextView) view.findViewById(R.id.linkView);
        hintView = (TextView) view.findViewById(R.id.hintView);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        avatarView = (RoundedImageView) view.findViewById(R.id.avatarView);
        usernameInput = (android.widget.EditText) view.findViewById(R.id.usernameInput);
        privateRadio = (RadioButton) view.findViewById(R.id.privateRadio);
        RadioGroup visibilityGroup = (RadioGroup) view.findViewById(R.id.visibilityGroup);
        View privateLayout = view.findViewById(R.id.privateLayout);

        avatarView.setOnClickListener(new PhotoOptionsClickListener(this));
        titleInput.setTypeface(SmsApp.primaryTypeface);
        errorView.setTypeface(SmsApp.primaryTypeface);
        identifierInput.setOnKeyListener(new IdentifierKeyListener(this));
        identifierInput.setOnFocusChangeListener(new ClearTextOnFocusListener(this));
        identifierInput.setTypeface(SmsApp.primaryTypeface);
        submitButton.setTypeface(SmsApp.boldTypeface);

        identifierInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as IdentifierKeyListener: 1 to 50 characters. For example, 50
                // characters clear the error, while 51 characters or an empty field show it. The
                // text is not trimmed here.
                if (TextUtils.isEmpty(s) || s.length() > 50) {
                    errorView.setText(getString(R.string.valid_link_error));
                } else {
                    errorView.setText("");
                }
            }
        });

        // The link starts as the bare prefix until a username is typed.
        linkView.setText(AppConstants.LINK_PREFIX);
        visibilityGroup.setOnCheckedChangeListener(new RadioVisibilityListener(this, privateLayout));
        linkView.setOnClickListener(new ShareClickListener(this));
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The link is rebuilt from the prefix and the whole current field, not from the
                // changed slice; for example, typing "abc" gives LINK_PREFIX + "abc".
                if (linkAutoUpdate) {
                    linkView.setText(AppConstants.LINK_PREFIX + usernameInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(new SaveClickListener(this));

        // Focuses the identifier field and opens the keyboard so typing can start at once.
        identifierInput.requestFocus();
        keyboardHelper.setImeVisibility(identifierInput, true);

        // This is set after the group's listener is attached at 158, so RadioVisibilityListener
        // runs for this default choice.
        publicRadio.setChecked(true);

        return view;
    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the fragment leaves the foreground.
        keyboardHelper.setImeVisibility(identifierInput, false);
        super.onPause();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every result path can call
     * it.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * When the child back stack has entries, going back is handed to a MediaPickerFragment in
     * mediaFragment, and nothing happens if that slot holds another fragment. Otherwise the
     * activity's back stack is popped.
     */
    public final void handleBack() {
        if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.mediaFragment) instanceof MediaPickerFragment) {
                ((MediaPickerFragment) getChildFragmentManager().findFragmentById(R.id.mediaFragment)).goBack();
            }
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled pick or crop, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == galleryRequestCode) {
                    // Only the first selected item is sent on to cropping; an empty list throws,
                    // which ends in the catch block.
                    List<MediaItem> selectedMedia = (List<MediaItem>) data.getSerializableExtra("MEDIA");
                    Intent intent = new Intent(activity, CropImageActivity.class);
                    intent.putExtra("uri_", selectedMedia.get(0).uri);
                    startActivityForResult(intent, 103);
                } else if (requestCode == cameraRequestCode) {
                    Intent intent = new Intent(activity, CropImageActivity.class);
                    intent.putExtra("uri_", photoUri);
                    startActivityForResult(intent, 103);
                } else if (requestCode == 103) {
                    // The crop screen returns a file name under the app's files directory. The
                    // file is decoded here, and its full path becomes the avatar's tag.
                    String path = activity.getFilesDir() + File.separator + data.getStringExtra("bitmap");
                    FileInputStream inputStream = activity.openFileInput(data.getStringExtra("bitmap"));
                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    avatarView.setImageBitmap(bmp);
                    avatarView.setTag(path);
                }
            } catch (Exception ex) {
                AppUtils.handleError();
            }

        }
    }

    /** Create results and errors arrive as for groups: the new id in size, the request id in path, the reason in mime. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItem2 item) {
        ChannelResultEvent event = new ChannelResultEvent();
        // The long size is narrowed to int, so values outside the int range wrap.
        event.id = (int) item.size;
        event.identifier = item.path;
        event.reason = item.mime;
        // Forwards to the ChannelResultEvent handler so both event types share one code path.
        onEventMainThread(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelResultEvent event) {
        try {
            // A positive id means success. A success whose identifier is not NO_ID only dismisses
            // the progress dialog.
            if (event.id > 0) {
                if (ChannelFormFragment.NO_ID.equalsIgnoreCase(event.identifier)) {
                    // Unregisters first so that no later result events reach this fragment once it
                    // is being removed.
                    SmsApp.getClientConfig().unregister(this);
                    if (!TextUtils.isEmpty(originalIdentifier)) {
                        // The task is only constructed here, with the new id as a string and
                        // originalIdentifier.
                        new ChannelUpdateTask(ChannelAction.CREATE, String.valueOf(event.id), originalIdentifier);
                    }
                    AppUtils.hideKeyboard(activity);
                    ChannelManager.getChatroom(event.id).setUnreadCount(0);
                    /**
                     * Dismiss the fragment
                     */
                    AppUtils.hideKeyboard(getView());
                    // The fragment is found by its class's simple name, so it is removed only if
                    // it was added under that tag.
                    final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ChannelFormFragment.class.getSimpleName());
                    if (fragment != null) {
                        activity.removeFragment(fragment);
                    }
                    // Opens the compose screen for the new channel's id after a delay.
                    ChatOpenRequest request = new ChatOpenRequest(event.id, 0, false, 0L);
                    activity.openComposeDelayed(request);
                }
            } else {
                // On failure the submit button becomes clickable again so the user can retry. Each
                // known reason maps to its own toast, and any other reason gets the generic
                // failure toast.
                submitButton.setClickable(true);
                switch (event.reason) {
                    case "operation_failed":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.operation_failed));
                        break;
                    case "invalid_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.channel_creation_wrong_id));
                        break;
                    case "duplicate_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.channel_creation_duplicate_id));
                        break;
                    case "same_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.channel_creation_same_id));
                        break;
                    default:
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.operation_failed));
                        break;
                }
            }
            // Runs for both success and failure unless an exception jumped to the catch block.
            dismissProgress();
        } catch (Exception ex) {
            AppUtils.handleError();
        }
    }
}
