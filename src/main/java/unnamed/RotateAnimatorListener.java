/*
 * Finishes a rotate click from the image editor. When the -90 degree view animation ends, the view
 * is set to wrap its content and the current bitmap is rotated in pixels with rotateBitmap. The
 * view's rotation is then reset to 0 as the new bitmap is set; the other callbacks are empty.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

final class RotateAnimatorListener implements Animator.AnimatorListener {

    final ImageEditorFragment editor;

    RotateAnimatorListener(ImageEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        FrameLayout.LayoutParams iv = (FrameLayout.LayoutParams) editor.drawingView.getLayoutParams();
        iv.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        iv.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        editor.drawingView.setLayoutParams(iv);
        editor.drawingView.requestLayout();

        // Requires the canvas drawable to be a BitmapDrawable.
        Bitmap bitmap = ImageEditorFragment.rotateBitmap(((BitmapDrawable) editor.drawingView.getDrawable()).getBitmap());


        editor.drawingView.setRotation(0f);
        editor.drawingView.setImageBitmap(bitmap);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
