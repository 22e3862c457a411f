package unnamed;

import android.view.View;

import com.rey.material.widget.ProgressView;

import java.util.List;

class LoadListener extends AnimationCallbacks {
    final PhotoViewerFragment owner;
    final ProgressView progressBar;

    LoadListener(PhotoViewerFragment owner, ProgressView progressBar) {
        this.owner = owner;
        this.progressBar = progressBar;
    }

    /** A listener for loaded chat ids only (see onIdsLoaded); it has no spinner to hide. */
    LoadListener() {
        this(null, null);
    }

    /** Receives the chat ids a lookup found. */
    public void onIdsLoaded(List<Long> ids) {
    }

    @Override
    public final void onRelease() {
        // The only place the spinner is hidden; no other callback is overridden here.
        progressBar.setVisibility(View.GONE);
    }
}
