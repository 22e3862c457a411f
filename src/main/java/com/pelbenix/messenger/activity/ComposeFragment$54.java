/*
 * Toggles the sticker panel against the keyboard. Opening adds StickerPacksFragment once, or
 * reshows it, and shows panel 1. Closing shows the emoji row and opens the soft keyboard under
 * adjust-nothing mode, then ComposeFragment$44 restores adjust-resize 400 ms later. Both paths
 * then flip stickersVisible, clear customKeyboardVisible, update the input panel and empty
 * keyboardHandler.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.StickerPacksFragment;

final class ComposeFragment$54
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$54(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View view) {
        ComposeFragment composeFragment = this.composeFragment;
        // Ignored while detached or hidden, since the steps below need the activity and child
        // fragment manager.
        if (composeFragment.getActivity() == null || !composeFragment.isVisible()) {
            return;
        }
        composeFragment.showAttachMenu(false);

        if (!composeFragment.stickersVisible) {
            composeFragment.keyboardHandler.removeCallbacksAndMessages(null);
            // The tag lookup keeps a second StickerPacksFragment from being added. The current
            // edit mode reaches it through the "editMode" argument.
            if (composeFragment.getChildFragmentManager().findFragmentByTag("StickersFragment_TAG") == null) {
                FragmentTransaction beginTransaction = composeFragment.getChildFragmentManager().beginTransaction();
                boolean editMode = ComposeFragment.isEditMode;
                Bundle bundle = new Bundle();
                bundle.putBoolean("editMode", editMode);
                StickerPacksFragment stickerPacksFragment = new StickerPacksFragment();
                stickerPacksFragment.setArguments(bundle);
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved.
                beginTransaction.replace(R.id.flStickersPager, stickerPacksFragment, "StickersFragment_TAG").commitAllowingStateLoss();
            } else {
                composeFragment.showStickers();
            }

            composeFragment.ivEmoji.setImageResource(R.drawable.ic_keyboard_white_48px);
            composeFragment.showPanel((byte) 1);
            composeFragment.iv_customeKey.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_keyboard_black_24dp));
        } else {
            composeFragment.ivEmoji.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_tag_faces_white_48px));
            composeFragment.iv_customeKey.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_keyboard_black_24dp));
            composeFragment.lnemoji.setVisibility(View.VISIBLE);
            composeFragment.refreshEmojiLayout();

            // Adjust-nothing keeps the window from resizing while the keyboard opens over the
            // panel space. The adjust-resize mode is restored by ComposeFragment$44 400 ms later.
            composeFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            composeFragment.edt_body.requestFocus();
            ((InputMethodManager) composeFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(composeFragment.edt_body, 1);
            SmsApp.mainHandler.postDelayed(new ComposeFragment$44(composeFragment), 400L);
            composeFragment.updateSendButton();
        }
        // Flipped after the branch, so the branch above reads the state from before the click.
        composeFragment.stickersVisible = !composeFragment.stickersVisible;
        composeFragment.customKeyboardVisible = false;
        composeFragment.updateInputPanel();
        // Cleared again after updateInputPanel, so keyboardHandler holds nothing that was posted
        // before or during this click.
        composeFragment.keyboardHandler.removeCallbacksAndMessages(null);
    }

}
