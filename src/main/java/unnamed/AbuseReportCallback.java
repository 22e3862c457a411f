/*
 * Receives the reply to a submitted abuse report: success shows a thanks toast, and failure is
 * silently ignored.
 */
package unnamed;

final class AbuseReportCallback implements ResponseCallback {
		final AbuseSectionDialogCallback owner;

		AbuseReportCallback(AbuseSectionDialogCallback owner) {
			super();
			this.owner = owner;
		}

		public final void onSuccess(Result result) {
			AppUtils.showToast(R.string.thanks);
		}

		public final void onFailure(Result result) {
		}
	}
