/*
 * Handles a dialog button by setting the editor fragment's sticker count to zero and then calling
 * its back(), without writing any image.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ResetDialogCallback implements MaterialDialog.SingleButtonCallback {
    final ImageEditorFragment fragment;

    ResetDialogCallback(ImageEditorFragment imageEditorFragment) {
        fragment = imageEditorFragment;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which){
        fragment.stickerCount = 0;
        fragment.back();
    }
}
