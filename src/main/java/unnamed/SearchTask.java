/*
 * Runnable that searches stored messages for query. When there are matches it puts a header
 * holding the localized "message" string in front of them and hands the combined list to the
 * listener's removeAll. With no matches, or on an exception, it only logs, and the listener is not
 * called.
 */
package unnamed;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class SearchTask implements Runnable {
    private final ItemsListener listener;
    private final String query;

    public SearchTask(String str, ItemsListener itemsListener) {
        this.query = str;
        this.listener = itemsListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            AppLogger.log("ControllerSearch", "messageSearch Start");
            ArrayList arrayList2 = new ArrayList();
            ChatDatabase chatDatabase = SmsApp.dataManager;
            List<Message2> messages = ChatDatabase.searchMessages(this.query);
            if (messages.size() > 0) {
                ArrayList arrayList3 = new ArrayList();
                arrayList3.add(new TextHolder(SmsApp.appContext.getString(R.string.message)));
                // The header goes in at index 0, so it always comes before the results.
                arrayList2.addAll(0, arrayList3);
                arrayList2.addAll(messages);
                AppLogger.log("ControllerSearch", "messageSearch end with reult");
                this.listener.removeAll(arrayList2);
                return;
            }
            AppLogger.log("ControllerSearch", "messageSearch end without reult");
        } catch (Exception e) {
            AppLogger.log("ControllerSearch", "messageSearch ERROR " + e.toString());
        }
    }
}
