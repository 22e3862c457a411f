/*
 * Handles a single tap on the forward view, whose tag holds a JSON object that describes the
 * message's source. It hides the keyboard and then branches on the object's type. A user opens the
 * own profile, an existing contact chat, or a server lookup. A channel or service opens its local
 * chatroom as a chat or a preview depending on membership; otherwise it fetches public info or
 * opens the service info screen. The adapter's fragment and its MainActivity host do the
 * navigation.
 */
package com.pelbenix.messenger.demo.Cell;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.MessageAdapter;
import unnamed.MessageAdapter$8;
import unnamed.MessageAdapter$9;
import unnamed.ChatroomCache;
import unnamed.ChatroomKeys;
import unnamed.GestureCallback;
import unnamed.MessageState;
import unnamed.ChatGroup;
import unnamed.AppUtils;
import unnamed.ServiceHandler;

final class BaseCell$12 implements GestureCallback
{

    final BaseCell cell;

    BaseCell$12(BaseCell cell)
    {
        this.cell = cell;
    }

    @Override
    public void onSingleTap()
    {
        MessageAdapter adapter = cell.adapter;
        Object tag = cell.forwardView.getTag();
        // A null tag means the tap does nothing.
        if(tag != null)
        {
            try
            {
                AppUtils.hideKeyboard(adapter.fragment.getActivity());
                JSONObject object = (JSONObject)tag;
                if("user".equalsIgnoreCase(object.getString("type")))
                {
                    int userId = object.getInt("user_id");
                    // The viewer's own id leads to the profile screen rather than a chat.
                    if(SmsApp.myContact.id == userId)
                    {
                        ((MainActivity)adapter.fragment.getActivity()).openProfile();
                        return;
                    }
                    if(SmsApp.contactsById.containsKey(userId))
                    {
                        adapter.fragment.openContactChat(0L, userId);
                        return;
                    }
                    // Unknown users are looked up only for a positive id while online, and
                    // MessageAdapter$8 handles the reply with that id. Otherwise the tap is
                    // dropped.
                    if(userId > 0 && AppUtils.isOnline())
                    {
                        new ServiceHandler().request(ApiConfig.apiUrl + "/contact/" + userId + ".json", 0, new MessageAdapter$8(adapter, userId));
                    }
                    return;
                }
                if("channel".equalsIgnoreCase(object.getString("type")))
                {
                    long groupId = object.getLong("group_id");
                    ChatGroup group = ChatroomCache.findByGroupId(groupId);
                    // A chatroomId of 0 means there is no local chatroom, so the group's public
                    // info is requested. MessageAdapter$9 receives it along with the message id.
                    if(group.chatroomId != 0L)
                    {
                        // Only a joined group with positive membership opens the full chat; any
                        // other case opens a preview. Both start at the forwarded message id with
                        // the "search" source.
                        if(group.membership > 0 && group.joined)
                        {
                            ((MainActivity)adapter.fragment.getActivity())
                                    .openChannelChat(new MessageState(group.chatroomId, "search", Long.valueOf(object.getLong("id"))));
                            return;
                        }
                        ((MainActivity)adapter.fragment.getActivity())
                                .openChannelPreview(new MessageState(group.chatroomId, "search", Long.valueOf(object.getLong("id"))));
                        return;
                    }
                    long messageId = object.getLong("id");
                    new ServiceHandler().request(ApiConfig.apiUrl + "/group/getPublicInfo/" + groupId + ".json", 0, new MessageAdapter$9(adapter, messageId));
                    return;
                }
                if("service".equalsIgnoreCase(object.getString("type")))
                {
                    // service_id is read as an int and widened to long for the cache lookup by
                    // serviceId.
                    long serviceId = object.getInt("service_id");
                    ChatGroup service = ChatroomCache.findByKey(ChatroomKeys.serviceId, Long.valueOf(serviceId));
                    if(service.chatroomId != 0L)
                    {
                        // As with channels, joined members with positive membership get the chat
                        // and everyone else gets the preview, both with message id 0.
                        if(service.membership > 0 && service.joined)
                        {
                            ((MainActivity)adapter.fragment.getActivity()).openServiceChat(new MessageState(service.chatroomId, Long.valueOf(0L)));
                            return;
                        }
                        ((MainActivity)adapter.fragment.getActivity()).openServicePreview(new MessageState(service.chatroomId, Long.valueOf(0L)));
                        return;
                    }
                    // With no local chatroom, the service info screen opens from the JSON name and
                    // the id.
                    adapter.fragment.openServiceInfo(object.getString("name"), serviceId);
                }
            }
            catch(Exception ex)
            {
                // A missing JSON key, a tag that is not a JSONObject or a failed activity cast
                // ends here and is logged under handleForwardClick.
                AppUtils.logError(MessageAdapter.class, "handleForwardClick");
                return;
            }
        }
    }

    @Override
    public void onDoubleTap()
    {
    }

    @Override
    public void onLongPress()
    {
    }
}
