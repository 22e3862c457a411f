/*
 * Registration screen where the user enters a name, an optional family name and an optional avatar
 * before moving on to MainActivity. Submitting validates the name and passes the values to a
 * UserProfileUpdater. If the contact already has a phone number, the main screen opens at once;
 * otherwise the screen waits for an Anchor event from the bus returned by
 * SmsApp.getClientConfig(). A Text event re-enables the button and shows a toast. The avatar comes
 * from the gallery picker or a camera image path, is cropped in CropImageActivity, and its saved
 * file path is kept as the avatar view's tag.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.RoundedImageView;
import com.rey.material.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.Anchor;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ConnectionManager;
import unnamed.ErrorLogger;
import unnamed.MediaItem;
import unnamed.MediaPickerFragment;
import unnamed.PermissionManager;
import unnamed.ProfileField;
import unnamed.ProgressMode;
import unnamed.Text;
import unnamed.UserProfileUpdater;

public class RegUserInfoActivity extends BaseActivity {

    TextView hintText;
    TextView errorText;
    ActionProcessButton submitButton;
    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_reg_user_info;
    }

    @Override
    protected final View getToolbarView() {
        return null;
    }

    /**
     * Trimmed inputs captured when submit is clicked; familyName stays null until the first click.
     */
    String familyName = null;
    String name;

    /**
     * Request codes handed to the media picker and matched in onActivityResult; the crop step uses
     * 103.
     */
    private final int mediaRequestCode = 101;
    private final int cameraRequestCode = 102;

    EditText nameInput;
    EditText familyInput;
    RoundedImageView avatarView;

    ImageView cameraIcon;
    /**
     * Set by the dialog's camera choice and read when a cameraRequestCode result comes back.
     */
    String cameraImagePath;
    /**
     * Subtracted from the window height difference so the status bar is not counted as keyboard.
     */
    int statusBarHeight;

    private LinearLayout infoLayout;

    TextView headerText;
    View rootView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-resize lets the root layout shrink when the keyboard opens, which the global
        // layout listener below needs to measure the keyboard height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        overridePendingTransition(R.anim.activity_prev_enter, R.anim.activity_start_exit);

        rootView = findViewById(R.id.root_layout);

        errorText = (TextView) findViewById(R.id.error);
        headerText = (TextView) findViewById(R.id.header_text);
        infoLayout = (LinearLayout) findViewById(R.id.infolayout);
        hintText = (TextView) findViewById(R.id.info_label);

        submitButton = (ActionProcessButton) findViewById(R.id.button_info);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setProgress(0);
        submitButton.setMode(ProgressMode.ENDLESS);

        submitButton.setTypeface(SmsApp.boldTypeface);
        headerText.setTypeface(SmsApp.primaryTypeface);
        hintText.setTypeface(SmsApp.primaryTypeface);
        hintText.setText(getString(R.string.register_info_hint,getString(R.string.app_name)));

        Bundle extras = getIntent().getExtras();
        // The info layout is shown only when the extra marks the user as new and the update-check
        // flag is set; without the extra its visibility stays as inflated.
        if (extras != null && extras.containsKey("isUserExisted")) {
            if (!extras.getBoolean("isUserExisted", true)) {
                if (AppConfig.getInstance().getUpdateCheck()) {
                    infoLayout.setVisibility(View.VISIBLE);
                }else{
                    infoLayout.setVisibility(View.GONE);
                }
            } else {
                infoLayout.setVisibility(View.GONE);
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    nameInput.clearFocus();
                    familyName=String.valueOf(familyInput.getText()).trim();
                    name = String.valueOf(nameInput.getText()).trim();
                    // A name equal to the stored PIN, ignoring case, is rejected just like an
                    // empty name or one over 50 characters.
                    String pinCode = AppPrefs.getInstance().getString("PIN", "").trim();
                    if (TextUtils.isEmpty(name) || name.length() > 50 || name.equalsIgnoreCase(pinCode)) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.just_latin_characters_300));
                    } else {
                        // Progress 50 marks the request as in flight, and disabling the button
                        // blocks repeat submits until a Text event re-enables it.
                        submitButton.setProgress(50);
                        submitButton.setEnabled(false);
                        // The tag holds the cropped avatar's file path; onActivityResult sets it
                        // and the delete choice clears it.
                        if (avatarView.getTag() != null) {
                            new UserProfileUpdater(ProfileField.NAME_AND_AVATAR,
                                    name, avatarView.getTag().toString(),familyName);
                        } else {
                            new UserProfileUpdater(ProfileField.NAME, name, null,familyName);
                        }

                        // Opening here when a phone number exists means the Anchor handler skips
                        // its own openMain, so the screen is left only once.
                        if (!TextUtils.isEmpty(SmsApp.myContact.phoneNumber)) {
                            openMain();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from reading the fields or creating the updater goes to
                    // AppUtils.handleError, and the button stays in whatever state it had reached.
                    AppUtils.handleError();
                }
            }
        });
        // Measured before the listener is registered, so the first layout pass already uses it.
        statusBarHeight = AppUtils.getStatusBarHeight();
        AppUtils.prepareLayout();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // a large height difference means the soft keyboard is shown
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight() - statusBarHeight;
                // Example: a 1920 px root, content at 1100 px and a 75 px status bar give 745,
                // which is above 150 and is stored as keyboard_height.
                if (heightDiff > 150) {
                    AppPrefs.getInstance().put("keyboard_height", heightDiff);
                }
            }
        });


        TextView textHello = (TextView) findViewById(R.id.textHello);
        textHello.setTypeface(SmsApp.primaryTypeface);

        nameInput=(EditText) findViewById(R.id.register_text_input_name);
        familyInput = (EditText) findViewById(R.id.register_text_input_family);

        nameInput.setTypeface(SmsApp.primaryTypeface);
        familyInput.setTypeface(SmsApp.primaryTypeface);
        nameInput.requestFocus();

        nameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Validation runs on key release only, and returning false lets the EditText still
                // handle Enter itself; unlike submit, this check ignores the PIN.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    nameInput.clearFocus();
                    name = String.valueOf(nameInput.getText()).trim();
                    if (TextUtils.isEmpty(name) || name.length() > 50) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.just_latin_characters_300));
                    } else {
                        errorText.setVisibility(View.GONE);

                    }
                }
                return false;
            }
        });

        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean b) {
                // Gaining focus hides any earlier error until the text changes or Enter is pressed
                // again.
                if (b) {
                    errorText.setVisibility(View.GONE);
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // Validates on every edit with the same empty or over-50 rule as Enter, without
                // the PIN check done on submit.
                if (TextUtils.isEmpty(editable) || editable.length() > 50) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.just_latin_characters_300));
                } else {
                    errorText.setVisibility(View.GONE);


                }
            }
        });

        avatarView = (RoundedImageView) findViewById(R.id.reg_from_name_image_view);
        cameraIcon = (ImageView) findViewById(R.id.camera_icon);

        avatarView.setImageResource(R.drawable.ic_group_photo);
        // Registers for the Anchor and Text events handled below; onDestroy unregisters, so no
        // events are delivered after the activity is destroyed.
        SmsApp.getClientConfig().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmsApp.getClientConfig().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // While a fragment is on the back stack, back goes to the media picker instead of the
        // default handling; if another fragment is on top, the press does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof MediaPickerFragment) {
                MediaPickerFragment mediaPickerFragment = (MediaPickerFragment) getSupportFragmentManager().findFragmentById(R.id.content);
                mediaPickerFragment.onBackRequested();
            }
        } else
            super.onBackPressed();
    }

    public void onClickImage(final View view) {
        List<String> array = new ArrayList<>();
        array.add(getString(R.string.image_gallery));
        array.add(getString(R.string.camera));
        // Delete is offered only when an avatar path is set, so index 2 exists only then.
        if (avatarView.getTag() != null)
            array.add(getString(R.string.delete));

        AppUtils.createDialogBuilder(this)
                .items(array).typeface(SmsApp.boldTypeface, SmsApp.boldTypeface)
                .itemsGravity(GravityEnum.END).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        switch (i) {
                            case 0:
                                // The picker opens only when checkStoragePermission returns true.
                                if (PermissionManager.getInstance().checkStoragePermission(RegUserInfoActivity.this)) {
                                    // commitAllowingStateLoss lets the transaction run even after
                                    // state is saved; the back stack entry it adds is what
                                    // onBackPressed routes to the picker.
                                    getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.content, MediaPickerFragment.newInstance(true, mediaRequestCode),
                                                    MediaPickerFragment.class.getSimpleName())
                                            .addToBackStack(MediaPickerFragment.class.getSimpleName())
                                            .commitAllowingStateLoss();
                                }
                                break;
                            case 1:
                                // This choice only records the path; a later cameraRequestCode
                                // result prepares and crops the file at that path.
                                cameraImagePath = AppUtils.createCameraImagePath(RegUserInfoActivity.this);
                                break;
                            case 2:
                                // Deleting restores the placeholder, shows the camera icon again
                                // and clears the tag, so submit sends the name without an avatar.
                                avatarView.setImageResource(R.drawable.ic_group_photo);
                                cameraIcon.setVisibility(View.VISIBLE);
                                avatarView.setTag(null);
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Disconnects the ConnectionManager, then starts MainActivity with CLEAR_TOP and finishes this
     * activity, so back does not return to registration.
     */
    final void openMain() {
        ConnectionManager.getInstance().disconnect();
        submitButton.setProgress(100);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Anchor anchor) {
        // With a known phone number the submit click has already moved on.
        if (TextUtils.isEmpty(SmsApp.myContact.phoneNumber))
            openMain();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Text upd) {
        // Re-enables submit, then shows the server message only when the JSON has code 404 and a
        // non-empty message; any other code, a missing field or a parse error falls back to the
        // check-internet text.
        submitButton.setProgress(0);
        submitButton.setEnabled(true);
        try {
            JSONObject json = new JSONObject(upd.content);
            if (json.getInt("code") == 404 && json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                AppUtils.showToast(json.getString("message"));
            } else
                AppUtils.showToast(getString(R.string.check_internet));
        } catch (Exception e) {
            ErrorLogger.logException(e);
            AppUtils.showToast(getString(R.string.check_internet));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker, camera or crop leaves the
        // avatar as it was.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == mediaRequestCode) {
                    Intent cropIntent = new Intent(this, CropImageActivity.class);
                    // Only the first selected media item is sent to cropping.
                    cropIntent.putExtra("uri_", ((List<MediaItem>) data.getSerializableExtra("MEDIA")).get(0).path);
                    startActivityForResult(cropIntent, 103);
                } else if (requestCode == cameraRequestCode) {
                    AppUtils.prepareImageFile(cameraImagePath);
                    Intent cropIntent = new Intent(this, CropImageActivity.class);
                    cropIntent.putExtra("uri_", cameraImagePath);
                    startActivityForResult(cropIntent, 103);
                } else if (requestCode == 103) {
                    // The crop result names a file in the app's private files directory; the full
                    // path becomes the tag, and the same name is opened to decode the preview.
                    String path = getFilesDir() + File.separator + data.getStringExtra("bitmap");
                    FileInputStream is = openFileInput(data.getStringExtra("bitmap"));
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    cameraIcon.setVisibility(View.GONE);
                    avatarView.setImageBitmap(bitmap);
                    avatarView.setTag(path);
                }
            } catch (Exception e) {
                AppUtils.handleError();
            }
        }
    }
}
