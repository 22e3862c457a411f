/*
 * Lets the user page through photos, type a caption for each, and open crop, free-crop or editor
 * fragments on the current photo before returning the list. onCreate only wires views and buttons;
 * the pager gets its adapter when setupPager or reloadPager runs, and it reads the static photos
 * list. Caption edits are written straight into the tag of the matching photos entry. Done returns
 * photos in the result and cancel returns RESULT_CANCELED; both clear SmsApp.fileCache. Back goes
 * to an open editor fragment first, and tapping a page fades the overlay in or out.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.LinearInterpolator;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ui.PhotoPreview;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.ArrayList;

import unnamed.AnimationBuilder;
import unnamed.AttachmentItem;
import unnamed.ErrorLogger;
import unnamed.ImageCropFragment;
import unnamed.ImageEditFragment;
import unnamed.ImageEditorFragment;
import unnamed.ImageLoader;
import unnamed.KeyedOption;

public class BasePhotoCaptionActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener {

    /**
     * Static, so it is shared by all instances and outlives the activity. The adapter, the
     * counter, the editors' arguments and the result all read it.
     */
    public static ArrayList<KeyedOption> photos;
    // The photos as the editors update them after an edit.
    public static ArrayList<KeyedOption> photoItems;
    /**
     * Index of the page shown. onPageSelected sets it, and setupPager and the editor buttons read
     * it.
     */
    protected int currentPosition;

    RelativeLayout overlayLayout;
    protected boolean overlayHidden;
    private TextView counterText;
    private ViewPager viewPager;
    /**
     * Reset to 0 in onCreate and raised before each editor opens, then passed as
     * "fileNameCounter": the first editor opened gets 1, the second gets 2.
     */
    private int fileNameCounter;
    public ImageEditFragment imageEditor = null;
    public ImageEditorFragment editor = null;
    public ImageCropFragment imageCropper = null;
    public boolean editorActive = false;
    // Set while the sticker editor shows its sticker picker.
    public boolean isStickerPickerOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fileNameCounter = 0;
        overlayLayout = (RelativeLayout) findViewById(R.id.layout_overlay);
        counterText = (TextView) findViewById(R.id.counterText);
        counterText.setTypeface(SmsApp.secondaryTypeface);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.image_free_crop_button).setOnClickListener(this);
        findViewById(R.id.doneButton).setOnClickListener(this);
        findViewById(R.id.image_restore_button).setOnClickListener(this);
        findViewById(R.id.image_crop_button).setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        overridePendingTransition(R.anim.alpha_in, 0);
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // A null list gives zero pages instead of an exception.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoPreview itself as the page key, so identity is the
            // right comparison.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoPreview photoPreview = new PhotoPreview(getApplicationContext());
            container.addView(photoPreview);
            // SmsApp.fileCache is keyed by page position. A cached file replaces the photo's own
            // source for display, while the caption still comes from photos at that position.
            if (SmsApp.fileCache.containsKey(position)) {
                KeyedOption item1 = new KeyedOption();
                File file = SmsApp.fileCache.get(position);
                item1.key = file.getAbsolutePath();
                ImageLoader.getInstance().load(Uri.parse(file.getAbsolutePath()));
                photoPreview.loadPhoto(item1);
            } else {
                photoPreview.loadPhoto(photos.get(position));
            }
            photoPreview.setOnClickListener(clickListener);
            EditText editText = (EditText) photoPreview.findViewById(R.id.captionEditText);
            editText.setTypeface(SmsApp.regularTypeface);
            // The caption is set before the watcher is added, so filling in the existing text does
            // not trigger a write-back.
            editText.setText(photos.get(position).tag);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // position is captured per page, so each keystroke updates the tag of that
                    // page's own entry in photos.
                    photos.get(position).tag = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            return photoPreview;
        }
    };

    // toggles the overlay with a fade animation
    View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // overlayHidden is the only record of which fade ran last, so each tap plays the
            // opposite animation and flips the flag.
            if (false == overlayHidden) {
                new AnimationBuilder(getApplicationContext(), R.anim.fade_out)
                        .setInterpolator(new LinearInterpolator()).setFillAfter().startOn(overlayLayout);
                overlayHidden = true;
            } else {
                new AnimationBuilder(getApplicationContext(), R.anim.fade_in)
                        .setInterpolator(new LinearInterpolator()).setFillAfter().startOn(overlayLayout);
                overlayHidden = false;
            }
        }
    };

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_photo_caption;
    }

    @Override
    protected final View getToolbarView() {
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected final void setupPager() {
        // After this, photoItems and photos refer to the same list until one of them is
        // reassigned.
        photoItems = photos;
        viewPager.setAdapter(pagerAdapter);
        // The position is applied after the new adapter is set. The counter is updated directly
        // because onPageSelected may not fire when the item does not change.
        viewPager.setCurrentItem(currentPosition);
        updateCounter();
    }

    @Override
    public void onBackPressed() {
        // While editor fragments are on the back stack, Back calls back() on the fragment in
        // andFileEditorContainer instead of closing the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer) instanceof ImageEditorFragment) {
                ((ImageEditorFragment) getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer)).back();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer) instanceof ImageCropFragment) {
                ((ImageCropFragment) getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer)).back();
            }
        } else {
            // Clearing the cache on cancel keeps cached files from showing the next time the
            // screen opens.
            setResult(RESULT_CANCELED);
            SmsApp.fileCache.clear();
            super.onBackPressed();
        }
    }

    public final void reloadPager() {
        setupPager();
    }

    /** Shows the photos again after an editor changed one of them. */
    public void updateView() {
        reloadPager();
    }

    /** The editor has saved its image and is gone: the pager shows the edited photo. */
    public void onEditorClosed() {
        editorActive = false;
        editor = null;
        reloadPager();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.cancelButton) {
                onBackPressed();
            } else if (v.getId() == R.id.doneButton) {
                Intent data = new Intent();
                Bundle args = new Bundle();
                // The whole list, including any captions typed into the tags, goes back under the
                // key "photos".
                args.putSerializable("photos", photos);
                data.putExtras(args);
                setResult(RESULT_OK, data);
                SmsApp.fileCache.clear();
                finish();
            } else if (v.getId() == R.id.image_free_crop_button) {
                // All three editor buttons send the same arguments: ImageIndex, fileNameCounter,
                // from and ImagePath. Each also gets an AttachmentItem list built from every
                // photo, marked selected, with the key used as both the URI and the file name.
                fileNameCounter++;
                Bundle args = new Bundle();
                args.putInt("ImageIndex", currentPosition);

                new StringBuilder("ImageIndex = ").append(currentPosition);

                args.putInt("fileNameCounter", fileNameCounter);
                args.putString("from", "basephotocaption");
                args.putString("ImagePath", photos.get(currentPosition).key);
                ArrayList<AttachmentItem> photoArrayList = new ArrayList<>();
                for (KeyedOption item : photos) {
                    AttachmentItem photo = new AttachmentItem();
                    photo.selected = true;
                    photo.imageUri = Uri.parse(item.key);
                    photo.fileName = item.key;
                    photoArrayList.add(photo);
                }

                ImageEditFragment fragment = new ImageEditFragment(photoArrayList);
                fragment.setArguments(args);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                String name = "imageEditor";
                transaction.addToBackStack(name);
                transaction.replace(R.id.andFileEditorContainer, fragment, ImageEditFragment.TAG).commit();
            } else if (v.getId() == R.id.image_restore_button) {
                // Before the ImageEditorFragment opens, the restore button clears editorActive and
                // imageEditor.
                this.editorActive = false;
                this.imageEditor = null;
                fileNameCounter++;
                Bundle args = new Bundle();
                args.putInt("ImageIndex", currentPosition);
                args.putInt("fileNameCounter", fileNameCounter);
                args.putString("from", "basephotocaption");
                args.putString("ImagePath", photos.get(currentPosition).key);
                ArrayList<AttachmentItem> photoArrayList = new ArrayList<>();
                for (KeyedOption item : photos) {
                    AttachmentItem photo = new AttachmentItem();
                    photo.selected = true;
                    photo.imageUri = Uri.parse(item.key);
                    photo.fileName = item.key;
                    photoArrayList.add(photo);
                }
                ImageEditorFragment fragment = new ImageEditorFragment(photoArrayList);
                fragment.setArguments(args);
                // Unlike the other two editors, which share the back stack name "imageEditor",
                // this one uses its class's simple name for both the tag and the back stack name.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.andFileEditorContainer, fragment, ImageEditorFragment.class.getSimpleName())
                        .addToBackStack(ImageEditorFragment.class.getSimpleName())
                        .commit();
            } else if (v.getId() == R.id.image_crop_button) {
                fileNameCounter++;
                Bundle args = new Bundle();
                args.putInt("ImageIndex", currentPosition);
                args.putInt("fileNameCounter", fileNameCounter);
                args.putString("from", "basephotocaption");
                args.putString("ImagePath", photos.get(currentPosition).key);
                ArrayList<AttachmentItem> photoArrayList = new ArrayList<>();
                for (KeyedOption item : photos) {
                    AttachmentItem photo = new AttachmentItem();
                    photo.selected = true;
                    photo.imageUri = Uri.parse(item.key);
                    photo.fileName = item.key;
                    photoArrayList.add(photo);
                }
                ImageCropFragment fragment = new ImageCropFragment(photoArrayList);
                fragment.setArguments(args);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                String name = "imageEditor";
                transaction.addToBackStack(name);
                transaction.replace(R.id.andFileEditorContainer, fragment, "ImageCrop_TAG").commit();
            }
        } catch (Exception e) {
            // Any exception, such as photos.get on an empty list, is logged and the click has no
            // further effect.
            ErrorLogger.log(e);
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPosition in step with the page the user swipes to.
        currentPosition = position;
        updateCounter();
    }

    protected final void updateCounter() {
        // Concatenation runs left to right, so the numbers add first: index 2 of 5 photos gives 2
        // + 1 = 3, and the text "3/5".
        counterText.setText(String.valueOf(currentPosition + 1 + "/" + photos.size()));
    }
}
