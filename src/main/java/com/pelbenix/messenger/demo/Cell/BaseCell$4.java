/*
 * Receives the parent message for a reply and shows it on the cell.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.MessageListener;
import unnamed.Message2;
import unnamed.AppUtils;

final class BaseCell$4 implements MessageListener
{

    final BaseCell cell;
    final Message2 message;

    BaseCell$4(BaseCell cell, Message2 message2)
    {
        this.cell = cell;
        message = message2;
    }

    @Override
    public void onMessage(Message2 id)
    {
        // The received message is deep-copied and its path normalized before it becomes
        // message.parent; a null copy is ignored.
        Message2 message2 = (Message2)AppUtils.deepCopy(id);
        if(message2 != null)
        {
            message2.path = AppUtils.normalizePath(message2.path, true);
            message.parent = message2;
            // setReplyInfo is posted to the UI thread because it updates views.
            AppUtils.runOnUiThread(new BaseCell$4$1(this));
        }
    }
}
