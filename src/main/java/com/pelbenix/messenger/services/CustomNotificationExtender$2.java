/*
 * Notification extender for an image-type push: it turns the notification into big-picture style
 * using the owner's pendingBigPicture, which must be set before OneSignal calls extend.
 */
package com.pelbenix.messenger.services;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;

final class CustomNotificationExtender$2 implements NotificationCompat.Extender {
    final CustomNotificationExtender owner;

    CustomNotificationExtender$2(CustomNotificationExtender CustomNotificationExtender) {
        this.owner = CustomNotificationExtender;
    }

    @Override
    public final NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        // With a null or empty picture value the builder comes back unchanged, so the plain
        // notification is shown.
        if (!TextUtils.isEmpty(this.owner.pendingBigPicture)) {
            Bitmap bitmap = AppUtils.loadBitmap(this.owner.pendingBigPicture);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().setBigContentTitle(this.owner.getString(R.string.tick)).bigLargeIcon(null).bigPicture(bitmap);
            builder.setStyle(bigPictureStyle);
        }
        return builder;
    }
}
