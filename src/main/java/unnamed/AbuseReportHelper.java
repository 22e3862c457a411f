/*
 * Fetches the server's list of abuse categories, then offers them to the user when something is
 * reported. loadAbuseSections posts to the sections endpoint, and AbuseSectionsCallback caches the
 * reply in AppPrefs under ABUSE_SECTIONS_LIST. showAbuseDialog reads that cache and builds a list
 * dialog of section names. It hands the matching ids to AbuseSectionDialogCallback, which posts
 * the report. The dialog can appear only after a successful load has filled the cache.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbuseReportHelper {
	private static final String sectionsUrl = ApiConfig.baseUrl + "/abuse_sections.json";
	static final String reportUrl = ApiConfig.baseUrl + "/abuseReports.json";

	public static void loadAbuseSections() {
		ServiceHandler.create().post(sectionsUrl, 0, new AbuseSectionsCallback());
	}

	public static void showAbuseDialog(final Context context, final String entityType, final String entityData, final String groupId) {
		// With no cached sections the call returns quietly and no dialog is shown.
		if (!TextUtils.isEmpty(AppPrefs.getInstance().getString("ABUSE_SECTIONS_LIST", ""))) {
			try {
				String sectionsJson = AppPrefs.getInstance().getString("ABUSE_SECTIONS_LIST", "");
				JSONObject json = new JSONObject(sectionsJson);
				if (json.has("sections") && !json.isNull("sections")) {
					JSONArray sections = json.getJSONArray("sections");
					final List<String> values = new ArrayList<>();
					final List<String> names = new ArrayList<>();
					for (int i = 0; i < sections.length(); i++) {
						JSONObject section = sections.getJSONObject(i);
						if (section.has("_id") && !section.isNull("_id")) {
							values.add(section.getString("_id"));
						}
						if (section.has("name") && !section.isNull("name")) {
							names.add(section.getString("name"));
						}
					}
					AppUtils.createDialogBuilder(context)
							.title(R.string.chatReportAnabuse)
							.items(names)
							.itemsCallback(new AbuseSectionDialogCallback(values, entityData, entityType, groupId))
							.show();
				}
			} catch (Exception e) {
				// Malformed cached JSON is logged and no dialog is shown.
				ErrorLogger.log(e);
			}
		}
	}
}
