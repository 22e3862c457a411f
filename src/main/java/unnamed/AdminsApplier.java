/*
 * Replaces one group's stored admin or member list with the "data" array of a server response, on
 * the thread AdminsCallback posts it to. Each array element becomes a GroupAdminEntry saved
 * through the data manager, and the raw response then goes to the callback's listener if one is
 * set.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdminsApplier implements Runnable {
    final AdminsCallback owner;
    final Result         response;

    AdminsApplier(AdminsCallback adminsCallback, Result result) {
        owner = adminsCallback;
        response = result;
    }

    @Override
    public final void run() {
        try {
            // The array is read before anything is cleared, so a response without a "data" array
            // throws here and the stored list stays as it was.
            JSONArray jSONArray = new JSONObject(response.message).getJSONArray("data");
            if (owner.isAdmin) {
                SmsApp.dataManager.clearAdmins(owner.groupId);
            } else {
                SmsApp.dataManager.clearMembers(owner.groupId);
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                GroupAdminEntry entry = new GroupAdminEntry();
                entry.isAdmin = true;
                entry.userId = jSONArray.getJSONObject(i).getInt("id");
                entry.groupId = owner.groupId;
                if (jSONArray.getJSONObject(i).has("owner") && !jSONArray.getJSONObject(i).isNull("owner")) {
                    entry.owner = jSONArray.getJSONObject(i).getBoolean("owner");
                }
                SmsApp.dataManager.addGroupAdmin(entry);
            }
            if (owner.listener != null) {
                owner.listener.onLoaded(response.message);
            }
        } catch (Exception e) {
            AppUtils.log(GroupAdminsLoader.class, "Success");
        }
    }
}
