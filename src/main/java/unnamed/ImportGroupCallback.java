/*
 * Handles one importGroup response page on importThread. It parses the groups, signals loading on
 * offset 0, and decides whether another page is needed by comparing the last group's last-message
 * time with a stored snapshot. Failure only logs.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

// Parses an importGroup response and requests the next page while older groups remain
final class ImportGroupCallback implements ResponseCallback {
  ImportGroupCallback(long time, boolean isFirstPage, int offset){
    startTime=time;
    this.isFirstPage=isFirstPage;
    this.offset=offset;
  }

  final long startTime;
  final boolean isFirstPage;
  final int offset;

  @Override
  public final void onSuccess(final Result result) {
    new StringBuilder("importGroup response time :"+(System.currentTimeMillis() - startTime));
    ControllerThreads.importThread.post(new Runnable() {
      public final void run() {
        try {
          // An error or empty body ends silently, as does any code other than 200.
          if (result.error != null || TextUtils.isEmpty(result.message)) return;
          JSONObject rootObject = new JSONObject(result.message);
          if (rootObject.getInt("code") == 200) {
            long parseTime = System.currentTimeMillis();
            JSONObject dataObject = rootObject.optJSONObject("data");
            if (dataObject == null) return;
            // The snapshot of the last stored message time is taken before parseGroups runs.
            if (isFirstPage && offset == 0) {
              AppUtils.lastMsgTime = ChatDatabase.getLastMessageTime();
            }

            AppUtils.parseGroups(dataObject.getJSONArray("groups"), isFirstPage);

            if (offset == 0) {
              SmsApp.getClientConfig().post(new Flag(true));
              AppUtils.notifyGroupsLoaded();
            }

            new StringBuilder("importGroup parse time :" + (System.currentTimeMillis() - parseTime) + " , size : " + dataObject.getJSONArray("groups").length() + " , " + "lastMsgTime : " + AppUtils.lastMsgTime);
            int size = dataObject.getJSONArray("groups").length();
            if (size > 0) {
              // The next page is fetched if this is not the first page, if the last group has no
              // lastMessage, or if its time is newer than the snapshot. For example, snapshot 1000
              // and time 1500 fetches again; time 900 marks the import done.
              if (!isFirstPage || dataObject.getJSONArray("groups").getJSONObject(size - 1).isNull("lastMessage") || AppUtils.lastMsgTime < dataObject.getJSONArray("groups").getJSONObject(size - 1).getJSONObject("lastMessage").getLong("time")) {
                AppUtils.importGroupPage(isFirstPage, 1);
              } else {
                AppPrefs.getInstance().put("GROUP_IMPORTED", true);
              }
            } else {
              AppPrefs.getInstance().put("GROUP_IMPORTED", true);
              AppUtils.onGroupImportDone(null);
            }

          }
        } catch (Exception e) {
          AppUtils.logSyncError();
          AppUtils.reportException(e);
        }
      }
    }, 0);
  }

  @Override
  public final void onFailure(Result result) {
    LogDispatcher.log("gap15", "importGroup Failed");
  }
}
