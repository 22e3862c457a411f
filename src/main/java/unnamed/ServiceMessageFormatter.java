/*
 * build does all the work for the three public entry points, which differ only in how the colour
 * arrives: none, the first element of an array, or a plain int. It names the acting user, reads
 * the affected user from message.path (either a bare user id or a JSON object with users and
 * admin) and picks a sentence from message.title. It then bolds the actor and optionally colours
 * the whole line. nameOf turns user ids into display names through the app's contact tables.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

/**
 * Writes the one-line text of a group service message ("Ann joined the group"), with the
 * member's name in bold.
 */
public class ServiceMessageFormatter {

    public ServiceMessageFormatter() {
    }

    public SpannableString formatMessage(ChatGroup chat, Message2 message) {
        return build(chat, message, 0);
    }

    public Object formatMessage(ChatGroup chat, Message2 message, int[] colors) {
        // A null or empty array means no colour, the same as 0.
        return build(chat, message, colors != null && colors.length > 0 ? colors[0] : 0);
    }

    public CharSequence format(ChatGroup chat, Message2 message, int color) {
        return build(chat, message, color);
    }

    private SpannableString build(ChatGroup chat, Message2 message, int color) {
        // A chat's preview copies the sender into retries only (ChatroomCache.copyFromMessage).
        int actorId = message.holder.id != 0 ? message.holder.id : message.retries;
        // The holder's own name is the fallback when the id is not a known contact.
        String actor = nameOf(actorId, message.holder.name);
        String target = null;
        boolean demoted = false;
        try {
            // A path of digits only is read as the target user's id: 42 gives user 42's contact
            // name, or just "42" when unknown.
            if (!TextUtils.isEmpty(message.path) && TextUtils.isDigitsOnly(message.path)) {
                target = nameOf(Integer.parseInt(message.path), null);
            } else if (!TextUtils.isEmpty(message.path) && message.path.trim().startsWith("{")) {
                JSONObject data = new JSONObject(message.path);
                if (data.has("users")) {
                    // Only the first user in the array is named. A JSON path without users leaves
                    // the target null.
                    JSONObject user = data.getJSONArray("users").getJSONObject(0);
                    target = nameOf(user.optInt("id"), user.optString("name", null));
                    // When the listed user is the actor, both get the same resolved name, so a
                    // self-join reads "Ann joined the group" rather than "Ann added Ann".
                    actor = user.optInt("id") == actorId ? target : actor;
                }
                // A missing admin key counts as true, so only an explicit false means a demotion.
                demoted = !data.optBoolean("admin", true);
            }
        } catch (Exception e) {
            // A malformed path is logged, and formatting continues with whatever was resolved so
            // far.
            ErrorLogger.log(e);
        }
        // isPinned chooses between channel and group wording.
        boolean channel = chat != null && chat.isPinned;
        String place = channel ? "the channel" : "the group";
        String type = message.title == null ? "" : message.title;
        String text;
        switch (type) {
            case "groupCreate":
                text = actor + " created " + place;
                break;
            case "groupJoin":
                // Example: actor Ann and target Bob give "Ann added Bob". No target, or a target
                // equal to the actor, gives "Ann joined the group".
                text = target != null && !target.equals(actor) ? actor + " added " + target : actor + " joined " + place;
                break;
            case "groupLeave":
                text = actor + " left " + place;
                break;
            case "groupKick":
            case "groupRemove":
                text = actor + " removed " + (target != null ? target : "a member");
                break;
            case "groupName":
                text = actor + " renamed " + place;
                break;
            case "groupAvatar":
                text = actor + " changed the photo of " + place;
                break;
            case "groupAdmin":
                // With admin false this reads "Ann removed Bob as an admin"; otherwise it reads
                // "Ann made Bob an admin".
                text = actor + (demoted ? " removed " : " made ") + (target != null ? target : "a member") + (demoted ? " as an admin" : " an admin");
                break;
            default:
                // Unknown types show the caption, else the raw path, else nothing.
                text = !TextUtils.isEmpty(message.caption) ? message.caption : message.path == null ? "" : message.path;
                break;
        }
        SpannableString span = new SpannableString(text);
        // Bold is applied only when the text starts with the actor's name, which the default case
        // need not do.
        if (!TextUtils.isEmpty(actor) && text.startsWith(actor)) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, actor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (color != 0) {
            span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private static String nameOf(int userId, String fallback) {
        // The current user is always shown as You, checked before the contact table.
        if (SmsApp.myContact != null && SmsApp.myContact.id == userId) {
            return "You";
        }
        ChatInfo contact = SmsApp.contactsById.get(userId);
        if (contact != null && !TextUtils.isEmpty(contact.title)) {
            return contact.title;
        }
        if (contact != null && !TextUtils.isEmpty(contact.displayName)) {
            return contact.displayName;
        }
        // Order of preference: contact title, then displayName, then the given fallback, then the
        // bare id as text.
        return !TextUtils.isEmpty(fallback) ? fallback : String.valueOf(userId);
    }
}
