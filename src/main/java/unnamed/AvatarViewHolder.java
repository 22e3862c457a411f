/*
 * Caches the avatar picture for ResultsAdapter2 rows, and for header rows also the root layout and
 * a name label in the medium typeface; the one-argument constructor builds a bare sticker cell
 * instead.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

public final class AvatarViewHolder extends BaseViewHolder2 {

    final ResultsAdapter2 host;
    RelativeLayout rootLayout;
    SimpleDraweeView avatar;
    TextView nameText;

    /** A sticker cell (layout shared_item): only the picture, under the same id. */
    public AvatarViewHolder(ViewGroup view) {
        super(view);
        // A sticker cell has no owning adapter, and rootLayout and nameText stay null, so code
        // using this constructor may touch only avatar.
        host = null;
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar_view);
    }

    public AvatarViewHolder(ResultsAdapter2 parent, View view) {
        super(view);
        host = parent;
        rootLayout = (RelativeLayout) view.findViewById(R.id.message_header_layout);
        nameText = (TextView) view.findViewById(R.id.contact_name_text);
        nameText.setTypeface(SmsApp.mediumTypeface);
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar_view);
    }
}
