/*
 * Loads one category of media messages off the UI thread into the media list that
 * MessageController shares, then refreshes the owner's list view. onPreExecute puts a blocking
 * progress dialog on the owner. doInBackground runs next and receives an Integer type: 0 for
 * images, 1 for videos, 2 for audio and 3 for files. onPostExecute dismisses the dialog and, if
 * the owner is still visible, picks a column count and shows or hides the empty-state view. The
 * task and the owner share the progressDialog field, and the owner's adapter reads the list that
 * MessageController holds.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

final class LoadMediaTask extends AsyncTask {
    final ComposeParent owner;

    /**
     * Replaced by the query result in doInBackground, so the starting empty list is only seen when
     * the type is unknown.
     */
    private List<Message2> items = new ArrayList<>();
    /**
     * Kept from doInBackground so onPostExecute, which runs later on the UI thread, knows which
     * column count to apply.
     */
    private int loadType = 0;

    private LoadMediaTask(ComposeParent owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this simply delegates to the private constructor.
     */
    LoadMediaTask(ComposeParent owner, byte paramByte) {
        this(owner);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // execute must be called with Integer arguments; only the first one is read, and it
        // selects both the query category and the later layout.
        Integer[] types = (Integer[]) params;
        boolean loaded = true;
        this.loadType = types[0];
        switch (types[0]) {
            case 0:
                ChatDatabase database = SmsApp.dataManager;
                this.items = ChatDatabase.queryByCategory(this.owner.isSpecialContact, "msgImage");
                break;
            case 1:
                database = SmsApp.dataManager;
                this.items = ChatDatabase.queryByCategory(this.owner.isSpecialContact, "msgVideo");
                break;
            case 2:
                database = SmsApp.dataManager;
                this.items = ChatDatabase.queryByCategory(this.owner.isSpecialContact, "msgAudio");
                break;
            case 3:
                database = SmsApp.dataManager;
                this.items = ChatDatabase.queryByCategory(this.owner.isSpecialContact, "msgFile");
                break;
            // An unknown type returns false before the shared list is touched, so whatever media
            // it held before stays in it.
            default:
                loaded = false;
                return loaded;
        }
        // The shared list is cleared on both branches. Non-empty results are inserted at index 0
        // into the now empty list; an empty result leaves it empty and reports false.
        if (!this.items.isEmpty()) {
            MessageController.clearMediaMessages();
            MessageController.getMediaMessages().addAll(0, this.items);
        } else {
            MessageController.clearMediaMessages();
            loaded = false;
        }
        return loaded;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground always returns a Boolean, so this cast holds.
        Boolean success = (Boolean) result;
        super.onPostExecute(success);
        // The progress dialog is always dismissed; nothing else is updated while the owner is not
        // visible.
        if (this.owner.progressDialog != null) {
            // ProgressDialog.dismiss can throw IllegalArgumentException when its window is no
            // longer attached; that case is ignored, and the field is still nulled.
            try {
                this.owner.progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
            this.owner.progressDialog = null;
        }
        if (this.owner.isVisible()) {
            // Both branches notify the adapter, because the shared list was cleared even when the
            // load failed.
            if (success) {
                // Images and videos get a 3-column grid, while audio and files get a single
                // column. For example, loadType 2 gives a span of 1.
                switch (this.loadType) {
                    case 0:
                        this.owner.recyclerView.setLayoutManager(new WrapGridLayoutManager(this.owner.getActivity(), 3));
                        break;
                    case 1:
                        this.owner.recyclerView.setLayoutManager(new WrapGridLayoutManager(this.owner.getActivity(), 3));
                        break;
                    case 2:
                        this.owner.recyclerView.setLayoutManager(new WrapGridLayoutManager(this.owner.getActivity(), 1));
                        break;
                    case 3:
                        this.owner.recyclerView.setLayoutManager(new WrapGridLayoutManager(this.owner.getActivity(), 1));
                        break;
                }
                this.owner.adapter.notifyDataSetChanged();
            } else {
                this.owner.adapter.notifyDataSetChanged();
            }
            ComposeParent owner = this.owner;
            // The empty-state view is shown when the adapter has no items and made INVISIBLE
            // otherwise, so it keeps its layout space.
            if (owner.recyclerView.getAdapter().getItemCount() == 0) {
                owner.getView().findViewById(2131297480).setVisibility(View.VISIBLE);
            } else {
                owner.getView().findViewById(2131297480).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Stored on the owner so that onPostExecute can find and dismiss it.
        this.owner.progressDialog = new ProgressDialog(this.owner.getActivity());
        this.owner.progressDialog.setTitle(this.owner.getString(2131689998));
        this.owner.progressDialog.setMessage(this.owner.getString(2131690673));
        // Non-cancelable and indeterminate: it stays up until onPostExecute dismisses it.
        this.owner.progressDialog.setCancelable(false);
        this.owner.progressDialog.setIndeterminate(true);
        this.owner.progressDialog.show();
    }
}
