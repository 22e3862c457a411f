/*
 * Draws a message's delivery status into statusView. It shows an icon for pending, failed, sent,
 * delivered or seen, and text that combines the seen count with an expiry label. The footer JSON
 * is read first to see whether its type is channel or service. Group and channel cells pick the
 * sent or seen icon from the count. Private outgoing cells map statuses -2, -1, 1, 2 and 3 to
 * fixed icons. The resend button is removed for every status except -1.
 */
package com.pelbenix.messenger.demo.Cell;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ThemeDrawables;
import unnamed.ErrorLogger;

final class BaseCell$30 implements Runnable
{

    final BaseCell cell;
    final int status;
    final int count;

    BaseCell$30(BaseCell cell, int status, int count)
    {
        this.cell = cell;
        this.status = status;
        this.count = count;
    }

    @Override
    public void run()
    {
        // flag turns true only when the footer parses as JSON whose type is channel or service. A
        // footer that is not JSON is reported and leaves flag false.
        boolean flag = false;
        if(!TextUtils.isEmpty(cell.messageObject.footer))
        {
            try
            {
                JSONObject jsonobject = new JSONObject(cell.messageObject.footer);
                if(jsonobject.has("type"))
                {
                    String s = jsonobject.getString("type");
                    if("channel".equalsIgnoreCase(s) || "service".equalsIgnoreCase(s))
                    {
                        flag = true;
                    }
                }
            }
            catch(Exception exception)
            {
                ErrorLogger.report(exception);
            }
        }
        if(cell.isGroupChat || cell.isChannelMode)
        {
            // In groups and channels, -1 shows the pending icon and -2 the failed icon, each with
            // a single space as text. The icon goes at the start for incoming messages and at the
            // end for outgoing ones.
            if(status == -1)
            {
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : ThemeDrawables.statusPendingIcon, null, cell.isOutgoing() ? ThemeDrawables.statusPendingIcon : null, null);
                cell.statusView.setText(" ");
                return;
            }
            if(status == -2)
            {
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : ThemeDrawables.statusFailedIcon, null, cell.isOutgoing() ? ThemeDrawables.statusFailedIcon : null, null);
                cell.statusView.setText(" ");
                cell.removeResendButton();
                return;
            }
            if(status > 0)
            {
                // An incoming message whose footer is not a channel or service shows seen, except
                // in channel mode, where a count of 1 or less shows sent. In the remaining cases,
                // a count of 1 or less gives sent and anything higher gives seen.
                if(!cell.isOutgoing() && !flag)
                {
                    if(cell.isChannelMode)
                    {
                        cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : count > 1 ? ThemeDrawables.statusSeenIcon : ThemeDrawables.statusSentIcon, null, cell.isOutgoing() ? ThemeDrawables.statusSeenIcon : null, null);
                    } else
                    {
                        cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : ThemeDrawables.statusSeenIcon, null, cell.isOutgoing() ? ThemeDrawables.statusSeenIcon : null, null);
                    }
                } else
                if(count <= 1)
                {
                    cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : ThemeDrawables.statusSentIcon, null, cell.isOutgoing() ? ThemeDrawables.statusSentIcon : null, null);
                } else
                {
                    cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : ThemeDrawables.statusSeenIcon, null, cell.isOutgoing() ? ThemeDrawables.statusSeenIcon : null, null);
                }
                // A negative count clears the text. Otherwise the count is shown only above 1,
                // beside the expiry label when expiresAt is positive. For example, count 5 with no
                // expiry gives " 5" or "5 " depending on the order.
                if(count >= 0)
                {
                    if(cell.isOutgoing())
                    {
                        // The order flips: outgoing while connected and incoming while
                        // disconnected put the label first, and the other two cases put the count
                        // first.
                        if(SmsApp.isConnected)
                        {
                            cell.statusView.setText((new StringBuilder()).append(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016)).append(" ").append(String.valueOf(count <= 1 ? "" : Integer.valueOf(count))).toString());
                        } else
                        {
                            cell.statusView.setText((new StringBuilder()).append(String.valueOf(count <= 1 ? "" : Integer.valueOf(count))).append(" ").append(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016)).toString());
                        }
                    } else
                    if(SmsApp.isConnected)
                    {
                        cell.statusView.setText((new StringBuilder()).append(String.valueOf(count <= 1 ? "" : Integer.valueOf(count))).append(" ").append(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016)).toString());
                    } else
                    {
                        cell.statusView.setText((new StringBuilder()).append(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016)).append(" ").append(String.valueOf(count <= 1 ? "" : Integer.valueOf(count))).toString());
                    }
                } else
                {
                    cell.statusView.setText("");
                }
                cell.removeResendButton();
                return;
            } else
            {
                // Any other status of 0 or below clears the icons but leaves the text.
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                cell.removeResendButton();
                return;
            }
        } else
        {
            // In private chats, outgoing messages show their icon at the end. A status outside -2,
            // -1, 1, 2 and 3 falls back to a drawable loaded by resource id.
            if(cell.isOutgoing())
            {
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        status == -2 ? ThemeDrawables.statusFailedIcon
                        : status == -1 ? ThemeDrawables.statusPendingIcon
                        : status == 1 ? ThemeDrawables.statusSentIcon
                        : status == 2 ? ThemeDrawables.statusDeliveredIcon
                        : status == 3 ? ThemeDrawables.statusSeenIcon
                        : AppUtils.getDrawable(2131231822), null);
            } else
            if(flag)
            {
                // Incoming messages get the seen icon at the start only when the footer is a
                // channel or service; other incoming cells keep their icons.
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.statusSeenIcon, null, null, null);
            }
            // For a non-sticker with a footer, text is written only when flag is set and the count
            // is not negative, and the count shows only when both the count and the status exceed
            // 1. For example, count 4 with status 1 shows only the label and a space. If flag is
            // false or the count is negative, the text stays unchanged. Without a footer, or for a
            // sticker, the text is just the expiry label or empty.
            if(!TextUtils.isEmpty(cell.messageObject.footer) && !cell.messageObject.title.equalsIgnoreCase("msgSticker"))
            {
                if(count >= 0 && flag)
                {
                    String s1;
                    if(cell.isOutgoing())
                    {
                        if(SmsApp.isConnected)
                        {
                            s1 = (new StringBuilder()).append(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016)).append(" ").append(String.valueOf(count <= 1 || status <= 1 ? "" : Integer.valueOf(count))).toString();
                        } else
                        {
                            s1 = (new StringBuilder()).append(String.valueOf(count <= 1 || status <= 1 ? "" : Integer.valueOf(count))).append(" ").append(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016)).toString();
                        }
                    } else
                    if(SmsApp.isConnected)
                    {
                        s1 = (new StringBuilder()).append(String.valueOf(count <= 1 || status <= 1 ? "" : Integer.valueOf(count))).append(" ").append(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016)).toString();
                    } else
                    {
                        s1 = (new StringBuilder()).append(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016)).append(" ").append(String.valueOf(count <= 1 || status <= 1 ? "" : Integer.valueOf(count))).toString();
                    }
                    cell.statusView.setText(s1);
                }
            } else
            {
                cell.statusView.setText(cell.messageObject.expiresAt <= 0L ? "" : cell.getContext().getResources().getString(2131690016));
            }
            // Status -1 keeps the resend button, as it does in the group branch.
            if(status != -1)
            {
                cell.removeResendButton();
            }
            return;
        }
    }
}
