/*
 * Callbacks telling a listener when the search view opens or closes.
 */
package unnamed;

/**
 * Told when the search view opens or closes.
 */
public interface SearchViewListener {

    void onSearchOpened();

    void onSearchClosed();
}
