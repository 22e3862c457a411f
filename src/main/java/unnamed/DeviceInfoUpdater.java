/*
 * Reports the app version and Android SDK level to the server when a connection exists; the
 * constructor does all the work, so creating an instance sends the request.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;

public final class DeviceInfoUpdater {

	private static final String updateGapInfoUrl = ApiConfig.baseUrl + "/device/updateGapInfo.json";

	public DeviceInfoUpdater() {
		if (AppUtils.isConnected()) {
			HashMap<String, String> properties = new HashMap<>();
			properties.put("app_version", String.valueOf(AppUtils.getAppVersion()));
			properties.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
			new ServiceHandler().post(updateGapInfoUrl, 1, properties,
					new ResponseCallback() {
						@Override
						public void onSuccess(final Result result) {
							// The version code is stored only after the server accepts the report;
							// a failure stores nothing.
							SecurePreferences.getInstance();
							SecurePreferences.putValue("APP_VERSION_CODE", AppUtils.getVersionCode());
						}

						@Override
						public void onFailure(final Result result) {
						}
					});
		}
	}
}
