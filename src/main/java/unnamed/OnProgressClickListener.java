/*
 * Has one method per download state, so an implementer can react to a click differently in each
 * state.
 */
package unnamed;

/**
 * Clicks on a download progress view, by the state it shows.
 */
public interface OnProgressClickListener {

    void onDownloadingClick();

    void onCancelDownloadClick();

    void onDownloadedClick();

    void onFailDownloadClick();
}
