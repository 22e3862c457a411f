/*
 * Searches on a background thread fed by a queue that keeps only the newest query. enqueue clears
 * any waiting queries before adding its own. The loop takes a query, runs either the
 * contact-picker search or the global search, and drops the result if a newer query arrived in the
 * meantime. The constructor used fixes which search runs and which screen receives the results.
 * Nothing is searched until start is called. stop interrupts the thread, which ends the loop at
 * its next blocking take or interrupt check.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the searches typed into a search screen on its own thread, newest query only, and hands
 * each result list to the screen: chats, contacts and messages for the global search, contacts
 * outside the group for the contact picker.
 */
public class SearchController {
    /**
     * Group whose members the picker search leaves out; null or empty excludes no one. When set,
     * it must be a decimal number, because it is parsed as a long.
     */
    public String groupId;

    private final BatchListener results;
    private final ContactPickerFragment picker;
    private final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private Thread thread;

    public SearchController(SearchResultFragment fragment) {
        this.results = fragment;
        this.picker = null;
    }

    public SearchController(ContactPickerFragment fragment) {
        this.results = null;
        this.picker = fragment;
    }

    /**
     * Replaces any query still waiting with this one.
     */
    public void enqueue(String query) throws InterruptedException {
        queries.clear();
        // Null becomes an empty string because the queue refuses null elements.
        queries.put(query == null ? "" : query);
    }

    public synchronized void start() {
        // Calling start while the thread is alive does nothing, so repeated calls make only one
        // search thread.
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(this::loop, "searchTask");
        thread.start();
    }

    public void startSearchThread() {
        start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void loop() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                String query = queries.take();
                List<Object> items = picker != null ? searchContacts(query) : searchAll(query);
                // A newer query is waiting, so this result is stale and not shown; the next take
                // picks up the newer query.
                if (!queries.isEmpty()) {
                    continue;
                }
                if (picker != null) {
                    // Items are handed over on the search thread itself, so the screens' addAll
                    // runs off the main thread.
                    picker.addAll(items);
                } else if (results != null) {
                    results.addAll(items);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    private List<Object> searchContacts(String query) {
        List<Object> items = new ArrayList<>();
        List<Integer> members = new ArrayList<>();
        if (!TextUtils.isEmpty(groupId)) {
            members = ChatDatabase.getGroupMemberIds(Long.parseLong(groupId));
        }
        // An empty query matches every contact, so the picker lists all contacts outside the
        // group.
        for (ChatInfo contact : SmsApp.dataManager.getContactsExcept(members)) {
            if (matches(query, contact.title, contact.username, contact.name)) {
                items.add(contact);
            }
        }
        return items;
    }

    private List<Object> searchAll(String query) {
        List<Object> items = new ArrayList<>();
        // An empty global query returns an empty list with no header at all, unlike the picker
        // search.
        if (TextUtils.isEmpty(query)) {
            return items;
        }
        List<Object> chats = new ArrayList<>();
        for (ChatGroup chat : ChatroomCache.getChatroomMap().values()) {
            if (matches(query, chat.getTitle(), chat.title, chat.inviteLink)) {
                chats.add(chat);
            }
        }
        // Each non-empty group is preceded by a SectionItem header, in the order chats, contacts,
        // messages. A query matching two contacts and one message gives: Contacts header, two
        // contacts, Message header, one message.
        if (!chats.isEmpty()) {
            items.add(section(SmsApp.appContext.getString(com.pelbenix.messenger.R.string.bottom_tab_chats)));
            items.addAll(chats);
        }
        List<Object> contacts = new ArrayList<>();
        for (ChatInfo contact : SmsApp.dataManager.getContacts()) {
            if (matches(query, contact.title, contact.username, contact.name)) {
                // The store keeps a contact's number under name (calls dial it); a found row shows his name.
                contacts.add(new ChatInfo(contact.id, contact.title, contact.avatar));
            }
        }
        if (!contacts.isEmpty()) {
            items.add(section(SmsApp.appContext.getString(com.pelbenix.messenger.R.string.contacts)));
            items.addAll(contacts);
        }
        List<Message2> messages = ChatDatabase.searchMessages(query);
        if (!messages.isEmpty()) {
            items.add(section(SmsApp.appContext.getString(com.pelbenix.messenger.R.string.message)));
            items.addAll(messages);
        }
        // When nothing matches, the list holds a single header whose no-results text includes the
        // query.
        if (items.isEmpty()) {
            items.add(section(SmsApp.appContext.getString(com.pelbenix.messenger.R.string.search_no_results, query)));
        }
        return items;
    }

    private static SectionItem section(CharSequence text) {
        SectionItem item = new SectionItem();
        item.text = text;
        return item;
    }

    /**
     * Case-insensitive substring match against any non-null value: the query "An" matches the
     * title "Hannah". A null or empty query matches everything.
     */
    private static boolean matches(String query, String... values) {
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        String q = query.toLowerCase();
        for (String value : values) {
            if (value != null && value.toLowerCase().contains(q)) {
                return true;
            }
        }
        return false;
    }
}
