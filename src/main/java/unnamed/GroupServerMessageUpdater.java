/*
 * Applies one server group event to local state. The event kind is given by message.title
 * (groupJoin, groupLeave, groupKick, groupName, groupAvatar or groupCreate), and message.path
 * carries its JSON payload. message.duration serves as the chat id and message.holder as the
 * acting user. Each branch updates contacts, membership, admins or the ChatroomCache, and most
 * rewrite message.path and message.retries into a summary before queueing the message. An
 * Attachment event is built along the way and posted if the chat is the current one. Any exception
 * is logged and reported together with the user and group context.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupServerMessageUpdater implements Runnable{
  GroupServerMessageUpdater(Message2 message){
    this.message=message;
  }

  final Message2 message;

  public final void run(){
    try {
      JSONObject jsonObject=null;
      // A null path leaves jsonObject null; the name, avatar and create branches then throw into
      // the outer catch.
      if (message.path!=null) jsonObject=new JSONObject(message.path);
      // Every event leaves here with flags set to 3, whichever branch runs.
      message.flags =3;
      // parentId is the local id as text; kind and flags are filled in by the branches below.
      Attachment event=new Attachment(message.title,message.duration);
      event.parentId=String.valueOf(message.localId);

      // If retries names a cached contact, its large avatar and name (display name first, plain
      // name if that is empty) are copied into the message.
      if (SmsApp.contactsById.get(message.retries)!=null) {
        message.recipient =SmsApp.contactsById.get(message.retries).avatarLarge;
        message.sender =TextUtils.isEmpty(SmsApp.contactsById.get(message.retries).displayName) ?
            SmsApp.contactsById.get(message.retries).name : SmsApp.contactsById.get(message.retries).displayName;
      } else if (!SmsApp.contactsById.containsKey(message.holder.id) && message.holder.id != SmsApp.myContact.id
          && !TextUtils.isEmpty(message.holder.name)) {
        // A sender who is no contact is kept under the payload's name, as the members of a join are.
        ChatInfo sender = new ChatInfo();
        sender.id = message.holder.id;
        sender.name = sender.displayName = message.holder.name;
        ChatDatabase.saveContact(sender.id, sender.name, message.holder.username);
        SmsApp.contactsById.put(sender.id, sender);
      }

      if ("groupJoin".equalsIgnoreCase(message.title)) {
        final long messageUniqueId = message.localId;
        // On the local user's own join, an admin flag in the payload makes the first listed user
        // an admin; otherwise the chatroom level is reset to 0. The message is queued for insert
        // in both cases.
        if (message.fromSelf) {
          if (jsonObject!=null && jsonObject.has("admin") && jsonObject.getBoolean("admin")) {
            GroupAdminEntry entry = new GroupAdminEntry(message.duration, jsonObject.getJSONArray("users").getJSONObject(0).getInt("id"),
                    true);
            ChatDatabase.addAdmin(entry);
          } else
            ChatroomCache.getChatroom(message.duration).level=0;
          ChatroomCache.queueMessageInsert(message.duration, message,false);
        } else if (jsonObject!=null && jsonObject.has("users")) {
          JSONArray jsonArray=jsonObject.getJSONArray("users");
          List<Integer> ids=new ArrayList<>();
          // Each listed user is saved as a contact, cached only if absent, and added as a member
          // unless already one, with the payload's top-level admin flag. event.kind ends as the
          // last user's id.
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1=jsonArray.getJSONObject(i);
            Integer id = jsonObject1.getInt("id");
            ids.add(id);
            ChatInfo chatInfo=new ChatInfo();
            chatInfo.id = id;
            chatInfo.name = jsonObject1.getString("name");
            chatInfo.username = jsonObject1.has("user") && !jsonObject1.isNull("user") ? jsonObject1.getString("user") : null;
            ChatDatabase.saveContact(chatInfo.id, chatInfo.name, chatInfo.username);
            if (!SmsApp.contactsById.containsKey(chatInfo.id)) {
              chatInfo.displayName = chatInfo.name;
              SmsApp.contactsById.put(chatInfo.id, chatInfo);
            }
            if(!ChatDatabase.isGroupMember(message.duration, chatInfo.id)) {
              GroupAdminEntry entry = new GroupAdminEntry(message.duration, chatInfo.id,
                      jsonObject.has("admin") && jsonObject.getBoolean("admin"));
              ChatDatabase.addAdmin(entry);
            }
            event.kind=id;
          }
          // The count grows by the number of listed users, whether or not they were already
          // members; for example, 5 plus 2 users gives 7.
          ChatroomCache.setMemberCount(message.duration,ChatroomCache.getChatroom(message.duration).memberCount + ids.size());
          // The message is rewritten so that retries is the actor and path is the comma-joined
          // ids, for example "12,34".
          message.retries= message.holder.id;
          message.path= TextUtils.join(",", ids);
          MessageController.queueMessageWithFlags(message);
        }
        // A null jsonObject throws here and is caught locally, so the final event post still runs.
        try {
          JSONArray jsonArray=jsonObject.getJSONArray("users");
          // The case where the local user joined alone; it acts only while a command keyed by this
          // message's local id is pending.
          if (jsonArray.length() == 1 && SmsApp.myContact.id == message.holder.id
              && jsonArray.getJSONObject(0).getInt("id") == message.holder.id) {
            if (CommandSender.getInstance().hasPending(String.valueOf(messageUniqueId))) {
              ChatroomCache.getChatroom(message.duration).level=0;
              // If the chat is open, it posts an Id and queues the insert; otherwise it posts a
              // MessageState with 0.
              if(ChatroomCache.getCurrentChatroomId()==message.duration){
                SmsApp.getClientConfig().post(new Id(message.duration));
                ChatroomCache.queueMessageInsert(message.duration, message, message.holder.id == SmsApp.myContact.id);
              }else{
                SmsApp.getClientConfig().post(new MessageState(message.duration, 0L));
              }
            }
          } else if (message.holder.id == 2) {
            MarketFragment2.saveResponse("",0L,false);
            event.flags = ChatroomCache.getChatroom(message.duration).type;
            SmsApp.getClientConfig().post(event);
          }
        } catch (Exception e) {
          AppUtils.logError(AppUtils.class, "updateDbForServerMessage->GROUP_JOIN");
        }
      } else if ("groupLeave".equalsIgnoreCase(message.title)) {
        // retries becomes the leaving user. If that is the local user, the chatroom is dropped;
        // for others' events, the member is removed, an unknown leaver is stored from the holder's
        // mobile and avatar, and the count drops by one.
        message.retries=message.holder.id;
        if (SmsApp.myContact.id == message.retries) {
          ChatroomCache.removeChatroom(message.duration, false);
        } else if(!message.fromSelf) {
          ChatDatabase.removeMember(message.duration, message.retries);
          MessageController.queueMessageWithFlags(message);
          if(!SmsApp.contactsById.containsKey(message.retries))
            ChatDatabase.insertContact(message.retries, message.holder.mobile, message.holder.avatarLarge);
          ChatroomCache.setMemberCount(message.duration,ChatroomCache.getChatroom(message.duration).memberCount - 1);
        }
        event.kind=message.retries;
      } else if ("groupKick".equalsIgnoreCase(message.title)) {
        if (jsonObject!=null && jsonObject.has("users")){
          // Only the first user in the list is treated as kicked.
          JSONObject jsonObject1=jsonObject.getJSONArray("users").getJSONObject(0);
          message.path =String.valueOf(jsonObject1.getInt("id"));
          final long messageUniqueId = message.localId;
          // When the local user is kicked, the chat type is read into the event before the
          // chatroom is removed.
          if (SmsApp.myContact.id == jsonObject1.getInt("id")) {
            event.flags = ChatroomCache.getChatroom(message.duration).type;
            ChatroomCache.removeChatroom(message.duration);
            if (message.holder.id == 2) {
              MarketFragment2.saveResponse("",0L, false);
              SmsApp.getClientConfig().post(event);
            }
          } else if(!message.fromSelf) {
            ChatDatabase.removeMember(message.duration, jsonObject1.getInt("id"));
            message.retries= message.holder.id;
            MessageController.queueMessageWithFlags(message);
            if(!SmsApp.contactsById.containsKey(jsonObject1.getInt("id"))) {
              try {
                // Insert errors are swallowed, for example when the "user" key is missing.
                ChatDatabase.insertContact(jsonObject1.getInt("id"), jsonObject1.getString("name"), jsonObject1.getString("user"));
              } catch (Exception e) {
              }
            }
            ChatroomCache.setMemberCount(message.duration,ChatroomCache.getChatroom(message.duration).memberCount - 1);
          }
          event.kind=jsonObject1.getInt("id");
          // Posted in both kick outcomes, with the message's local id as path.
          final MediaItem2 screenUpdate = new MediaItem2(message.duration);
          screenUpdate.path = String.valueOf(messageUniqueId);
          SmsApp.getClientConfig().post(screenUpdate);
        }
      } else if ("groupName".equalsIgnoreCase(message.title)) {
        String title = jsonObject.getString("name");
        ChatroomCache.setTitle(message.duration, title);
        message.path =title;
        message.retries=message.holder.id;
        MessageController.queueMessageWithFlags(message);
      } else if ("groupAvatar".equalsIgnoreCase(message.title)) {
        // Keys "512" and "128" give the large and small URLs; path becomes "1" if a large URL
        // exists, else "0".
        String largeUrl = !jsonObject.getJSONObject("avatar").isNull("512") ? jsonObject.getJSONObject("avatar").getString("512") : null;
        String smallUrl = !jsonObject.getJSONObject("avatar").isNull("128") ? jsonObject.getJSONObject("avatar").getString("128") : null;
        ChatroomCache.updateAvatars(message.duration, message.serverId, largeUrl, smallUrl,true);
        if (TextUtils.isEmpty(largeUrl))
          message.path ="0";
        else
          message.path ="1";
        message.retries=message.holder.id;
        MessageController.queueMessageWithFlags(message);
      } else if ("groupCreate".equalsIgnoreCase(message.title)) {
        // The creator is recorded unless the type is "channel".
        if (!"channel".equalsIgnoreCase(jsonObject.getString("type"))) {
          ChatDatabase.addCreator(message.duration, message.holder.id);
        }
        message.path =jsonObject.getString("name");
        final long messageUniqueId = message.localId;
        MessageController.queueMessageWithFlags(message);
        final MediaItem2 staticScreenUpdate = new MediaItem2(message.duration);
        staticScreenUpdate.path = String.valueOf(messageUniqueId);
        SmsApp.getClientConfig().post(staticScreenUpdate);
      }
      // Runs after every branch.
      if (ChatroomCache.getCurrentChatroomId() == message.duration) SmsApp.getClientConfig().post(event);
    }
    catch (Exception e) {
      AppUtils.logError(AppUtils.class, "updateDbForServerMessage");
      // Includes the cause if any, the local id (0 when myContact is null), the stored MQTT_USERID
      // (default "-1") and the user's groups.
      AppUtils.reportException(new Exception(e.getMessage()+" , "+(e.getCause()!=null?e.getCause().toString():"")+
          " , updateDbForServerMessage : "+(SmsApp.myContact!=null?SmsApp.myContact.id:0)+" , "+ SecurePreferences.getInstance().getString("MQTT_USERID","-1")+
          " -- "+ TextUtils.join(", ", SmsApp.userGroups)));
    }
  }
}
