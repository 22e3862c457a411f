/*
 * Callback receiving the url fragment and title of a chosen category.
 */
package unnamed;

public interface ModuleSelectListener {
    void onModuleSelected(String url, String title);
}
