/*
 * Holds a category row's title, drag handle and delete button for CategoryAdapter. It tints the
 * row light gray when it is selected and clears the tint again.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

public final class CategoryViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

    EmojiTextViewUnparsed titleView;
    ImageView dragHandle;
    LinearLayout deleteButton;
    final CategoryAdapter adapter;

    CategoryViewHolder(CategoryAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (EmojiTextViewUnparsed) view.findViewById(R.id.category_name_text);
        // The title aligns left when SmsApp.isConnected is true and right otherwise, and is
        // vertically centred either way.
        this.titleView.setGravity(SmsApp.isConnected ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        this.dragHandle = (ImageView) view.findViewById(R.id.sort_menu_item_offset);
        this.deleteButton = (LinearLayout) view.findViewById(R.id.button_delete);
    }

    @Override
    public final void onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public final void onItemClear() {
        // Color 0 is fully transparent, which clears the gray set in onItemSelected.
        itemView.setBackgroundColor(0);
    }
}
