/*
 * Requests the product list once per call, and ProductsCallback stores the result.
 */
package unnamed;

public class ProductsFetcher {

    private static final String productsUrl = ApiConfig.baseUrl + "/cafebazaar/products.json";

    public static void fetchProducts() {
        new ServiceHandler().post(productsUrl, 0, new ProductsCallback());
    }
}
