package unnamed;

import android.view.View;

import com.rey.material.widget.ProgressView;

final class LoadListener extends AnimationCallbacks {
    final PhotoViewerFragment owner;
    final ProgressView progressBar;

    LoadListener(PhotoViewerFragment owner, ProgressView progressBar) {
        this.owner = owner;
        this.progressBar = progressBar;
    }

    @Override
    public final void onRelease() {
        // The only place the spinner is hidden; no other callback is overridden here.
        progressBar.setVisibility(View.GONE);
    }
}
