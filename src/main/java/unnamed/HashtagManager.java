/*
 * Keeps one process-wide, newest-first list of hashtags, each paired with the chat that was open
 * when the text was parsed. parseHashtags edits the public list while holding the list's own
 * monitor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The hashtags the user sent, with the chat each was sent in, offered again as suggestions.
 */
public final class HashtagManager {
    /**
     * A tag is # followed by letters, digits or underscores of any script; e.g. #café_2 matches,
     * while a lone # does not.
     */
    private static final Pattern TAG = Pattern.compile("#[\\p{L}\\p{N}_]+");
    private static final HashtagManager instance = new HashtagManager();

    /**
     * One sent hashtag and the chat it was sent in.
     */
    public static final class Hashtag {
        public final int id;
        public final String tag;

        public Hashtag(int id, String tag) {
            this.id = id;
            this.tag = tag;
        }
    }

    public final List<Hashtag> hashtags = new ArrayList<>();

    private HashtagManager() {
    }

    public static HashtagManager getInstance() {
        return instance;
    }

    /**
     * Adds each new hashtag of the text, most recent first.
     */
    public void parseHashtags(String text) {
        if (text == null) {
            return;
        }
        // The current chat id is cast to int, and every tag in this text is filed under that one
        // chat.
        int chatId = (int) ChatroomCache.getCurrentChatroomId();
        Matcher matcher = TAG.matcher(text);
        synchronized (hashtags) {
            while (matcher.find()) {
                String tag = matcher.group();
                // Walks backwards so a removal does not skip the next entry; a repeat of the tag
                // in the same chat, in any case, is dropped so the tag moves to the front.
                // Example: [#b, #a] in chat 5 with text #A becomes [#A, #b].
                for (int i = hashtags.size() - 1; i >= 0; i--) {
                    if (hashtags.get(i).tag.equalsIgnoreCase(tag) && hashtags.get(i).id == chatId) {
                        hashtags.remove(i);
                    }
                }
                hashtags.add(0, new Hashtag(chatId, tag));
            }
        }
    }
}
