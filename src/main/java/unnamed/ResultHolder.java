/*
 * Holds one row of ResultsAdapter's list: the root layout that takes clicks and shows selection,
 * the name text and the avatar image. All are found by id at creation, and the name is given the
 * app's regular typeface.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

final class ResultHolder extends RecyclerView.ViewHolder {
    LinearLayout container;
    EmojiTextViewUnparsed nameView;
    SimpleDraweeView avatarView;

    final ResultsAdapter adapter;

    ResultHolder(ResultsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        container = (LinearLayout) view.findViewById(R.id.message_widget_root_ll);
        nameView = (EmojiTextViewUnparsed) view.findViewById(R.id.name_tv);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.image);
        nameView.setTypeface(SmsApp.regularTypeface);

    }

}
