/*
 * Hosts a FilePickerFragment as a child and mirrors its selection into paths and into a bottom bar
 * showing the file count and total size. The send button hands paths straight to the callback. The
 * other button shows a blocking progress dialog and starts ZipSendTask with this fragment. After a
 * hand-off, onFinished releases the picker and swaps in a new empty list. Nothing is sent unless
 * at least one file is chosen and onAttach found a callback.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * File picker shown inside the chat screen: the user picks files, then sends them as they are or
 * zipped into one archive, and the host gets the paths through its PathsCallback.
 */
public class AttachmentSender extends Fragment {

    public static final String TAG = "AttachmentSender";

    List<String> paths = new ArrayList<>();
    PathsCallback callback;
    ProgressDialog progressDialog;
    private FilePickerFragment pickerFragment;
    private View bottomBar;
    private TextView countText;
    private TextView sizeText;
    private TextView titleText;

    public static AttachmentSender newInstance() {
        return new AttachmentSender();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements PathsCallback wins over the activity; if neither does,
        // callback stays null and both buttons do nothing.
        if (getParentFragment() instanceof PathsCallback) {
            callback = (PathsCallback) getParentFragment();
        } else if (context instanceof PathsCallback) {
            callback = (PathsCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_picker_activity, container, false);
        bottomBar = view.findViewById(R.id.file_bar);
        countText = view.findViewById(R.id.count);
        sizeText = view.findViewById(R.id.size);
        titleText = view.findViewById(R.id.title);
        if (titleText != null) {
            titleText.setText(getString(R.string.sdcard));
        }
        // The bar stays hidden until the picker reports a non-empty selection.
        bottomBar.setVisibility(View.GONE);
        pickerFragment = new FilePickerFragment();
        pickerFragment.listener = new FilePickerListener() {
            @Override
            public void onFilesSelected(ArrayList<String> files, long totalSize) {
                if (files.isEmpty()) {
                    bottomBar.setVisibility(View.GONE);
                    return;
                }
                // The picker's list itself becomes paths, not a copy, so a later hand-off sends
                // that same list object.
                paths = files;
                bottomBar.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(files.size()));
                sizeText.setText(String.valueOf(AppUtils.formatSize(totalSize)));
            }

            @Override
            public void onTitleChanged(String title) {
                if (titleText != null) {
                    titleText.setText(title);
                }
            }
        };
        // commitAllowingStateLoss lets the child be added even after the host has saved its state,
        // instead of throwing.
        getChildFragmentManager().beginTransaction()
                .add(R.id.container, pickerFragment, FilePickerFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        view.findViewById(R.id.send_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paths.isEmpty() || callback == null) {
                    return;
                }
                callback.onPathsReady(paths);
                onFinished();
            }
        });
        view.findViewById(R.id.recive_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paths.isEmpty() || callback == null) {
                    return;
                }
                // The dialog cannot be cancelled by the user, and it is kept in the field so
                // onDestroyView can dismiss it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.zip_files));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                new ZipSendTask(AttachmentSender.this, (byte) 0).execute();
            }
        });
        return view;
    }

    /** The paths went to the host: the picker lets go of its files and the selection is cleared. */
    void onFinished() {
        if (pickerFragment != null) {
            pickerFragment.release();
        }
        // A new list rather than clear(), so the list already passed to the host is not emptied
        // under it.
        paths = new ArrayList<>();
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a still-showing dialog from outliving the view; the field is then
        // nulled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroyView();
    }
}
