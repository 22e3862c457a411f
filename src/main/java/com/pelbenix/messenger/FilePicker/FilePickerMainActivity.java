/*
 * Hosts a FilePickerFragment and hands the chosen file paths back to the caller with RESULT_OK, as
 * an ArrayList extra named paths. The fragment reports each selection through its listener, which
 * stores the list in selectedPaths and updates a bottom bar showing the count and the formatted
 * total size; the send button then returns that list. Back presses from the system or the toolbar
 * arrow go through the fragment's canGoBack first, and the fragment is released when the activity
 * is destroyed.
 */
package com.pelbenix.messenger.FilePicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BaseActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.FilePickerFragment;
import unnamed.FilePickerListener;
import unnamed.ZipPickedFilesTask;

public class FilePickerMainActivity extends BaseActivity {
    TextView countText, sizeText;
    RelativeLayout bottomBar;
    Toolbar toolbar;
    ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomBar = findViewById(R.id.file_bar);
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title)).setText(getString(R.string.sdcard));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        countText = findViewById(R.id.count);
        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(AppUtils.getThemeColors((Context) this)[0], PorterDuff.Mode.SRC_IN);
        countText.getBackground().setColorFilter(filter);
        countText.setTypeface(SmsApp.secondaryTypeface);
        sizeText = findViewById(R.id.size);
        sizeText.setTypeface(SmsApp.secondaryTypeface);

        // The listener is attached before the fragment is committed, so it is in place before the
        // fragment can call back.
        filePickerFragment = new FilePickerFragment();
        filePickerFragment.listener = new FilePickerListener() {
            @Override
            public void onFilesSelected(ArrayList<String> files, long totalSize) {
                // An empty selection only hides the bar; selectedPaths keeps its previous list
                // because only non-empty lists replace it.
                if (files.size() == 0) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    selectedPaths = files;
                    // A one-entry list equal to "110", ignoring case, skips the bar and is
                    // returned as the result at once.
                    if (files.size() == 1 && files.get(0).equalsIgnoreCase("110")) {
                        Intent data = new Intent();
                        data.putExtra("paths", getSelectedPaths(FilePickerMainActivity.this));
                        setResult(RESULT_OK, data);
                        finish();

                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                        countText.setText(String.valueOf(files.size()));
                        sizeText.setText(String.valueOf(AppUtils.formatSize(totalSize)));
                    }

                }

            }

            @Override
            public void onTitleChanged(String title) {
                ((TextView) toolbar.findViewById(R.id.title)).setText(title);
            }
        };
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, filePickerFragment, "" + filePickerFragment.toString())
                .commit();

        findViewById(R.id.send_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("paths", getSelectedPaths(FilePickerMainActivity.this));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Shows the zip message, then runs ZipPickedFilesTask with this activity passed to it.
        findViewById(R.id.recive_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.makeMessage(FilePickerMainActivity.this, R.string.zip_files).show();
                AppUtils.executeTask(new ZipPickedFilesTask(FilePickerMainActivity.this), new Void[0]);
            }
        });
    }

    /**
     * Returns the live list held by the activity, not a copy, so changes made by the caller show
     * in selectedPaths.
     */
    public static ArrayList<String> getSelectedPaths(FilePickerMainActivity activity) {
        return activity.selectedPaths;
    }

    private FilePickerFragment filePickerFragment;

    /**
     * Returns null; this activity sets up its own toolbar in onCreate.
     */
    @Override
    protected final View getToolbarView() {
        return null;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.file_picker_activity;
    }

    @Override
    protected void onDestroy() {
        filePickerFragment.release();
        super.onDestroy();
    }

    /**
     * Leaves the screen only when the fragment's canGoBack returns true; otherwise nothing further
     * happens here.
     */
    @Override
    public void onBackPressed() {
        if (filePickerFragment.canGoBack())
            super.onBackPressed();
    }
}
