/*
 * Draws the like indicator for a message from whether it is liked (iconState) and how many likes
 * it has.
 */
package com.pelbenix.messenger.demo.Cell;

import android.text.TextUtils;

import unnamed.AppUtils;
import unnamed.ThemeDrawables;

final class BaseCell$2 implements Runnable
{
    final BaseCell cell;
    final int iconState;
    final int count;

    BaseCell$2(BaseCell cell, int iconState, int count)
    {
        this.cell = cell;
        this.iconState = iconState;
        this.count = count;
    }

    @Override
    public void run()
    {
        // The like view is removed for a cell that is neither a group chat nor an active channel
        // with a nonzero groupType, when the footer is empty or the message is a sticker. For
        // example, a private text message with no footer loses its like view.
        if(!cell.isGroupChat && (cell.groupType == 0 || !cell.isChannelMode) && (TextUtils.isEmpty(cell.messageObject.footer) || cell.messageObject.title.equalsIgnoreCase("msgSticker")))
        {
            cell.infoRow.removeView(cell.likeView);
            return;
        }
        cell.alignLikeView(cell.isOutgoing());
        if(iconState > 0)
        {
            // The icon sits at the start for outgoing messages and at the end for incoming ones.
            cell.likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? ThemeDrawables.likedIcon : null, null, cell.isOutgoing() ? null : ThemeDrawables.likedIcon, null);
        } else
        {
            cell.likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? ThemeDrawables.likeIcon : null, null, cell.isOutgoing() ? null : ThemeDrawables.likeIcon, null);
        }
        // A count of zero or less shows no number.
        if(count > 0)
        {
            cell.likeView.setText(AppUtils.formatCount(count));
        } else
        {
            cell.likeView.setText("");
        }
    }
}
