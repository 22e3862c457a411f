/*
 * Stores the outcome of the support settings request. Success saves the switches from the reply
 * and enables the support drawer item, while failure disables it.
 */
package unnamed;

final class SupportSettingsCallback implements ResponseCallback {
		final SupportSettingsLoader owner;

		SupportSettingsCallback(SupportSettingsLoader owner) {
			super();
			this.owner = owner;
		}

		public final void onSuccess(Result result) {
			AppConfig.storeSwitches(result.message);
			SecurePreferences.getInstance().putValue("SHOW_DRAWER_ITEM_SUPPORT", Boolean.valueOf(true));
			// Both outcomes record the update time, so a failed request still counts as a
			// completed refresh.
			SecurePreferences.getInstance().putValue("LAST_SERVER_SETTINGS_UPDATE", Long.valueOf(System.currentTimeMillis()));
		}

		public final void onFailure(Result result) {
			SecurePreferences.getInstance().putValue("SHOW_DRAWER_ITEM_SUPPORT", Boolean.valueOf(false));
			SecurePreferences.getInstance().putValue("LAST_SERVER_SETTINGS_UPDATE", Long.valueOf(System.currentTimeMillis()));
		}
	}
