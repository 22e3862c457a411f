/*
 * Handles item clicks on the compose screen. One view id closes the fragment. A tap on a media
 * thumbnail opens a photo preview of the fragment's photo items, starting at the tapped position.
 */
package com.pelbenix.messenger.activity;

import android.os.Bundle;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ChatroomCache;
import unnamed.OnItemClickListener;
import unnamed.PhotoPreviewFragment;

final class ComposeFragment$11 implements OnItemClickListener {
    final ComposeFragment fragment;

    ComposeFragment$11(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onItemClick(int i, View view) {
        if (view.getId() == 2131296607) {
            this.fragment.closeFragment();
            return;
        }
        if (view.getId() == R.id.media_thumb) {
            // The fragment's pending media and the app-wide file cache are both cleared before the
            // preview is built.
            this.fragment.clearPendingMedia();
            SmsApp.fileCache.clear();
            Bundle bundle = new Bundle();
            // The clicked index becomes the preview's starting item; the caption flag and the
            // fragment's camera-permission state are passed along with it.
            bundle.putInt("current", i);
            bundle.putBoolean("showCaption", true);
            bundle.putBoolean("show", true);
            bundle.putBoolean("hasCameraPermission", this.fragment.hasCameraPermission);
            bundle.putLong("chatRoomId", ChatroomCache.getCurrentChatroomId());
            PhotoPreviewFragment photoPreviewFragment = new PhotoPreviewFragment(this.fragment.photoItems);
            photoPreviewFragment.setArguments(bundle);
            // The preview replaces the container content and goes on the back stack under its
            // simple class name, so Back pops it. commitAllowingStateLoss lets the commit run even
            // after the host's state was saved.
            this.fragment.getChildFragmentManager().beginTransaction().replace(2131297604, photoPreviewFragment, PhotoPreviewFragment.class.getSimpleName()).addToBackStack(PhotoPreviewFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }
}
