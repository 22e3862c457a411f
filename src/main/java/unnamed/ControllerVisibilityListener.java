/*
 * Set on an ExoplayerFragment's player view as its controller visibility listener; its one
 * callback does nothing.
 */
package unnamed;

final class ControllerVisibilityListener
implements bxm {
    final ExoplayerFragment fragment;

    ControllerVisibilityListener(ExoplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
    }
}
