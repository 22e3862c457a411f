/*
 * Shows the user's sticker packs in a reorderable list, with dragging to reorder and dismissal of
 * an item to remove a pack. The stickers list loaded from ChatDatabase is shared with the adapter,
 * so positions in it match the rows. Reorders are written to the database on StickerManager.queue,
 * and on detach the final order is sent to the server by pack name. Background work reports back
 * through Notice events posted via SmsApp.getClientConfig(), which this fragment receives on the
 * main thread between onAttach and onDetach, while a progress dialog covers each pending
 * operation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.Map;

import android.support.v4.util.ArrayMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerListFragment extends BaseFragment implements StickerSelectionCallback, ItemDragCallback {
    public static final String TAG = "aye";
    private DraggableListAdapter adapter;
    private MainActivity mainActivity;
    private MaterialDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, so removing an entry here and notifying the adapter keeps rows and
     * indexes in step.
     */
    ArrayList<StickerPack> stickers;
    private ItemTouchHelper touchHelper;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.list_sticker, viewGroup, false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.mRecyclerView);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new WrapLinearLayoutManager(this.mainActivity));
        inflate.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                goBack();
            }
        });
        inflate.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Without a network connection only a toast appears; with one, the add screen
                // opens only when the parent is a ComposeFragment.
                if (AppUtils.isNetworkConnected()) {
                    if (getParentFragment() instanceof ComposeFragment) {
                        ((ComposeFragment) getParentFragment()).showAddSticker();
                    }
                } else {
                    AppUtils.showToast(getString(R.string.not_internet_access));
                }
            }
        });
        ChatDatabase chatDatabase = SmsApp.dataManager;
        // Reloaded each time the view is created, replacing the list that the adapter and the
        // detach-time upload use.
        this.stickers = ChatDatabase.getStickerPacks();
        this.adapter = new DraggableListAdapter(this.stickers, this, this);
        // The touch helper drives drags through ReorderCallback on the adapter; onStartDrag hands
        // it the holder that should start a drag.
        this.touchHelper = new ItemTouchHelper(new ReorderCallback(this.adapter));
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        DividerDecoration dividerDecoration = new DividerDecoration(this.mainActivity);
        this.recyclerView.addItemDecoration(dividerDecoration.withDefaultColor().withDefaultMargin().build());
        this.recyclerView.setAdapter(this.adapter);
        return inflate;
    }

    public static StickerListFragment newInstance() {
        return new StickerListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast assumes the host is MainActivity; any other Activity throws
            // ClassCastException here.
            this.mainActivity = (MainActivity) context;
        }
        // The isRegistered check stops a second attach from registering twice, which greenrobot
        // EventBus rejects with an exception.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        // Uploads the current order after unregistering. With packs "a" and "b" the map holds
        // names[0]=a and names[1]=b, and the list is read when the task runs on
        // StickerManager.queue.
        StickerManager.queue.postRunnable(new Runnable() {
            @Override
            public final void run() {
                Map arrayMap = new ArrayMap();
                for (int i = 0; i < stickers.size(); i++) {
                    arrayMap.put("names[" + i + "]", ((StickerPack) stickers.get(i)).name);
                }
                ServiceHandler.create().getSync(ApiConfig.baseUrl + "/user/orderStickers.json", 1, (Map) arrayMap);
            }
        }, 0L);
        super.onDetach();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Notice notice) {
        hideProgress();
        if (notice.sticky) {
            if (this.stickers.size() > notice.code && notice.code >= 0) {
                this.stickers.remove(notice.code);
                this.adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        AppUtils.showToast(notice.title);
    }

    @Override
    public final void onStickersSelected(final ArrayList<StickerPack> list, final int start, final int end) {
        showProgress();
        StickerManager.queue.postRunnable(new Runnable() {
            @Override
            public final void run() {
                for (int i = start; i <= end; i++) {
                    ChatDatabase chatDatabase = SmsApp.dataManager;
                    ChatDatabase.updateStickerOrder(((StickerPack) list.get(i)).name, i);
                }
                SmsApp.getClientConfig().post(new Notice(-1, true, ""));
                SmsApp.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        hideProgress();
                    }
                });
            }
        }, 0L);
    }

    @Override
    public final void onStartDrag(ViewHolder viewHolder) {
        this.touchHelper.startDrag(viewHolder);
    }

    @Override
    public final void onItemDismissed(final int i) {
        // Any exception while building the dialog, such as an index outside stickers, is caught
        // and no dialog appears.
        try {
            AppUtils.dialogBuilder((Context) this.mainActivity).title(R.string.remove_sticker).content(getString(R.string.remove_sticker_question, ((StickerPack) this.stickers.get(i)).title)).positiveText(R.string.remove).negativeText(R.string.cancel).onPositive(new SingleButtonCallback() {
                @Override
                public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    showProgress();
                    // Nothing is removed from stickers here; the list only shrinks when a sticky
                    // Notice with an in-range code arrives.
                    StickerManager.removeSticker(((StickerPack) stickers.get(i)).name, i);
                }
            }).show();
        } catch (Exception unused) {
        }
    }

    public final void goBack() {
        // Tells a ComposeFragment or ComposeServiceFragment parent that the list is closing, then
        // pops the parent's child back stack; with no parent, the activity's back stack is popped
        // instead. Any exception ends goBack without being rethrown.
        try {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment){
                    ((ComposeFragment) getParentFragment()).onStickerListClosed();
                }else if (getParentFragment() instanceof ComposeServiceFragment) {
                    ((ComposeServiceFragment) getParentFragment()).exitChat();
                }
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                mainActivity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            StringBuilder stringBuilder=new StringBuilder("onBackPressed()");
            stringBuilder.append(e.getMessage());
        }
    }


    final void showProgress() {
        // Keeps a single dialog: it is created and shown on first use, and later shown again only
        // if it is hidden.
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        } else if (this.progressDialog == null) {
            this.progressDialog = AppUtils.progressDialogBuilder(this.mainActivity, R.string.please_wait).show();
        }
    }

    final void hideProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
