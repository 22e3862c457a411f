/*
 * Callbacks for a search field's text edits and its submit action.
 */
package unnamed;

/**
 * Search field callbacks: text changes and submit.
 */
public interface SearchQueryListener {

    boolean onQueryTextSubmit(String query);

    boolean onQueryTextChange(String newText);
}
