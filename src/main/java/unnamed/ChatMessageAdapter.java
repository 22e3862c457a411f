/*
 * Binds Message2 items to chat rows, choosing a layout by each item's flags value. An item with
 * flags 2 gets a photo message with a caption, a tinted bubble and a shade when consumed. An item
 * with flags 1 gets a text message that shows the sender's name; items with other flags values are
 * not bound. Both layouts take their text from the item's path field, run through Html.fromHtml
 * and flattened with toString. A recycled row is reused only when its tag holds the holder type
 * the item needs. Binding errors are reported, and the view is returned as far as it got.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import java.util.List;

public final class ChatMessageAdapter extends BaseAdapter {
    /**
     * The caller's list is stored directly; a null list counts as empty in getCount only.
     */
    private List<Message2> items = null;
    private Context context;

    public ChatMessageAdapter(Context context, List<Message2> items) {
        this.context = context;
        this.items = items;
    }

    public final int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Any flags value other than 1 or 2 returns convertView unbound.
        switch (items.get(position).flags) {
            case 2:
                PhotoMessageViewHolder photoHolder;

                try {
                    if (convertView != null && convertView.getTag() instanceof PhotoMessageViewHolder) {
                        // Reuse only a recycled view that carries a PhotoMessageViewHolder tag; a
                        // view from the other layout is replaced by a fresh inflation.
                        photoHolder = (PhotoMessageViewHolder) convertView.getTag();
                    } else {
                        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_message_photo, null);
                        photoHolder = new PhotoMessageViewHolder();
                        photoHolder.captionView = (EmojiTextView) convertView.findViewById(R.id.message_text_field);
                        photoHolder.captionView.setTypeface(SmsApp.regularTypeface);
                        // Typeface and text size are read from SmsApp only at inflation, so a
                        // later change to messageTextSize reaches only newly inflated rows.
                        photoHolder.captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
                        photoHolder.bubbleView = (LinearLayout) convertView.findViewById(R.id.balloon_main_layout);
                        photoHolder.imageView = (ImageView) convertView.findViewById(R.id.chat_photo_view);
                        photoHolder.timeView = (TextView) convertView.findViewById(R.id.time_field);
                        photoHolder.contentView = (RelativeLayout) convertView.findViewById(R.id.balloon_content_layout);

                        convertView.setTag(photoHolder);
                    }

                    // toString drops the spans that fromHtml builds, so "<b>hi</b>" is shown as
                    // plain "hi".
                    photoHolder.captionView.setText(Html.fromHtml(items.get(position).path).toString());
                    photoHolder.timeView.setText(items.get(position).getDisplayDate(false));
                    // Position 0, or a row whose previous item has flags 1, gets bubble_in_photo;
                    // a row after an item with flags 2 gets bubble_in2_photo.
                    photoHolder.bubbleView.setBackgroundDrawable(AppUtils.getDrawable(((position != 0 && items.get(position - 1).flags != 1) ? R.drawable.bubble_in2_photo : R.drawable.bubble_in_photo)));

                    // The first theme color is blended with 0xe0ffffff at ratio 0.46, and SRC_IN
                    // paints that single color over the bubble's shape.
                    PorterDuffColorFilter filter = new PorterDuffColorFilter(AppUtils.blendColors(AppUtils.getThemeColors(context)[0], 0xe0ffffff, 0.46f), PorterDuff.Mode.SRC_IN);
                    photoHolder.bubbleView.getBackground().setColorFilter(filter);

                    // Consumed items are shaded with the theme color at alpha 0x33; all other
                    // items are fully transparent.
                    photoHolder.contentView.setBackgroundColor(items.get(position).consumed ? Color.argb(Color.alpha(0x33000000), Color.red(AppUtils.getThemeColors(context)[0]), Color.green(AppUtils.getThemeColors(context)[0]), Color.blue(AppUtils.getThemeColors(context)[0])) : Color.parseColor("#00000000"));

                    // The item's serverId is stored on the content layout, so the message's id can
                    // be read back from that view with getTag().
                    photoHolder.contentView.setTag(items.get(position).serverId);
                } catch (Exception e) {
                    AppUtils.reportError();
                }
                break;
            case 1:
                TextMessageViewHolder messageHolder;

                try {
                    if (convertView != null && convertView.getTag() instanceof TextMessageViewHolder) {
                        messageHolder = (TextMessageViewHolder) convertView.getTag();
                    } else {
                        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_message_text, null);
                        messageHolder = new TextMessageViewHolder();
                        messageHolder.messageView = (EmojiTextView) convertView.findViewById(R.id.message_text_field);
                        messageHolder.messageView.setTypeface(SmsApp.regularTypeface);
                        messageHolder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
                        messageHolder.bubbleView = (LinearLayout) convertView.findViewById(R.id.balloon_main_layout);
                        messageHolder.contentView = (RelativeLayout) convertView.findViewById(R.id.balloon_content_layout);
                        messageHolder.nameView = (TextView) convertView.findViewById(R.id.name_field);
                        // Text rows show the sender's name; it is made visible once, at inflation.
                        messageHolder.nameView.setVisibility(View.VISIBLE);
                        messageHolder.timeView = (TextView) convertView.findViewById(R.id.time_field);

                        convertView.setTag(messageHolder);
                    }
                    messageHolder.nameView.setText(items.get(position).sender);
                    messageHolder.messageView.setText(Html.fromHtml(items.get(position).path).toString());
                    messageHolder.timeView.setText(items.get(position).getDisplayDate(false));

                    // Text rows always get the untinted bubble_in2 and no consumed shade.
                    messageHolder.bubbleView.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.bubble_in2));
                } catch (Exception e) {
                    AppUtils.reportError();
                }

                break;
            default:
                break;
        }

        return convertView;
    }
}
