/*
 * Constructing one requests a service's JSON by id for ServiceCallback.
 */
package unnamed;

public class ServiceFetcher {

    public ServiceFetcher(final int serviceId) {
        new ServiceHandler().post(ApiConfig.baseUrl + "/services/" + serviceId + ".json", 0, new ServiceCallback(this));
    }
}
