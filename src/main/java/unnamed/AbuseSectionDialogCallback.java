/*
 * Turns the user's pick in the abuse dialog into a report request. The chosen list position
 * selects the section id from the ids captured when the dialog was built. The reported entity's
 * type and data are sent along with it.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AbuseSectionDialogCallback implements MaterialDialog.ListCallback {
		final List sectionIds;
		final String entityData;
		final String entityType;
		final String groupId;

		AbuseSectionDialogCallback(List sectionIds, String entityData, String entityType, String groupId) {
			super();
			this.sectionIds = sectionIds;
			this.entityData = entityData;
			this.entityType = entityType;
			this.groupId = groupId;
		}

		public final void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
			Map params = new HashMap();
			params.put("abuse_section_id", sectionIds.get(position));
			params.put("entity_data", this.entityData);
			params.put("entity_type", this.entityType);
			// group_id is added only for message reports, and the type is compared
			// case-insensitively, so "Message" also counts.
			if ("message".equalsIgnoreCase(this.entityType)) {
				params.put("group_id", this.groupId);
			}

			ServiceHandler.create().postWithParams(AbuseReportHelper.reportUrl, 1, params, new AbuseReportCallback(this));
		}
	}
