/*
 * Requests the category list once per call, and CategoryCallback stores the result.
 */
package unnamed;

public class CategoryFetcher {

    private static final String categoryUrl = ApiConfig.baseUrl + "/category.json";

    public static void fetchCategories() {
        new ServiceHandler().post(categoryUrl, 0, new CategoryCallback());
    }
}
