package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbered notifications between views: observers register for an event id and get
 * onNotify(id, args) on the main thread when it is posted.
 */
public final class EventManager {

    public static final int dismissEvent = 1;
    public static final int emojiEvents = 2;
    public static final int OPEN_CHAT = 3;

    private static EventManager instance;
    /**
     * A list stays in place once it is created, even after removeObserver has emptied it.
     */
    private final SparseArray<List<Object>> observers = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public synchronized void addObserver(Object observer, int id) {
        List<Object> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // Adding the same observer twice for one id keeps a single entry, so it is notified once
        // per post.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(Object observer, int id) {
        List<Object> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postEvent(final int id, final Object... args) {
        final List<Object> targets;
        synchronized (this) {
            List<Object> list = observers.get(id);
            // Copying under the lock lets observers add or remove themselves during delivery. An
            // observer removed after this point still gets this post, and one added later does
            // not.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        handler.post(() -> {
            for (Object target : targets) {
                // Registered objects that do not implement EventObserver are skipped without
                // error.
                if (target instanceof EventObserver) {
                    ((EventObserver) target).onNotify(id, args);
                }
            }
        });
    }
}
