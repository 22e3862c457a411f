/*
 * Constructing it immediately posts the device info request, and DeviceInfoCallback handles the
 * reply.
 */
package unnamed;

public class DeviceInfoLoader {

    public DeviceInfoLoader() {
        new ServiceHandler().post(ApiConfig.baseUrl + "/device/1.json", 0, new DeviceInfoCallback(this));
    }

}
