/*
 * Constructing it sends a GET for the support section's settings, tagged with the Android platform
 * and the app version.
 */
package unnamed;

public final class SupportSettingsLoader {
	public SupportSettingsLoader() {
		new ServiceHandler().get(ApiConfig.baseUrl + "/Settings/getSectionActivity.json?os=android&section=support&version="
			+ AppUtils.getAppVersion(), new SupportSettingsCallback(this));
	}
}
