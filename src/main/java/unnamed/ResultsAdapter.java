/*
 * Shows a searchable, multi-select list of chats and contacts, each row with a name and a round
 * avatar. The caller fills sourceItems with chats; filter rebuilds items from those chats plus the
 * contacts fetched at construction, and onBindViewHolder draws each entry by its runtime type.
 * Tapping a row toggles it in the shared SelectionTracker, whose counter view shows how many are
 * picked, and rebinds the row so its tinted background follows the selection.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries shown now, mixing ChatGroup and ChatInfo objects; they are the same objects as in
     * sourceItems and contacts, so changes made while binding carry over to them.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Full chat list to search; it is not filled in this class.
     */
    public List<ChatGroup> sourceItems = new ArrayList<>();
    private List<ChatInfo> contacts;
    /**
     * Ids already added during one filter pass, so a contact whose id equals a matched chat's
     * chatId is not listed twice.
     */
    private HashMap<Integer, Object> indexMap = new HashMap<>();

    final SelectionTracker selection;

    public ResultsAdapter(SelectionTracker selection) {
        this.selection = selection;
        // Fetched once here; filter searches this list.
        contacts = SmsApp.dataManager.getContacts();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_forward, parent, false);
        return new ResultHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ResultHolder resultHolder = (ResultHolder) holder;
        // Any failure while binding is reported and logged, leaving the row as far as it got.
        try {
            if (items.get(position) instanceof ChatGroup) {
                final ChatGroup group = (ChatGroup) items.get(position);
                String color;
                // For non-private chats the title is rebuilt from the chat id on each bind and
                // written back into the ChatGroup, which changes what filter matches against. A
                // negative id gives the generic group label, the own contact's id gives the
                // saved-messages label, and any other id gives the contact's name, preferring
                // contactName when it is not empty. An unknown contact leaves the title as it was.
                if (!group.isPrivate) {
                    if (group.chatId < 0)
                        group.title = SmsApp.appContext.getString(R.string.group);
                    else if (SmsApp.myContact.id == (group.chatId))
                        group.title = SmsApp.appContext.getString(R.string.saved_messages);
                    else {
                        ChatInfo e = SmsApp.contactsById.get(group.chatId);
                        if (e != null)
                            group.title = TextUtils.isEmpty(e.contactName) ? e.name : e.contactName;
                    }
                    color = AppUtils.getUserColor(group.chatId);
                } else
                    color = AppUtils.getGroupColor(group.groupId);
                resultHolder.nameView.setText(group.title);
                // Builds an initials avatar in the chat's color and passes it, with the chat's
                // image path, to a circular image request for this row.
                AvatarBuilder avatarBuilder = AvatarBuilder.builder()
                        .beginConfig()
                        .useFont(SmsApp.mediumTypeface)
                        .endConfig()
                        .build(AppUtils.getInitials(group.title), Color.parseColor(color));
                ImageBuilder imageBuilder = new ImageBuilder();
                imageBuilder.avatarBuilder = avatarBuilder;
                new ImageRequestBuilder().setUri(group.getPath())
                        .setHierarchyBuilder(imageBuilder.asCircle())
                        .into(resultHolder.avatarView);
            } else if (items.get(position) instanceof ChatInfo) {
                // Contacts always show contactName and are colored by their own id.
                final ChatInfo user = (ChatInfo) items.get(position);
                resultHolder.nameView.setText(user.contactName);
                AvatarBuilder avatarBuilder = AvatarBuilder.builder()
                        .beginConfig()
                        .useFont(SmsApp.mediumTypeface)
                        .endConfig()
                        .build(AppUtils.getInitials(user.contactName), Color.parseColor(AppUtils.getUserColor(user.id)));
                ImageBuilder imageBuilder = new ImageBuilder();
                imageBuilder.avatarBuilder = avatarBuilder;
                new ImageRequestBuilder().setUri(user.avatarUrl)
                        .setHierarchyBuilder(imageBuilder.asCircle())
                        .into(resultHolder.avatarView);
            }
            resultHolder.nameView.setCompoundDrawables(null, null, null, null);
            // Limit the name to two lines, ending with an ellipsis
            resultHolder.nameView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the check runs once per bind, on the first layout
                            // pass.
                            resultHolder.nameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            if (resultHolder.nameView.getLineCount() > 2) {
                                // getLineEnd(1) is the end of the second line; if it is 40,
                                // characters 0 to 37 are kept and "..." is added, so the text fits
                                // in two lines.
                                int lineEndIndex = resultHolder.nameView.getLayout().getLineEnd(1);
                                String text = resultHolder.nameView.getText().subSequence(0, lineEndIndex - 2) + "...";
                                resultHolder.nameView.setText(text);
                            }
                        }
                    });
            // Selected rows get the primary color at alpha 50 of 255, a light tint; others get the
            // selectable background.
            if (selection.selectedItems.contains(items.get(position))) {
                int c = SmsApp.getPrimaryColor();
                int color = Color.argb(50, Color.red(c), Color.green(c), Color.blue(c));
                resultHolder.container.setBackgroundColor(color);
            } else
                resultHolder.container.setBackgroundResource(R.drawable.ic_selectable_item_background);
            // Toggles membership, then shows the count, or hides the counter while keeping its
            // space when nothing is selected.
            resultHolder.container.setOnClickListener(view -> {
                SelectionTracker tracker = selection;
                Object item = items.get(position);
                if (!tracker.selectedItems.contains(item))
                    tracker.selectedItems.add(item);
                else
                    tracker.selectedItems.remove(item);
                if (tracker.selectedItems.size() > 0) {
                    tracker.counterView.setVisibility(View.VISIBLE);
                    tracker.counterView.setText(String.valueOf(tracker.selectedItems.size()));
                } else
                    tracker.counterView.setVisibility(View.INVISIBLE);
                // Rebinding the row redraws its background for the new state.
                notifyItemChanged(position);
            });
        } catch (Exception e) {
            AppUtils.reportError();
            AppUtils.logException(e);
        }
    }

    public boolean filter(String t) {
        // Both are cleared on every call, so results never pile up across queries.
        items.clear();
        indexMap.clear();
        // An empty query shows every chat but no contacts, and returns false to mark that no
        // search ran.
        if (TextUtils.isEmpty(t)) {
            items.addAll(sourceItems);
            notifyDataSetChanged();
            return false;
        } else {
            // Drop leading zeros so phone-style queries still match
            t = t.toLowerCase(Locale.getDefault())
                    .replaceFirst("^0+(?!$)", "");
            // After the regex, "0012" becomes "12", while "000" becomes "0" because the lookahead
            // keeps the last zero.
            for (ChatGroup next : sourceItems) {
                try {
                    // A chat with a null title throws here; it is reported and skipped.
                    if (next.title.toLowerCase().contains(t)) {
                        items.add(next);
                        indexMap.put(next.chatId, next);
                    }
                } catch (Exception e) {
                    AppUtils.reportError();
                }
            }
            for (ChatInfo next : contacts) {
                try {
                    // Chats are added first, so a contact sharing a chat's id is dropped in favor
                    // of the chat.
                    if (indexMap.containsKey(next.id))
                        continue;
                    if (!TextUtils.isEmpty(next.contactName) && next.contactName.toLowerCase().contains(t)) {
                        items.add(next);
                        indexMap.put(next.id, next);
                    }
                } catch (Exception e) {
                    AppUtils.reportError();
                }
            }
            notifyDataSetChanged();
            // true marks that a non-empty query was applied.
            return true;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }
}
