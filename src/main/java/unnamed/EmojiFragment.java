/*
 * Hosts one emoji picker view and forwards its events: a chosen emoji goes to the
 * EmojiSelectListener, backspace goes to the BackListener, and a clear-recent request opens a
 * confirmation dialog that wipes the recent list. Both listeners are resolved in onAttach,
 * preferring the activity over the parent fragment, so they are set before the view exists. The
 * view is built once, kept across onCreateView calls and dropped in onDestroy, which also ends the
 * event observer registration made in onCreateView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiView;

public final class EmojiFragment extends BaseFragment {
    Activity activity;
    BackListener backListener;
    EmojiSelectListener emojiListener;
    EmojiView emojiView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Reuses the existing view when the fragment's view is recreated, so the picker's state
        // lasts until onDestroy nulls the field.
        if (emojiView ==  null) {
            emojiView = new EmojiView(getActivity());
            // -1 is LayoutParams.MATCH_PARENT in both directions.
            emojiView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            emojiView.setListener(new EmojiViewListener() {
                @Override
                public final boolean onBackspace() {
                    // Null after onDetach, in which case the backspace is ignored.
                    if (backListener != null) {
                        backListener.onBackRequested();
                    }
                    return false;
                }

                @Override
                public final void onEmojiSelected(String str) {
                    if (emojiListener != null) {
                        emojiListener.onEmojiSelected(str);
                    }
                }

                @Override
                public final void onClearRecent() {
                    AppUtils.dialogBuilder((Context) activity).title(R.string.clear_recent).content(R.string.pRemove).positiveText(2131690438).negativeText(R.string.cancel).onPositive(new SingleButtonCallback() {
                        @Override
                        public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // Order matters: both lists are emptied before saveRecentEmoji writes
                            // them, and the first adapter is refreshed last so it redraws from the
                            // emptied data.
                            EmojiView view = emojiView;
                            view.getContext().getSharedPreferences("emoji", 0).edit().putBoolean("filled_default", true).apply();
                            view.recentEmoji.clear();
                            view.emojiUseHistory.clear();
                            view.saveRecentEmoji();
                            view.adapters.get(0).notifyDataSetChanged();
                        }
                    }).show();
                }

            });
        }
        // Runs on every onCreateView call; onDestroy removes the fragment from the same
        // emojiEvents observers.
        EventManager.getInstance().addObserver(this, EventManager.emojiEvents);

        return this.emojiView;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The activity field is set only when the context is an Activity; it serves as the dialog
        // context and appears in the error messages below.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Each listener is looked up on the activity first, then on the parent fragment; if
        // neither implements it, attaching fails with IllegalArgumentException.
        if (getActivity() instanceof BackListener) {
            this.backListener = (BackListener) getActivity();
        } else if (getParentFragment() instanceof BackListener) {
            this.backListener = (BackListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(this.activity + " must implement interface " + BackListener.class.getSimpleName());
        }
        if (getActivity() instanceof EmojiSelectListener) {
            this.emojiListener = (EmojiSelectListener) getActivity();
        } else if (getParentFragment() instanceof EmojiSelectListener) {
            this.emojiListener = (EmojiSelectListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(this.activity + " must implement interface " + EmojiSelectListener.class.getSimpleName());
        }
    }


    @Override
    public final void onDetach() {
        this.backListener = null;
        super.onDetach();
    }

    @Override
    public final void onDestroy() {
        // With emojiView null, the next onCreateView builds and wires a fresh view.
        super.onDestroy();
        EventManager.getInstance().removeObserver(this, EventManager.emojiEvents);
        this.emojiView = null;
    }
}
