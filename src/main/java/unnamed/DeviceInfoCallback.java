/*
 * Handles the device info reply requested by DeviceInfoLoader and saves the SIP password from its
 * data object into SecurePreferences.
 */
package unnamed;

import org.json.JSONObject;

final class DeviceInfoCallback implements ResponseCallback {
        final DeviceInfoLoader owner;

        DeviceInfoCallback(DeviceInfoLoader owner) {
            super();
            this.owner = owner;
        }

        public final void onSuccess(Result result) {
            try {
                JSONObject resultJson = new JSONObject(result.message);
                if (resultJson.has("data")) {
                    JSONObject data = resultJson.getJSONObject("data");
                    // A missing or null sip_password keeps whatever password was stored before.
                    if (data.has("sip_password") && !data.isNull("sip_password")) {
                        SecurePreferences.getInstance().putValue("SIP_PASSWORD", data.getString("sip_password"));
                    }
                }
            } catch (Exception e) {
                // An unparsable reply is logged and nothing is stored.
                AppUtils.logEvent(DeviceInfoLoader.class, "device -> Success");
                AppUtils.logError(e);
            }

        }

        /**
         * A failed request leaves the stored password unchanged.
         */
        public final void onFailure(Result result) {
        }
    }
