/*
 * Shows the avatar choices when the avatar is tapped. Gallery and camera are always listed, and
 * removal is added only when avatarView has a tag, which the crop result sets. The list goes to a
 * dialog whose item gravity is START when SmsApp.isConnected is true and END otherwise, and
 * AvatarOptionsListener handles the chosen item.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class PhotoOptionsClickListener implements View.OnClickListener {
    private final ChannelFormFragment owner;

    PhotoOptionsClickListener(ChannelFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ChannelFormFragment owner = this.owner;
        final List<String> options = new ArrayList();
        options.add(owner.getString(R.string.gallery_picker));
        options.add(owner.getString(R.string.picture_with_camera));

        // The order is gallery, camera, then removal, so removal is the third item only when an
        // avatar exists.
        if (owner.avatarView.getTag() != null) {
            options.add(owner.getString(R.string.remove_avatar));
        }
        AppUtils.createDialog((Context) owner.activity).items(options)
                .typeface(SmsApp.primaryTypeface, SmsApp.primaryTypeface)
                .itemsGravity(SmsApp.isConnected ? GravityEnum.START : GravityEnum.END)
                .itemsCallback(new AvatarOptionsListener(owner)).show();
    }
}
